/*
 * Reply to a device-update request, mapped from JSON by Gson using each field's SerializedName
 * key.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

import android.gpswox.com.gpswoxclientv3.models.devices.devices_update.DeviceUpdated
import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a missing key can leave these non-null properties null.
 */
data class UpdateDevicesResponse (

    @SerializedName("items")
    val items : List<DeviceUpdated>,

    @SerializedName("events")
    val events : List<String>,

    @SerializedName("time")
    val time : Int,

    @SerializedName("version")
    val version : String
)
