/*
 * Runs the server calls for the services screen and reports each outcome back to the owning
 * ServicesViewModel. Both methods follow one pattern. A transport failure, a non-success status,
 * or a success without a body each ends in setGlobalError with the best text available. Only a
 * successful response with a body changes the list.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.gpswox.com.gpswoxclientv3.models.services.ServicesResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServicesRepository(private val app: Application, private val viewModel: ServicesViewModel) {

    fun fetchServices(deviceId: Int) {
        // Retrofit's enqueue runs asynchronously. On Android its callbacks arrive on the main
        // thread, which the view model's LiveData value assignments require.
        NetworkingManager().getServicesByDevice(deviceId).enqueue(object : Callback<ServicesResponse> {
            override fun onFailure(call: Call<ServicesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<ServicesResponse>, response: Response<ServicesResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let { servicesResponse ->
                        viewModel.setServices(servicesResponse.data)
                    } ?: run {
                        // A successful response with no body reports the HTTP status message
                        // instead.
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    // NetworkingHelper turns an error body into text; when there is no error body,
                    // the generic string is used.
                    response.errorBody()?.let { errorBody ->
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(errorBody))
                    } ?: run {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })

    }

    fun deleteService(selectedService: Data) {
        NetworkingManager().deleteServiceFromServer(selectedService.id).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Only a non-null body is checked, not its content. The item is then
                        // removed from the local list rather than refetching the whole list.
                        viewModel.updateListAfterDelete(selectedService)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    response.errorBody()?.let { errorBody ->
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(errorBody))
                    } ?: run {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }
}
