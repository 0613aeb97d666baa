package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import com.google.gson.annotations.SerializedName

/**
 * One entry of the setup reply's "timezones" list. Defaults give Gson a no-arg constructor.
 */
data class Timezone(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = ""
)
