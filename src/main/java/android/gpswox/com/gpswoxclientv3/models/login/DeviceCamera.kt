/*
 * Gson reads "view", "edit" and "remove" from one JSON object into these Boolean properties.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class DeviceCamera(
    @SerializedName("view")
    val view: Boolean = false,

    @SerializedName("edit")
    val edit: Boolean = false,

    @SerializedName("remove")
    val remove: Boolean = false
)
