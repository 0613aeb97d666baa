/*
 * Colour name per device state from the edit-device reply; an absent key stays an empty string.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class IconColors(
    @SerializedName("engine")
    val engine: String = "",
    @SerializedName("moving")
    val moving: String = "",
    @SerializedName("offline")
    val offline: String = "",
    @SerializedName("stopped")
    val stopped: String = ""
)
