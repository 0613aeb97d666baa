/*
 * Gson binds the "view", "edit" and "remove" JSON keys to the three Boolean properties here.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class Checklist(
    @SerializedName("view")
    val view: Boolean = false,

    @SerializedName("edit")
    val edit: Boolean = false,

    @SerializedName("remove")
    val remove: Boolean = false
)
