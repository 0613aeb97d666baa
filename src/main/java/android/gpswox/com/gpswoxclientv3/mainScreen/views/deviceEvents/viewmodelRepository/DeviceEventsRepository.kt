/*
 * Fetches one page of a device's events over the network and sends the outcome back to the
 * DeviceEventsViewModel that owns this repository. A successful response gives the view model the
 * last page number first and then that page's events. A failure gives it an error message: taken
 * from the exception, parsed from the error body, or else the generic key "response_just_error".
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository

import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceEventsRepository(val viewModel: DeviceEventsViewModel)  {

    fun getDeviceEventsEvents(page: Int, id: Int) {
        NetworkingManager().getDeviceEvents(page, id).enqueue(object : Callback<NotificationsResult> {
            override fun onFailure(call: Call<NotificationsResult>, t: Throwable) {
                // A failure with no message is reported with the generic key.
                if (t.localizedMessage != null)
                {
                    viewModel.setErrorMessage(t.localizedMessage)
                } else viewModel.setErrorMessage("response_just_error")
            }

            override fun onResponse(call: Call<NotificationsResult>, response: Response<NotificationsResult>) {
                if (response.isSuccessful &&  response.body() != null)
                {
                    val result = response.body()!!
                    // The last page must be set before the list, because setLastPage marks loading
                    // and only the list handler clears it. The !! throws if notificationsData or
                    // last_page is null.
                    viewModel.setLastPage(result.notificationsData?.last_page!!)
                    viewModel.setDeviceEventsList(result.notificationsData.eventsList)

                }else if (response.errorBody() != null){
                    // A non-success response with an error body gets its message from
                    // NetworkingHelper instead of the generic key.
                    viewModel.setErrorMessage(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                }else {
                    viewModel.setErrorMessage("response_just_error")
                }
            }
        })
    }


}
