/*
 * Holds the device list screen's state: the current device group and its items, a paged list split
 * into chunks, and LiveData for the result of toggling a device's active flag. Toggling is handed
 * to DeviceRepository, whose asynchronous callback writes into errorMessage or successInfo for
 * observers. setCurrentDevicesGroup replaces both the group and the flat list together.
 * setChunkedList and setSelectedChunkedListPart store the paging state that getNewChunkedList and
 * getChunkedListPosition read back.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DevicesViewModel : ViewModel() {

    /**
     * The repository is built with this instance, so its network callbacks post directly into this
     * view model's LiveData.
     */
    private val devicesRepository =
        DeviceRepository(this)
    private val errorMessage = MutableLiveData<String>()
    private val successInfo = MutableLiveData<Device>()
    private lateinit var devCallResult: DevicesCallResult
    private val devicesList = mutableListOf<Device>()

    private var chunkedList: List<List<Device>>? = null
    private var chunkedListPart: Int = 0

    /**
     * Gives getCurrentDevicesGroup an empty default before any group has been set.
     */
    init {
        devCallResult = DevicesCallResult()
    }

    fun setCurrentDevicesGroup(devCall: DevicesCallResult?) {

        // A null group is ignored, keeping the previous group and list unchanged.
        if(devCall != null){
            this.devCallResult = devCall
            setDevicesList(devCall.items.toMutableList())
        }
    }

    fun getCurrentDevicesGroup(): DevicesCallResult = devCallResult

    fun setDevicesList(devices: List<Device>) {
        devicesList.clear()
        devicesList.addAll(devices)
    }

    /**
     * Returns the backing list itself, so a later setDevicesList clears and refills the list that
     * callers already hold.
     */
    fun getDevicesList(): List<Device> {
        return devicesList
    }

    fun changeDeviceActivation(deviceCheck: Device) {

        devicesRepository.changeDeviceActiveStatus(deviceCheck)
    }

    fun setErrorMessage(message: String) {
        // setValue must run on the main thread; Retrofit delivers enqueue callbacks there on
        // Android.
        errorMessage.value = message
    }

    fun errorMessageObserver(): MutableLiveData<String> {
        return errorMessage
    }

    fun setSuccessInfo(info: Device) {
        successInfo.value = info
    }

    fun successObserver(): MutableLiveData<Device> {
        return successInfo
    }

    fun setChunkedList(chunkedList: List<List<Device>>){
        this.chunkedList = chunkedList
    }

    fun getChunkedList(): List<List<Device>>? = chunkedList

    fun setSelectedChunkedListPart(position: Int){
        this.chunkedListPart = position
    }

    /**
     * Builds one flat list from every chunk from index 0 through position, so pages accumulate
     * rather than replace each other. For example, with chunks of sizes 10, 10 and 5, position 1
     * gives 20 devices and position 2 gives 25. A position below 0 or at or past the chunk count
     * yields an empty list, as does having no chunks set.
     */
    fun getNewChunkedList(position: Int): List<Device> {
        Log.e("listPart", "newPart add")
        val chunkedList = mutableListOf<Device>()
        if(position <= (this.chunkedList?.size ?: 0) -1 && position >= 0){
            for(i in 0..position) {
                if(this.chunkedList != null) {
                    this.chunkedList!![i]?.let { chunkedList.addAll(it) }
                }
            }
        }
        Log.e("listPart", "newlist size " + chunkedList.size)
        return chunkedList
    }

    fun getChunkedListPosition(): Int {
        return this.chunkedListPart
    }

    /**
     * Maps each item through getAsNewDevice, keeping order and size.
     */
    fun getAsNewList(items: List<Device>): List<Device> {
        val list = mutableListOf<Device>()
        for(dev in items){
            list.add(getAsNewDevice(dev))
        }
        return list
    }

    /**
     * Builds a fresh Device and assigns it the fields listed below from dev. Any field not listed
     * keeps its Device() default, as do tail, sensors and services when the source's are null.
     */
    private fun getAsNewDevice(dev: Device): Device {
        val device = Device()

        device.name = dev.name
        device.id= dev.id
        if(dev.tail != null)
            device.tail = dev.tail
        if(dev.sensors != null)
            device.sensors = dev.sensors
        device.icon_colors = dev.icon_colors
        device.driver_data = dev.driver_data
        if(dev.services != null)
            device.services = dev.services
        device.address = dev.address
        device.altitude = dev.altitude
        device.course = dev.course
        device.device_data = dev.device_data
        device.distance_unit_hour = dev.distance_unit_hour
        device.engine_status = dev.engine_status
        device.iconBitmapDescriptor = dev.iconBitmapDescriptor
        device.lat = dev.lat
        device.lng = dev.lng
        device.online = dev.online
        device.polyline = dev.polyline
        device.polylineOptions = dev.polylineOptions
        device.power = dev.power
        device.protocol = dev.protocol
        device.selected = dev.selected
        device.speed = dev.speed
        device.stop_duration = dev.stop_duration
        device.time = dev.time
        device.timestamp = dev.timestamp
        device.unit_of_altitude = dev.unit_of_altitude
        device.unit_of_capacity = dev.unit_of_capacity
        device.unit_of_distance = dev.unit_of_distance


        return device
    }
}
