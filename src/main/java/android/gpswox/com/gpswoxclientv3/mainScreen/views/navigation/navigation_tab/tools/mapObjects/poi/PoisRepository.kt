/*
 * Sends the POI requests to the server and reports each outcome back to the shared view model that
 * created this repository. Each public method builds a fresh NetworkingManager call and enqueues
 * it. On success, a fetch replaces the view model's list, while delete, update and create each
 * edit that list; a status change reports nothing on success. Every failure path ends in
 * setGlobalActivityError. The message comes from the server's error body when there is one, from
 * the throwable on a transport failure, or from the generic errorHappened string otherwise.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.UserPoisResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state besides the view model that receives results and the Application, which is used
 * only to read the fallback error string.
 */
class PoisRepository(private val viewModel: PoisSharedViewModel, private val app: Application) {
    fun fetchUserPois() {
        // Only the mapIcons of the body's items reach the view model, replacing the list it held;
        // on any error the list is left unchanged.
        NetworkingManager().getUserPois().enqueue(object : Callback<UserPoisResponse> {
            override fun onResponse(call: Call<UserPoisResponse>, response: Response<UserPoisResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    val bodyItem = response.body()
                    // body() is read again because a function result can't be smart-cast.
                    if (bodyItem != null) {
                        val itemsList = bodyItem.items.mapIcons
                        viewModel.setUserPoisList(itemsList)
                    }
                } else if (response.errorBody() != null) {
                    // handleErrorBody turns the server's error body into the message shown to the
                    // user.
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
            }

            override fun onFailure(call: Call<UserPoisResponse>, t: Throwable) {
                // onFailure covers requests that got no HTTP response at all; localizedMessage may
                // be null, hence the fallback string.
                viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    fun updatePoiActiveStatus(item: MapIcon) {
        // toInt throws NumberFormatException on the calling thread for an empty or non-numeric id,
        // so in that case no request is sent.
        val poiId = item.id.toInt()
        // Only the exact string "1" counts as active; "0", "" or any other value sends false.
        val activeStatus = item.active == "1"
        NetworkingManager().changePoiActiveStatus(poiId, activeStatus).enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                // A successful reply calls nothing on the view model, so the shown list keeps
                // whatever active value the item already carries; only failures are reported.
                if (!response.isSuccessful || response.body() == null) {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    fun deletePoi(item: MapIcon) {
        val poiId = item.id.toInt()
        NetworkingManager().deletePoi(poiId).enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    // On success the view model drops every list entry with this id and raises
                    // dissmissNeeded.
                    viewModel.updatePoisListAfterDelete(item)
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
            }

            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    fun updatePoi(savingObject: MapIcon) {
        // Sends the draft's coordinates in the lat/lng key form that setSavingObjectLatLng stores,
        // together with its id, name, description and icon id.
        NetworkingManager().updatePoi(savingObject.id.toInt(), savingObject.name, savingObject.description,
                savingObject.mapIconId.toInt(), savingObject.coordinates).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    // The same draft instance is passed on; updatePoisList stamps its updatedAt
                    // and stores a copy in the list.
                    viewModel.updatePoisList(savingObject)
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
            }
        })
    }

    fun saveNewPoi(savingObject: MapIcon) {
        // No id is sent for a create; the server's reply supplies it below.
        NetworkingManager().createNewPoi(savingObject.name, savingObject.description,
                savingObject.mapIconId.toInt(), savingObject.coordinates).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    // The new POI takes the id the server gave it and is appended as a new entry.
                    savingObject.id = response.body()!!.id.toString()
                    viewModel.updatePoisList(savingObject)
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
            }
        })
    }


}
