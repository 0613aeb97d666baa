/*
 * Requests a device's history and its paged history messages from the server, and hands each
 * result or error to HistoryDetailsViewModel. Both methods turn the DeviceHistoryData object into
 * a parameter map with Jackson, enqueue an asynchronous Retrofit call, and report back from its
 * callback. A successful, non-empty body goes to the view model's data setters. Empty results,
 * error bodies and failures all go to setGlobalActivityError. The message page counters persist
 * across calls, so each fetchHistoryMessages call asks for the page after the last one that
 * succeeded.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.HistoryMessagesResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryDetailsRepository(private val viewModel: HistoryDetailsViewModel, private val app: Application) {

    /**
     * Next message page to request. It advances only after a successful response. Both counters
     * start at 1, so the first call always goes out.
     */
    private var historyMessgaesPage = 1
    private var lastHistoryMessagePage = 1

    fun getDeviceHistory(data: HistorySelectActivity.DeviceHistoryData) {
        val mapper = ObjectMapper()
        // Jackson reads the object's properties into a key-to-value map. That map becomes the
        // request parameters.
        val map = mapper.convertValue(data, MutableMap::class.java)
        val requestParams = (map as Map<String, Any?>).toMap()
        Log.e("maped", requestParams.toString())
        NetworkingManager().getDeviceHistory(requestParams).enqueue(object : Callback<HistoryResponse> {
            override fun onResponse(call: Call<HistoryResponse>, response: Response<HistoryResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    val respObj = response.body()!!
                    // An empty item list is reported as the error string "NULL" and is not passed
                    // on for preparation.
                    if (respObj.items.isNotEmpty()) {
                        viewModel.prepareIncomedData(respObj)
                    } else {
                        viewModel.setGlobalActivityError("NULL")
                    }
                } else if (response.errorBody() != null) {
                    val body = response.errorBody()!!
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(body))
                }
                else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }
            override fun onFailure(call: Call<HistoryResponse>, t: Throwable) {
                // localizedMessage can be null, so the generic error string is the fallback.
                val body = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(body)
            }
        })
    }


    fun fetchHistoryMessages(deviceData: HistorySelectActivity.DeviceHistoryData){
        // No more pages to load
        if (lastHistoryMessagePage < historyMessgaesPage) {
            return
        }
        val mapper = ObjectMapper()
        val map = mapper.convertValue(deviceData, MutableMap::class.java)
        val requestParams = (map as Map<String, Any?>).toMap()
        Log.e("maped", requestParams.toString())
        NetworkingManager().getDeviceHistoryMessages(requestParams,historyMessgaesPage).enqueue(object : Callback<HistoryMessagesResponse>{
            override fun onFailure(call: Call<HistoryMessagesResponse>, t: Throwable) {
                val body = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(body)
            }
            override fun onResponse(call: Call<HistoryMessagesResponse>, response: Response<HistoryMessagesResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    val respObj = response.body()!!
                    // lastPage is refreshed from every successful response. The page counter
                    // advances even when total is 0.
                    lastHistoryMessagePage = respObj.messages.lastPage
                    historyMessgaesPage++

                    if (respObj.messages.total > 0) {
                        viewModel.setHistoryMessagesDataList(respObj.messages.data)
                    } else {
                        viewModel.setGlobalActivityError("NULL")
                    }
                } else if (response.errorBody() != null) {
                    val body = response.errorBody()!!
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(body))

                }
                else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

        })
    }
}
