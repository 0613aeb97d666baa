/*
 * Sends a device group's title and selected device ids to the server, either updating an existing
 * group or creating a new one, and reports the outcome to the dialog view model that owns this
 * repository. The view model holds all the state: title, group id and lastSavedList. This class
 * reads that state at call time, builds the id list from the selected entries and rejects more
 * than 150 ids before any request is made. Both asynchronous callbacks lead into handleResponse or
 * an error message. Success sets the view model's recall flag to true, and any failure is reported
 * through notifyViewAboutError.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.PutDevicesGroupResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEditGroupRepository(val viewModel: SaveEditDevicesGroupsFragmentDialogViewModel) {

    fun updateGroup() {
        val lastSavedListIDS = viewModel.getLastSavedListIDS()
        // Exactly 150 ids still pass. With 151 ids the method stops here with an error, and no
        // request is made.
        if (lastSavedListIDS.size > 150){
            viewModel.notifyViewAboutError("Group can have less that 150 devices")
            return
        }
        // Unlike createGroup, this method does not reject an empty id list, so an update may send
        // no devices.
        NetworkingManager().updateGroup(
            viewModel.getGroupId(),
            viewModel.getGroupTitle(),
            lastSavedListIDS
        )
            .enqueue(object : Callback<PutDevicesGroupResponse>{
                override fun onFailure(call: Call<PutDevicesGroupResponse>, t: Throwable) {
                    // localizedMessage may be null. notifyViewAboutError accepts a nullable String
                    // and posts it unchanged.
                    viewModel.notifyViewAboutError(t.localizedMessage)
                }

                override fun onResponse(
                    call: Call<PutDevicesGroupResponse>,
                    response: Response<PutDevicesGroupResponse>
                ) {
                    handleResponse(response)
                }

            })
    }

    fun createGroup() {
        val lastSavedListIDS = viewModel.getLastSavedListIDS()
        if (lastSavedListIDS.size > 150){
            viewModel.notifyViewAboutError("Group can have less that 150 devices")
            return
        }
        if (lastSavedListIDS.isEmpty()){
            viewModel.notifyViewAboutError("Select at least one device")
            return
        }
        NetworkingManager().createGroup(
            viewModel.getGroupTitle(),
            lastSavedListIDS
        )
            .enqueue(object : Callback<PutDevicesGroupResponse>{
                override fun onFailure(call: Call<PutDevicesGroupResponse>, t: Throwable) {
                    viewModel.notifyViewAboutError(t.localizedMessage)
                }

                override fun onResponse(
                    call: Call<PutDevicesGroupResponse>,
                    response: Response<PutDevicesGroupResponse>
                ) {
                  handleResponse(response)
                }

            })
    }

    /**
     * Both calls use this method. A 2xx response with body status 1 sets devicesRecallNeeded to
     * true. Any other status posts the key "status_zero", and a missing body posts
     * "response_null". A non-2xx response posts the parsed error body, or
     * "response_error_no_message" when there is no error body.
     */
    private fun handleResponse(response: Response<PutDevicesGroupResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                if (body.status == 1) {
                    viewModel.setDevicesRecallStatus(true)
                } else {
                    viewModel.notifyViewAboutError("status_zero")
                }
            } ?: viewModel.notifyViewAboutError("response_null")
        } else {
            response.errorBody()?.let {
                viewModel.notifyViewAboutError(
                    NetworkingHelper.handleErrorBody(
                        it
                    )
                )
            } ?: viewModel.notifyViewAboutError("response_error_no_message")
        }
    }


    /**
     * Each loaded device is held once in lastSavedList, so each selected id counts once against
     * the 150 limit.
     */
    fun getLastSavedListIds(): ArrayList<Int> {
        val list = arrayListOf<Int>()
        // Keeps the list order. For example, devices 4, 7 and 9 with only 7 selected give [7].
        viewModel.lastSavedList.forEach {
            if (it.selected) list.add(it.id)
        }
        return list
    }

    fun setLastSavedList(copy: List<Device>) {
        // Appends on the calling (main) thread and never clears, so a save right after sees copy.
        viewModel.lastSavedList.addAll(copy)
    }

}
