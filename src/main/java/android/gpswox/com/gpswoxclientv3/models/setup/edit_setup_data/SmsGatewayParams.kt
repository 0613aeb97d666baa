package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import com.google.gson.annotations.SerializedName

/**
 * The user's "sms_gateway_params" object. Defaults give Gson a no-arg constructor.
 */
data class SmsGatewayParams(
    @SerializedName("request_method")
    val requestMethod: String? = "",
    @SerializedName("encoding")
    val encoding: String? = "",
    @SerializedName("username")
    val username: String? = "",
    @SerializedName("password")
    val password: String? = "",
    @SerializedName("auth_id")
    val authId: String? = "",
    @SerializedName("auth_token")
    val authToken: String? = "",
    @SerializedName("senders_phone")
    val sendersPhone: String? = "",
    @SerializedName("custom_headers")
    val customHeaders: String? = "",
    @SerializedName("authentication")
    val authentication: Int? = 0
)
