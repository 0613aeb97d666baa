/*
 * Gson maps the view, edit and remove keys onto these flags, each false when the JSON lacks it.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class Maintenance(
    @SerializedName("view")
    val view: Boolean = false,
    @SerializedName("edit")
    val edit: Boolean = false,
    @SerializedName("remove")
    val remove: Boolean = false
)
