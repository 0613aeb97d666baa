/*
 * Holds the SMS-command screen state as LiveData, plus the ids of the selected devices. It
 * forwards load and send requests to the repository, whose callbacks call the setters here. Device
 * selection must be set through setSelectedDevices before sendSmsCommand can pass its checks.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.Data
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SmsCommandsViewModel(app: Application) : AndroidViewModel(app) {

  /**
   * The repository receives this view model so that its callbacks can call the setters below.
   */
  private val repo = SmsCommandsRepository(this,app)

  private val errorMessageData = MutableLiveData<String>()
  private val successCall = MutableLiveData<Boolean>()
  private val devicesList = MutableLiveData<List<Device>>()
  private val smsTemplatesData = MutableLiveData<List<Data>>()
  /**
   * This is a plain list, not LiveData, because it is only read when a command is sent.
   */
  private val selectedDevicesIds = arrayListOf<Int>()

  fun getRepo() :SmsCommandsRepository{
    return repo
  }

  /**
   * Both requests run at the same time and can finish in either order. Each failure replaces the
   * current error value.
   */
  fun getData() {

    repo.getDevicesList()
    repo.getTemplates()
  }

  fun sendSmsCommand(message: String) {

    // An empty message is reported before an empty selection, so only one error shows at a time.
    if (message.isNotEmpty()) {

      if (selectedDevicesIds.isNotEmpty()) {

        repo.sendSmsCommand(selectedDevicesIds, message)

      } else {
        setGlobalError("0 devices selected!")
      }
    } else setGlobalError("Message is empty!")
  }

  fun setGlobalError(errorMessage: String) {
    errorMessageData.value = errorMessage
  }

  fun observeErrorMessage(): MutableLiveData<String> {
    return errorMessageData
  }

  fun setDevicesList(allDevices: List<Device>) {
    devicesList.value = allDevices
  }

  fun observeDevicesList(): MutableLiveData<List<Device>> {
    return devicesList
  }

  fun setSmsTemplates(allItems: List<Data>) {

    // append an empty "No Template" entry, then reverse so it comes first
    val list = allItems.toMutableList()
    // For server templates [A, B], the list becomes [A, B, placeholder] and then [placeholder, B,
    // A]. This means the server's order is reversed as well.
    list.add(Data("","","No Template","","",""))
    list.reverse()

    smsTemplatesData.value = list
  }

  fun observeAllTemplates() = smsTemplatesData

  fun setSelectedDevices(selectedDevices: List<Device>) {
    // Clearing first replaces the old selection instead of adding to it. An empty list makes the
    // next send report "0 devices selected!".
    selectedDevicesIds.clear()
    selectedDevicesIds.addAll(selectedDevices.map { it.id })
  }

  fun setSendStatus(status: Int) {
    // Only a status of 1 counts as success. Every other value publishes false.
    successCall.value = status == 1
  }

  fun observeSuccessStatus() = successCall
}
