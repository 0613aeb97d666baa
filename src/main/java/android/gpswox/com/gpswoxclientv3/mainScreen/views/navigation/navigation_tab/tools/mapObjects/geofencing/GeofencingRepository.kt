/*
 * Sends the geofencing screen's geofence requests to the server and reports each outcome to
 * GeofencingSharedViewModel, keeping no state of its own. Each method builds a new
 * NetworkingManager, enqueues one asynchronous Retrofit call and returns at once, so results
 * arrive later in a Callback. Every callback sorts the outcome the same way. A successful response
 * with a body goes to the matching view-model update. An error body is turned into a message by
 * NetworkingHelper.handleErrorBody. Any other response, or a transport failure, becomes one global
 * error string.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view model receives every result and error. The Application is used only to look up the
 * fallback error string.
 */
class GeofencingRepository(private val viewModel: GeofencingSharedViewModel, private val app: Application) {
    fun fetchGeofences() {
        NetworkingManager().getGeofences().enqueue(object : Callback<GeofencesGetResult> {
            override fun onFailure(call: Call<GeofencesGetResult>, t: Throwable) {
                // A Throwable may carry no localized message, and the generic string is used then
                // so the view model always gets some text.
                val msg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(msg)
            }

            override fun onResponse(call: Call<GeofencesGetResult>, response: Response<GeofencesGetResult>) {
                // Branch order matters. A 2xx response with no body skips the first branch, and
                // since Retrofit gives no error body for 2xx, it ends in the generic message.
                when {
                    response.isSuccessful && response.body() != null -> {
                        val responseBody = response.body()!!
                        // The whole cached list is replaced; nothing is merged with what the view
                        // model held before.
                        val geofences = responseBody.items.geofences
                        viewModel.setGeofences(geofences)
                    }
                    response.errorBody() != null -> {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }
                    else -> {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }

    /**
     * Only the id is sent with this request, so the call carries no new active value.
     */
    fun changeGeofenceActiveStatus(onActiveChangedItem: Geofence) {
        if (onActiveChangedItem.id != null) {
            val id = onActiveChangedItem.id!!
            NetworkingManager().changeGeofenceActiveStatus(id).enqueue(object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    val msg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                    viewModel.setGlobalActivityError(msg)
                }

                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    when {
                        // The cached list is not refreshed on success, so the local active flag
                        // stays as the caller left it.
                        response.isSuccessful && response.body() != null -> {
                            // nothing to do on success
                        }
                        response.errorBody() != null -> {
                            viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        }
                        else -> {
                            viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                        }
                    }
                }

            })
        } else {
            // A geofence without an id cannot be addressed on the server, so no request is made
            // and the error is shown instead.
            Log.e("onActive", "geofence id was null")
            viewModel.setGlobalActivityError("Geofence id was null")
        }
    }

    /**
     * Preconditions: name, polygonColor and coordinates must be non-null, or the !! operators
     * throw before any request is made. The shape type is always sent as "polygon".
     */
    fun createNewGeofence(geofenceForSave: Geofence) {
        // the request uses lat/lng keys instead of latitude/longitude
        val coordinates: String ?= geofenceForSave.coordinates?.replace("latitude","lat")?.replace("longitude","lng")
        NetworkingManager().addGeofence(
                geofenceForSave.name!!,
                geofenceForSave.polygonColor!!,
                "polygon",
                coordinates!!).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val msg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(msg)
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                when {
                    response.isSuccessful && response.body() != null -> {
                        // The draft that was sent is merged into the cached list only after the
                        // server accepts it, with the id the server gave it.
                        geofenceForSave.id = response.body()!!.id
                        viewModel.updateAfterGeofenceOperation(geofenceForSave)
                    }
                    response.errorBody() != null -> {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }
                    else -> {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }

    /**
     * This works like createNewGeofence but also needs a non-null id, and on success the draft
     * keeps the id it already had.
     */
    fun updateGeofence(geofenceForSave: Geofence) {
        // the request uses lat/lng keys instead of latitude/longitude
        val coordinates: String ?= geofenceForSave.coordinates?.replace("latitude","lat")?.replace("longitude","lng")
        NetworkingManager().updateGeofence(
                geofenceForSave.id!!,
                geofenceForSave.name!!,
                geofenceForSave.polygonColor!!,
                "polygon",
                coordinates!!).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val msg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(msg)
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                when {
                    response.isSuccessful && response.body() != null -> {
                        viewModel.updateAfterGeofenceOperation(geofenceForSave)
                    }
                    response.errorBody() != null -> {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }
                    else -> {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }

    /**
     * Only the id is sent. The same object is then passed to updateAfterDelete, which finds the
     * cached entry by that id.
     */
    fun deleteGeofence(geofenceForSave: Geofence) {
        NetworkingManager().deleteGeofence(
                geofenceForSave.id!!).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val msg = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalActivityError(msg)
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                when {
                    response.isSuccessful && response.body() != null -> {
                        viewModel.updateAfterDelete(geofenceForSave)
                    }
                    response.errorBody() != null -> {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }
                    else -> {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }

}
