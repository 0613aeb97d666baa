/*
 * Models the POI icon list reply; missing JSON fields default to an empty list and status 0.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.icons

import com.google.gson.annotations.SerializedName

data class GetPoiIconsResponse(
    @SerializedName("items")
    val items: List<PoiIcon> = emptyList(),
    @SerializedName("status")
    val status: Int = 0
)
