/*
 * Gson reads view, edit and remove flags into this class; a key missing from JSON stays false.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class History(
    @SerializedName("view")
    val view: Boolean = false,
    @SerializedName("edit")
    val edit: Boolean = false,
    @SerializedName("remove")
    val remove: Boolean = false
)
