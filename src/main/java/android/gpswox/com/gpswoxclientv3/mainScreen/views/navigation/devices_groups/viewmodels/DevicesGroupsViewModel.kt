/*
 * Holds every device from the API, and the result of a group's more-click, for the devices groups
 * screen. The work is delegated to a repository that is built with this view model. saveAllDevices
 * fills devicesList. setOnGroupMoreClickAction then marks the selected devices for a group off the
 * main thread, and saveData publishes the result.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.repositorys.DevicesGroupsRepository
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DevicesGroupsViewModel : ViewModel() {

    //This is the list that stores ALL devices from API
    //its used to render the devices for each group item
    private val devicesList = mutableListOf<Device>()
    private val onMoreClickDevices = MutableLiveData<DevicesCallResult>()

    private val devicesGroupsRepository = DevicesGroupsRepository(this)

    /**
     * Returns the backing list itself, not a copy, so the repository's clear, addAll and selection
     * changes modify this state.
     */
    fun getAllDevices(): MutableList<Device> = devicesList

    fun getOnMoreGroupClickResult(): MutableLiveData<DevicesCallResult> = onMoreClickDevices

    fun saveAllDevices(groups: List<DevicesCallResult>?) {
        devicesGroupsRepository.saveAllDevices(groups)
    }

    fun getAllDevicesDeselected(): List<Device> =
        devicesGroupsRepository.getAllDevicesDeselected(devicesList)

    fun setOnGroupMoreClickAction(moreClickItem: DevicesCallResult){
        devicesGroupsRepository.setOnGroupMoreClickAction(moreClickItem)
    }

    /**
     * Assigns value directly, so it must run on the main thread; the repository calls it inside
     * uiThread.
     */
    fun saveData(moreClickItem: DevicesCallResult?) {
        onMoreClickDevices.value = moreClickItem
    }

}
