/*
 * Sends a login request asynchronously and reports the result to the repository. connectUser
 * enqueues the call, and both callbacks fill userData and pass it to setUserLoginResponseData, so
 * a result is delivered for success, HTTP errors and transport failures alike. userData is shared
 * state that is kept across calls.
 */
package android.gpswox.com.gpswoxclientv3.login.repository.remote

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.repository.LoginScreenRepository
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager

import net.alexandroid.shpref.ShPref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Class that handles getting data from servers for LoginActivity Screen.
 * Which includes user login authentication.
 */
class RemoteLoginActivityData(val context: Context, val loginScreenRepository: LoginScreenRepository) {

    /**
     * Error paths overwrite status and message on whatever object this holds, which after a
     * success is the previous response body.
     */
    var userData = LoginResponse(-1, "0", "")

    fun connectUser(username: String, password: String) {

        val call = NetworkingManager().loginUser(username, password)

        call.enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                val errorMessage: String = t.localizedMessage ?: context.getString(R.string.errorHappened)
                // Status -99 marks failures whose message contains the connect-failure text; any
                // other throwable gets its hashCode, which varies per instance.
                val result = if (errorMessage.contains("Failed to connect")) {
                    -99
                } else {
                    t.hashCode()
                }
                userData.status = result
                userData.message = errorMessage

                loginScreenRepository.setUserLoginResponseData(userData)
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    // The username is stored on any 2xx response, before the body is checked for
                    // null.
                    ShPref.put("user_email", username)
                    userData = getUserObject(response.body(), context)
                } else {
                    val errorBody = NetworkingHelper.handleErrorBody(context, response.errorBody())

                    userData.status = response.code()
                    userData.message = errorBody
                }

                loginScreenRepository.setUserLoginResponseData(userData)
            }
        })
    }

    /**
     * A null body becomes status -98 with the same message in both text fields; a non-null body is
     * returned unchanged.
     */
    fun getUserObject(loginResponse: LoginResponse?, context: Context): LoginResponse {
        if (loginResponse == null) {
            val somethingWentWrong = context.getString(R.string.something_wrong)
            val statusCode = -98
            return LoginResponse(statusCode, somethingWentWrong, somethingWentWrong)
        }

        return loginResponse
    }

}
