/*
 * Wraps an Items payload and an integer status, each read from its matching JSON key.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

import com.google.gson.annotations.SerializedName

data class UserSmsTemplateResponse(
    @SerializedName("items")
    val items: Items = Items(),
    @SerializedName("status")
    val status: Int = 0
)
