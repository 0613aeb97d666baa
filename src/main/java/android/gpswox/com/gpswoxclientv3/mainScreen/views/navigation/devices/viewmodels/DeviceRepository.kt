/*
 * Sends a device's active flag to the server and reports the outcome to the owning
 * DevicesViewModel through its setters. changeDeviceActiveStatus first checks that
 * device_data.active is present. makeUpdateCall then enqueues an asynchronous Retrofit call, and
 * its callback posts either the device on success or an error string on failure.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceRepository(val viewModel: DevicesViewModel) {


    fun changeDeviceActiveStatus(deviceCheck: Device) {

        val id = deviceCheck.id
        val active = deviceCheck.device_data?.active
        if (deviceValid(id, active)) {
            makeUpdateCall(deviceCheck)
        } else {
            // A missing device_data or active value never reaches the network; it is reported with
            // the same generic key as a transport failure.
            viewModel.setErrorMessage("response_just_error")
        }
    }

    /**
     * This is reached only from changeDeviceActiveStatus after it has seen a non-null active
     * value, which the !! on the next lines relies on.
     */
    private fun makeUpdateCall(device: Device) {

        val networkingManager = NetworkingManager()
        val activeStatus = device.device_data?.active!!
        val call = networkingManager.changeDeviceActiveStatus(device.id, activeStatus)

        call.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                viewModel.setErrorMessage("response_just_error")
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // Success posts the same device object that was passed in. A failure with an error
                // body is turned into a message by NetworkingHelper, and a failure without a body
                // posts a fixed key.
                if (response.isSuccessful) {
                    viewModel.setSuccessInfo(device)
                } else if (response.errorBody() != null) {

                    viewModel.setErrorMessage(NetworkingHelper.handleErrorBody(response.errorBody()!!))

                } else {
                    viewModel.setErrorMessage(
                        "response_error_no_message")
                }
            }
        })
    }

    private fun deviceValid(id: Int, active: Int?): Boolean =
        (active != null)
}
