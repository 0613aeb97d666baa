package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Login reply. Unlike the other fields, message is nullable and has no default.
 */
data class LoginResponse(

    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("user_api_hash")
    val user_api_hash: String = "",
    @SerializedName("message")
    @Expose
    var message: String?,

    @SerializedName("permissions")
    val permissions: Permissions = Permissions()
)
