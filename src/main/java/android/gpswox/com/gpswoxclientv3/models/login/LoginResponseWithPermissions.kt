/*
 * Gson builds a login reply from status, user_api_hash mapped to userApiHash, and permissions;
 * unlike LoginResponse it has no message, and missing fields keep defaults.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class LoginResponseWithPermissions(

  @SerializedName("status")
  val status: Int = 0,

  @SerializedName("user_api_hash")
  val userApiHash: String = "",

  @SerializedName("permissions")
  val permissions: Permissions = Permissions()
)
