package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Login reply. Every field has a default, so Gson builds it through the no-argument constructor
 * and a reply without permissions or user_api_hash keeps the defaults.
 */
data class LoginResponse(

    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("user_api_hash")
    val user_api_hash: String = "",
    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("permissions")
    val permissions: Permissions = Permissions()
)
