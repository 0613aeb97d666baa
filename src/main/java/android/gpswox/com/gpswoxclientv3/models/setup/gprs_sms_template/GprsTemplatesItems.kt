package android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template

import com.google.gson.annotations.SerializedName

/**
 * Mirrors the "items" -> "user_gprs_templates" nesting in the JSON.
 */
data class GprsTemplatesItems(
    @SerializedName("user_gprs_templates")
    val userGprsTemplates: UserGprsTemplates = UserGprsTemplates()
)
