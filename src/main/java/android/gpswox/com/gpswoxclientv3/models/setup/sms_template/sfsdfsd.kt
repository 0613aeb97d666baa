/*
 * Has the same items and status shape and JSON keys as UserSmsTemplateResponse.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

import com.google.gson.annotations.SerializedName

data class sfsdfsd(
    @SerializedName("items")
    val items: Items = Items(),
    @SerializedName("status")
    val status: Int = 0
)
