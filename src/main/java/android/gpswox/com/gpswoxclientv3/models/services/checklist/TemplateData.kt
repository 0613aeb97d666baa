/*
 * Holds a checklist template read by Gson; the JSON key "rows" fills templateData, so the property
 * name differs from the wire name.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class TemplateData (
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("rows")
    val templateData: List<TemplateRowsData> = emptyList()
)
