package android.gpswox.com.gpswoxclientv3.models.setup.driver

import com.google.gson.annotations.SerializedName

/**
 * The icon colours of a driver's device. Defaults give Gson a no-arg constructor.
 */
data class IconColors(
    @SerializedName("moving")
    val moving: String = "",
    @SerializedName("stopped")
    val stopped: String = "",
    @SerializedName("offline")
    val offline: String = "",
    @SerializedName("engine")
    val engine: String = ""
)
