package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.repositorys

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.DevicesGroupsViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DevicesGroupsRepository(private val viewModel: DevicesGroupsViewModel) {

    /**
     * Flattens the items of every result and replaces the shared list. A null input leaves it
     * empty.
     */
    fun saveAllDevices(groups: List<DevicesCallResult>?) {
        val list = mutableListOf<Device>()
        groups?.forEach {
            list.addAll(it.items)
        }
        viewModel.getAllDevices().clear()
        viewModel.getAllDevices().addAll(list)
    }


    fun setOnGroupMoreClickAction(moreClickItem: DevicesCallResult) {
        //this method checks all the devices in group with all available devices
        //after checking, send them back in a new list with appropriate selection state
        doAsync {
            // items becomes the shared all-devices list itself, not a copy, so later selection
            // changes show up here too.
            moreClickItem.apply {
                this.items =
                    getFilteredDevices(items)
            }
            // LiveData setValue must run on the main thread.
            uiThread {
                viewModel.saveData(moreClickItem)
            }
        }
    }

    private fun getFilteredDevices(
        items: List<Device>
    ): List<Device> {
        //This method use group items and iterate them to get the id list
        //after creating the id list, we perform one more iteration to check all of them
        //and assign 'selected' state to those with matching id
        val ids = items.map { it.id }
        // The flags live on the shared Device objects, so this overwrites any selection left by an
        // earlier group.
        viewModel.getAllDevices().forEach {
            it.selected = ids.contains(it.id)
        }

        return viewModel.getAllDevices()
    }


    fun getAllDevicesDeselected(devicesList: MutableList<Device>): List<Device> {
        devicesList.forEach {
            it.selected = false
        }
        return devicesList
    }

}
