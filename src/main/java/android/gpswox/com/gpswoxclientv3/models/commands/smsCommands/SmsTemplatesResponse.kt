package android.gpswox.com.gpswoxclientv3.models.commands.smsCommands

import com.google.gson.annotations.SerializedName

/**
 * One page of the user's SMS templates.
 */
data class SmsTemplatesResponse(
    @SerializedName("items")
    val items: Items = Items(),
    @SerializedName("status")
    val status: Int = 0
)
