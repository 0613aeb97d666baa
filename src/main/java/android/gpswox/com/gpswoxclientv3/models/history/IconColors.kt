/*
 * Colour name per device state in a history reply. It has the same keys as the edit-device
 * IconColors, declared in another order.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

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
