package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

import com.google.gson.annotations.SerializedName

/**
 * Mirrors the "items" -> "user_sms_templates" nesting in the JSON.
 */
data class Items(
    @SerializedName("user_sms_templates")
    val userSmsTemplates: UserSmsTemplates = UserSmsTemplates()
)
