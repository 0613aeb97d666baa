package android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template

import com.google.gson.annotations.SerializedName

/**
 * Root of the GPRS templates reply: {"items": {"user_gprs_templates": {page}}, "status": n}.
 */
data class UserGprsTemplatesResponse(
    @SerializedName("items")
    val items: GprsTemplatesItems = GprsTemplatesItems(),
    @SerializedName("status")
    val status: Int = 0
)
