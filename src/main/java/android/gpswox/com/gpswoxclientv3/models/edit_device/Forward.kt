/*
 * Gson model for a forward entry; active, ip, port and protocol all arrive as strings and default
 * to empty.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Forward(
    @SerializedName("active")
    val active: String = "",
    @SerializedName("ip")
    val ip: String = "",
    @SerializedName("port")
    val port: String = "",
    @SerializedName("protocol")
    val protocol: String = ""
)
