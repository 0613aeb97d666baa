/*
 * Holds the GPRS command screen's state between the activity and GprsCommandsRepository. The
 * repository's callbacks write results into the LiveData fields here, and the activity observes
 * them. It also keeps the device id from the last getSelectedDeviceCommands call and the type from
 * setSelectedCommandType, and sendCommand pairs these with the parameters it receives.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class GprsCommandsViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Passes itself to the repository so its callbacks can call the setters below.
     */
    private val repo = GprsCommandsRepository(this, app)

    private val errorMessageData: MutableLiveData<String> = MutableLiveData()
    private val successAfterSend: MutableLiveData<Boolean> = MutableLiveData()

    private val commandsData: MutableLiveData<SendCommandDataResponse> = MutableLiveData()

    private val deviceCommands: MutableLiveData<List<DeviceCommandsResponse>> = MutableLiveData()
    private var selectedDeviceId: Int = 0
    private var selectedCommandType: String = ""

    fun setGlobalError(errorMessage: String) {
        // Setting value directly rather than posting it means this and the other setters must run
        // on the main thread.
        errorMessageData.value = errorMessage
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessageData
    }

    fun getData() {
        repo.getData()
    }

    fun setSendCommandData(body: SendCommandDataResponse) {
        commandsData.value = body
    }

    fun observerCommandsData(): MutableLiveData<SendCommandDataResponse> {
        return commandsData
    }

    fun getSelectedDeviceCommands(id: String) {
        // Stored before the request, so sendCommand targets this device even while its commands
        // are still loading.
        selectedDeviceId = id.toInt()
        repo.getDeviceCommands(id)
    }

    fun setDeviceCommands(body: List<DeviceCommandsResponse>) {
        deviceCommands.value = body
    }

    fun observeDeviceCommands(): MutableLiveData<List<DeviceCommandsResponse>> {
        return deviceCommands
    }

    fun setSelectedCommandType(type: String) {
        selectedCommandType = type
    }

    fun sendCommand(parametersMap: Map<String, Any>?) {
        repo.sendCommand(selectedDeviceId, selectedCommandType, parametersMap)
    }

    fun setSuccessMessage(success: Boolean) {
        successAfterSend.value = true
    }

    fun observeSuccessStatus(): MutableLiveData<Boolean> {
        return successAfterSend
    }

}
