/*
 * Maps one page of a paginated history-messages response through Gson: the totals, the page
 * numbers, the neighbouring page URLs and that page's Data entries.
 */
package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.SerializedName

/**
 * All properties have default values, so Kotlin generates a no-argument constructor that Gson can
 * use, and keys absent from the JSON keep these defaults.
 */
data class Messages(

    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("per_page")
    val perPage: String = "",

    @SerializedName("current_page")
    val currentPage: Int = 0,

    @SerializedName("last_page")
    val lastPage: Int = 0,

    @SerializedName("next_page_url")
    val nextPageUrl: String = "",

    @SerializedName("prev_page_url")
    val prevPageUrl: Any? = Any(),

    @SerializedName("from")
    val from: Int = 0,

    @SerializedName("to")
    val to: Int = 0,

    @SerializedName("data")
    val data: List<Data> = emptyList(),

    @SerializedName("url")
    val url: String = ""
)
