/*
 * Stores view, edit and remove booleans taken by Gson from same-named JSON keys, false when not
 * sent.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class DevicesimExpirationDate(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
)
