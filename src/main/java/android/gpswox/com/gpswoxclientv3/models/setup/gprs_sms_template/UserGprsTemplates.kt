package android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template

import com.google.gson.annotations.SerializedName

/**
 * One page of GPRS templates; pages are 1-based and last_page ends the paging.
 */
data class UserGprsTemplates(
    @SerializedName("current_page")
    val currentPage: Int = 0,
    @SerializedName("last_page")
    val lastPage: Int = 0,
    @SerializedName("data")
    val data: List<TemplatesData> = listOf()
)
