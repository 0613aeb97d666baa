/*
 * Stores the Boolean values Gson reads from the "view", "edit" and "remove" keys of one object.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class ChecklistQrCode(
    @SerializedName("view")
    val view: Boolean = false,

    @SerializedName("edit")
    val edit: Boolean = false,

    @SerializedName("remove")
    val remove: Boolean = false
)
