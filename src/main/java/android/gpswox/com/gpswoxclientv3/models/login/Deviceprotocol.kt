/*
 * Carries view, edit and remove booleans deserialized by Gson; an omitted key leaves that flag at
 * false.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class Deviceprotocol(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
)
