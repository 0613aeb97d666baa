/*
 * Holds three Gson-mapped permission flags, view, edit and remove, each defaulting to false when
 * its key is missing.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class DeviceexpirationDate(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
)
