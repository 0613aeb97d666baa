/*
 * Loads the device list and SMS templates, and sends an SMS command, over the network, passing
 * every result back into the view model that created this repository. Each method builds a new
 * NetworkingManager and enqueues an asynchronous call, so each result arrives later in a callback.
 * All three callbacks handle errors the same way. A transport failure reports its localized
 * message or a fallback string. A non-2xx response reports the text NetworkingHelper takes from
 * its error body, or the fallback if it has none. A 2xx response with no body reports the HTTP
 * reason phrase.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsCommandsRepository (private val viewModel: SmsCommandsViewModel, private val app:Application) {

  /**
   * Publishes every device from every returned group as one list. For example, groups holding 2
   * and 3 devices give 5 devices, in group order.
   */
  fun getDevicesList() {

    NetworkingManager().getDevices().enqueue(object : Callback<List<DevicesCallResult>> {

      override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
        // localizedMessage can be null, so the fallback resource string keeps the error text
        // non-null.
        val errorMessage = t.localizedMessage ?: app.getString(R.string.errorHappened)
        viewModel.setGlobalError(errorMessage)
      }

      override fun onResponse(
        call: Call<List<DevicesCallResult>>
        , response: Response<List<DevicesCallResult>>
      ) {

        // isSuccessful means a 2xx status code. Any other code goes to the error-body branch.
        if (response.isSuccessful) {
          val devices = response.body()

          if (devices != null) {

            // flatten the devices of every group into one list
            val allDevices = mutableListOf<Device>()
            devices.map { it.items }.forEach {
              allDevices.addAll(it)
            }

            viewModel.setDevicesList(allDevices)

          } else {

            // A 2xx response with an empty body is still treated as an error. message() is the
            // HTTP reason phrase, which can be an empty string.
            viewModel.setGlobalError(response.message())
          }

        } else {

          // Checking for null first is what makes the !! below unable to throw.
          if (response.errorBody() != null) {

            val errorMessage: String =
              NetworkingHelper.handleErrorBody(response.errorBody() !!)
            viewModel.setGlobalError(errorMessage)

          } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
        }

      }

    })

  }

  /**
   * Passes the server's template list through unchanged. The view model adds the "No Template"
   * entry itself.
   */
  fun getTemplates() {

    NetworkingManager().getSmsTemplates(1)
      .enqueue(object : Callback<SmsTemplatesResponse> {

        override fun onFailure(call: Call<SmsTemplatesResponse>, t: Throwable) {
          val errorMessage = t.localizedMessage ?: app.getString(R.string.errorHappened)
          viewModel.setGlobalError(errorMessage)
        }

        override fun onResponse(
          call: Call<SmsTemplatesResponse>,
          response: Response<SmsTemplatesResponse>
        ) {

          if (response.isSuccessful) {

            val smsTemplatesResponse = response.body()

            if (smsTemplatesResponse != null) {

              val allItems = smsTemplatesResponse.items.userSmsTemplates.data
              viewModel.setSmsTemplates(allItems)

            } else viewModel.setGlobalError(response.message())

          } else {
            if (response.errorBody() != null) {
              val errorMessage: String =
                NetworkingHelper.handleErrorBody(response.errorBody() !!)
              viewModel.setGlobalError(errorMessage)
            } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
          }
        }
      })
  }

  /**
   * The id list passed here is the view model's own selection list itself, not a copy.
   */
  fun sendSmsCommand(selectedDevicesIds: ArrayList<Int>, message: String) {

    NetworkingManager().sendSmsCommand(message, selectedDevicesIds)
      .enqueue(object : Callback<SuccessResponse> {

        override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
          val errorMessage = t.localizedMessage ?: app.getString(R.string.errorHappened)
          viewModel.setGlobalError(errorMessage)
        }

        override fun onResponse(
          call: Call<SuccessResponse>, response: Response<SuccessResponse>
        ) {

          if (response.isSuccessful) {

            val success = response.body()

            if (success != null) {

              // Forwards the raw status code. The view model decides which value counts as
              // success.
              viewModel.setSendStatus(success.status)

            } else viewModel.setGlobalError(response.message())

          } else {

            if (response.errorBody() != null) {

              val errorMessage: String =
                NetworkingHelper.handleErrorBody(response.errorBody() !!)

              viewModel.setGlobalError(errorMessage)

            } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
          }
        }
      })
  }

}
