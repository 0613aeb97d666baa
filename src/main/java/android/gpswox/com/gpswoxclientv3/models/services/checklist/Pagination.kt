/*
 * Paging block for checklists, with the same keys and types as the services Pagination; the page
 * URLs take any JSON value, null included.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class Pagination (

    @SerializedName("total") val total : Int = 0,
    @SerializedName("per_page") val perPage : Int = 0,
    @SerializedName("current_page") val currentPage : Int = 0,
    @SerializedName("last_page") val lastPage : Int = 0,
    @SerializedName("next_page_url") val nextPageUrl : Any? = Any(),
    @SerializedName("prev_page_url") val prevPageUrl : Any? = Any()
)
