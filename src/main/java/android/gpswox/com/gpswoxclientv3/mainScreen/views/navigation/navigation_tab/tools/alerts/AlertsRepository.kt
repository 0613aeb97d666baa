/*
 * Sends alert requests to the server and reports each outcome to the view model that created this
 * repository. Each method builds a new NetworkingManager, enqueues one asynchronous call and
 * follows the same branches in its callback. A transport failure or an unusable response becomes
 * an error string passed to setGlobalError, and a successful response with a body updates the
 * list. The callbacks set LiveData values directly, which relies on Retrofit delivering enqueue
 * callbacks on Android's main thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert
import android.gpswox.com.gpswoxclientv3.models.alerts.GetAlertsResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

    class AlertsRepository(private val app: Application, private val viewModel: AlertsViewModel) {


        fun getAllAlerts() {

            NetworkingManager().getAlerts().enqueue(object : Callback<GetAlertsResponse> {
                override fun onFailure(call: Call<GetAlertsResponse>, t: Throwable) {

                    // localizedMessage may be null, so the app's generic error string is used
                    // instead. The same fallback appears in every failure branch below.
                    val errorMessage = t.localizedMessage ?: app.getString(R.string.errorHappened)

                    viewModel.setGlobalError(errorMessage)

                }

                override fun onResponse(call: Call<GetAlertsResponse>, response: Response<GetAlertsResponse>) {

                    if (response.isSuccessful) {
                        val body = response.body()

                        if (body != null) {

                            // Replaces the whole displayed list with the alerts from the server.
                            viewModel.setAlertsList(body.items.alerts)

                        } else
                            viewModel.setGlobalError(response.message())

                    } else if (response.errorBody() != null) {

                        // Reached only when the response was not successful and errorBody()
                        // returned non-null. NetworkingHelper turns that body into a message.
                        val errorMessage = NetworkingHelper.handleErrorBody(response.errorBody()!!)

                        viewModel.setGlobalError(errorMessage)

                    } else
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))

                }

            })

        }

    fun editActiveStatus(alert:Alert){

      // The request carries only the id and the server picks the new state, so the local row
      // changes only after the server answers.
      NetworkingManager().changeAlertStatus(alert.id).enqueue(object :Callback<SuccessResponse>
      {
          override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
              val errorMessage = t.localizedMessage ?: app.getString(R.string.errorHappened)

              viewModel.setGlobalError(errorMessage)
          }

          override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
              if (response.isSuccessful){
                  val body = response.body()

                  if (body!=null){
                      // Passes the alert as it was before the toggle, so the view model can find
                      // the unchanged row by equality. Only the presence of the body is checked,
                      // not its contents.
                      viewModel.updateListAfterToggle(alert)
                  }
                  else{
                      viewModel.setGlobalError(response.message())
                  }
              }
              else if (response.errorBody()!=null)
              {
                  val errorMessage = NetworkingHelper.handleErrorBody(response.errorBody()!!)

                  viewModel.setGlobalError(errorMessage)

              } else
                  viewModel.setGlobalError(app.getString(R.string.errorHappened))


          }
      })

    }
        fun deleteAlert(alert:Alert){

            // As with the toggle, the list changes only after a successful response with a body,
            // never ahead of it.
            NetworkingManager().deleteAlert(alert.id).enqueue(object :Callback<SuccessResponse>
            {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    val errorMessage = t.localizedMessage ?: app.getString(R.string.errorHappened)

                    viewModel.setGlobalError(errorMessage)
                }

                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.isSuccessful){
                        val body = response.body()

                        if (body!=null){

                            // The alert handed in from the row is removed from the current list by
                            // equality.
                            viewModel.updateListAfterDelete(alert)
                        }
                        else{
                            viewModel.setGlobalError(response.message())
                        }
                    }
                    else if (response.errorBody()!=null)
                    {
                        val errorMessage = NetworkingHelper.handleErrorBody(response.errorBody()!!)

                        viewModel.setGlobalError(errorMessage)

                    } else
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))


                }
            })

        }
}
