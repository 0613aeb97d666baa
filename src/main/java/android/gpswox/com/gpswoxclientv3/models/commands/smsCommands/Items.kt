/*
 * Wraps the user_sms_templates object, and an absent key gives an empty one.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.smsCommands

import com.google.gson.annotations.SerializedName

data class Items(
    @SerializedName("user_sms_templates")
    val userSmsTemplates: UserSmsTemplates = UserSmsTemplates()
)
