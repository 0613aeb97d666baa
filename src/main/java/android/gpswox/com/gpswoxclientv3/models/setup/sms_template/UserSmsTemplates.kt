/*
 * Models one page of a paginated list of TemplatesData: totals, page numbers, the neighbouring
 * page URLs, the item range from/to and a url string, all mapped by Gson.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.TemplatesData

import com.google.gson.annotations.SerializedName

/**
 * The Any? page URLs take whatever JSON value appears, null included; their Any() defaults remain
 * only when the key is absent.
 */
data class UserSmsTemplates(
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("per_page")
    val perPage: Int = 0,
    @SerializedName("current_page")
    val currentPage: Int = 0,
    @SerializedName("last_page")
    val lastPage: Int = 0,
    @SerializedName("next_page_url")
    val nextPageUrl: Any? = Any(),
    @SerializedName("prev_page_url")
    val prevPageUrl: Any? = Any(),
    @SerializedName("from")
    val from: Int = 0,
    @SerializedName("to")
    val to: Int = 0,
    @SerializedName("data")
    val data: List<TemplatesData> = listOf(),
    @SerializedName("url")
    val url: String = ""
)
