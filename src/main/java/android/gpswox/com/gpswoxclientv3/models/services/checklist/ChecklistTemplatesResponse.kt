/*
 * Holds a JSON checklist-template response of status, template list and pagination; defaults on
 * every property allow argument-free construction.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class ChecklistTemplatesResponse (
    @SerializedName("status") val status : Int = 0,
    @SerializedName("data") val templateData : List<TemplateData> = emptyList(),
    @SerializedName("pagination") val pagination : Pagination = Pagination()
)
