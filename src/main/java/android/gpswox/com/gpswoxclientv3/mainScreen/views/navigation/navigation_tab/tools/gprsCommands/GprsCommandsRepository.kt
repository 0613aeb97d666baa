/*
 * Makes the three network calls of the GPRS command screen and reports each outcome to the view
 * model it was built with. Each method enqueues its call on a new NetworkingManager and returns at
 * once. The callback then either hands the body to a view model setter or turns the failure into a
 * message. A thrown error, a successful response with no body, and an unsuccessful response all
 * end in setGlobalError, so the screen sees every failure through one LiveData.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the view model to hand results to, and the Application only to read the fallback error
 * string.
 */
class GprsCommandsRepository(private val viewModel: GprsCommandsViewModel, private val app: Application) {

    fun getData() {
        NetworkingManager().getSendCommandData()
            .enqueue(object : Callback<SendCommandDataResponse> {
                override fun onFailure(call: Call<SendCommandDataResponse>, t: Throwable) {
                    // Throwable.localizedMessage can be null, in which case the generic error
                    // string is shown.
                    val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                    viewModel.setGlobalError(errorMsg)
                }

                override fun onResponse(
                    call: Call<SendCommandDataResponse>,
                    response: Response<SendCommandDataResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.setSendCommandData(it)
                        } ?: run {
                            // A successful status without a body still counts as an error, and the
                            // HTTP status message is reported.
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        var errorMsg = ""
                        // handleErrorBody turns the server's error body into the message; the
                        // generic string is used only when there is no error body, which also
                        // guards the non-null assertion below.
                        if (response.errorBody() != null) {
                            errorMsg =
                                NetworkingHelper.handleErrorBody(response.errorBody()!!)
                        } else {
                            errorMsg = app.getString(R.string.errorHappened)
                        }
                        viewModel.setGlobalError(errorMsg)
                    }
                }

            })
    }

    fun getDeviceCommands(id: String) {
        // toInt throws NumberFormatException for a non-numeric id, though
        // getSelectedDeviceCommands in the view model has already converted the same id.
        NetworkingManager().getDeviceCommands(id.toInt())
            .enqueue(object : Callback<List<DeviceCommandsResponse>> {
                override fun onFailure(call: Call<List<DeviceCommandsResponse>>, t: Throwable) {
                    val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                    viewModel.setGlobalError(errorMsg)
                }

                override fun onResponse(
                    call: Call<List<DeviceCommandsResponse>>,
                    response: Response<List<DeviceCommandsResponse>>
                ) {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            viewModel.setDeviceCommands(responseBody)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        var errorMsg = ""
                        if (response.errorBody() != null) {
                            errorMsg =
                                NetworkingHelper.handleErrorBody(response.errorBody()!!)
                        } else {
                            errorMsg = app.getString(R.string.errorHappened)
                        }
                        viewModel.setGlobalError(errorMsg)
                    }
                }
            })
    }

    fun sendCommand(selectedDeviceId: Int, selectedCommandType: String, parametersMap: Map<String, Any>?) {
        // parametersMap is passed to sendGprsCommand unchanged here; the activity passes an empty
        // map for a command with no fields.
        NetworkingManager().sendGprsCommand(selectedDeviceId, selectedCommandType, parametersMap)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    val errorMsg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                    viewModel.setGlobalError(errorMsg)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        // Only the presence of a body counts here; its contents are not read
                        // before success is reported.
                        if (responseBody != null) {
                            viewModel.setSuccessMessage(true)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else {
                        var errorMsg = ""
                        if (response.errorBody() != null) {
                            errorMsg =
                                NetworkingHelper.handleErrorBody(response.errorBody()!!)
                        } else {
                            errorMsg = app.getString(R.string.errorHappened)
                        }
                        viewModel.setGlobalError(errorMsg)
                    }
                }
            })
    }

}
