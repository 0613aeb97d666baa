/*
 * Three boolean flags read by Gson from the view, edit and remove JSON keys, all false by default.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class Deviceimei(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
)
