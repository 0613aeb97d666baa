/*
 * Gson fills the view, edit and remove booleans from matching JSON keys; any absent key stays
 * false.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class Deviceforward(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
)
