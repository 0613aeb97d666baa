/*
 * Holds one template row from JSON: its own id, its template's id and the activity text.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class TemplateRowsData (
    @SerializedName("id")
    val id: Int,
    @SerializedName("template_id")
    val template_id: Int,
    @SerializedName("activity")
    val activity: String
) {

}
