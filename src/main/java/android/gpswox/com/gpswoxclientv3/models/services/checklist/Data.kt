package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an absent signature stays a bare Any() rather than null; an
 * absent completed_at is null (not completed), like a JSON null.
 */
data class Data(

    @SerializedName("id") val id : Int = 0,
    @SerializedName("template_id") val templateId : Int = 0,
    @SerializedName("service_id") val serviceId : Int = 0,
    @SerializedName("name") val name : String = "",
    @SerializedName("type") val type : Int = 0,
    @SerializedName("rows") val rows : List<Row> = arrayListOf(),
    @SerializedName("signature") val signature : Any? = Any(),
    @SerializedName("completed_at") val completedAt : Any? = null
)
