package android.gpswox.com.gpswoxclientv3.models.commands.smsCommands

import com.google.gson.annotations.SerializedName

/**
 * The templates of the requested page.
 */
data class UserSmsTemplates(
    @SerializedName("data")
    val data: List<Data> = listOf()
)
