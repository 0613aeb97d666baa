/*
 * Gson model of a reusable SMS template, with an id, a display title and a message text.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class SmsTemplate(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("message")
    val message: String? ="",
)
