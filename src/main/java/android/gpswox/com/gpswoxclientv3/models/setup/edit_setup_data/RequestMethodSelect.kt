package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import com.google.gson.annotations.SerializedName

/**
 * One entry of the setup reply's "request_method_select" list. Defaults give Gson a no-arg constructor.
 */
data class RequestMethodSelect(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = ""
)
