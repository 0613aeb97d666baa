/*
 * Gson fills this checklist reply from status, data and pagination; keys missing from the JSON
 * keep these defaults.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class ServiceChecklistResponse (
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("data")
    var data: List<Data>? = emptyList(),
    @SerializedName("pagination")
    val pagination: Pagination = Pagination()
) {
}
