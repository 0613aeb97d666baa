/*
 * Shares state among the main screen's fragments as LiveData: map type and utility choices,
 * geofences, device groups, selected and edited devices, marker devices, points of interest,
 * drawer and bottom navigation visibility, and floating button clicks. Fetch calls go to a
 * MainScreenRepository that is handed this view model, and its results come back through the set
 * methods, which publish to observers. setDevicesDataList also restores the remembered group from
 * ShPref and passes every group on for marker building. cancelDevicesUpdater depends on
 * startDevicesUpdater having run first, because the timer is created only there.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Timer
import java.util.TimerTask
import net.alexandroid.shpref.ShPref

class MainFragmentsSharedViewModel(application: Application) : AndroidViewModel(application) {

    var deviceActive = MutableLiveData<Device>()

    private val mMainScreenRepository = MainScreenRepository(application,this)
    val mapType = MutableLiveData<Int>()
    private val disableDrawers = MutableLiveData<Boolean>()
    private val showBottomNavigation = MutableLiveData<Boolean>()
    private val navigationButtonId = MutableLiveData<Int>()
    val selectedEvent = MutableLiveData<Event>()
    private val geofencesItems = MutableLiveData<List<Geofence>>()
    private val devicesItems = MutableLiveData<List<DevicesCallResult>>()
    val selectedGroup = MutableLiveData<DevicesCallResult>()
    private val devicesItemsForEditAdd = MutableLiveData<DevicesCallResult>()
    private val errorMessage = MutableLiveData<String>()
    val shouldNavigateToDevices = MutableLiveData<Boolean>()
    private val selectedDevice = MutableLiveData<Device>()
    private val editingDevice = MutableLiveData<Device>()
    private val updatedSelectedDevice = MutableLiveData<Device>()
    private val allDevices =  MutableLiveData<List<Device>>()
    /**
     * Created only in startDevicesUpdater, so calling cancelDevicesUpdater before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timerTaskUpdateDevices : Timer
    /**
     * Milliseconds: the first device refresh runs 10 seconds after start, and later ones run every
     * 5 seconds.
     */
    private val firstUpdateDelay = 10000L
    private val updatePeriod = 5000L
    private val poisList = MutableLiveData<List<MapIcon>>()

    init {
        // Retrieve at start:
        setMapType(mMainScreenRepository.getMapType())

        // Starts as false, so observers see no request to open the devices screen until
        // setShouldNavigateToDevices(true) is called.
        shouldNavigateToDevices.value = false
    }

    fun setShouldNavigateToDevices(status: Boolean) {
        shouldNavigateToDevices.value = status
    }

    //Map type
    fun loadMapType(): LiveData<Int>{
        // Reads the repository again on each call rather than relying on the value cached in
        // mapType.
        mapType.value = mMainScreenRepository.getMapType()
        return mapType
    }
    fun setMapType(i: Int?) {
        mapType.value = i
        // The LiveData is updated before this line, so a null argument reaches observers and then
        // throws NullPointerException here.
        mMainScreenRepository.setMapType(i!!)
    }

    //Map Types
    fun getMapTypesList(): MutableLiveData<List<SelectableTypeImage>> {
        return mMainScreenRepository.getMapTypes()
    }

    fun setMapTypesList(typesList: List<SelectableTypeImage>) {
        mMainScreenRepository.setMapTypes(typesList)
    }

    //Map Utilities
    fun getMapUtilitiesList(): MutableLiveData<List<SelectableTypeImage>> {
        return mMainScreenRepository.getMapUtilities()
    }

    fun updateUtilitiesSelections(item: SelectableTypeImage) {
        mMainScreenRepository.updateUtilitiesSelections(item)
    }

    fun geofencesStatus(): MutableLiveData<Boolean> {
        return mMainScreenRepository.geofencesStatus()
    }
    fun tailsStatus(): MutableLiveData<Boolean> {
        return mMainScreenRepository.tailsStatus()
    }

    fun setNotificationClick(event: Event?) {
        selectedEvent.value = event
    }

    fun setGeofences(items: List<Geofence>) {
        geofencesItems.value = items
    }

    fun geofences() : MutableLiveData<List<Geofence>> {
        return geofencesItems
    }

    fun fetchGeofences() {
        mMainScreenRepository.fetchGeofences()
    }

    fun setErrorMessgae(localizedMessage: String?) {
        errorMessage.value = localizedMessage
    }

    fun errorMessage() : MutableLiveData<String> {
        return errorMessage
    }

    fun fetchDevices() {
        mMainScreenRepository.fetchDevices()
    }

    fun setDevicesDataList(items: List<DevicesCallResult>) {
        devicesItems.value = items
        //set group
        val selectedGroupId = ShPref.getInt("selectedGroupId", 0)
        val selectedGroupVal = items.find {
            selectedGroupId == it.id
        }

        // For example, with saved id 7 and groups 3 and 7, group 7 is selected. With groups 3 and
        // 5, group 3 is chosen and id 3 is saved. An empty list leaves the current selection
        // unchanged.
        if(selectedGroupVal != null) {
            setSelectedGroup(selectedGroupVal)
        } else if(items.isNotEmpty()) {
            setSelectedGroup(items[0])
        }
        // Marker preparation receives every group, not only the selected one.
        prepareMarkersList(items)
    }

    private fun prepareMarkersList(items: List<DevicesCallResult>) {
        mMainScreenRepository.prepareDevicesForMarkers(items)
    }

    fun setSelectedGroup(item: DevicesCallResult?) {
        // Saving the id lets setDevicesDataList select the same group again after the next fetch.
        ShPref.put("selectedGroupId", item?.id)
        selectedGroup.value = item
    }

    fun getDevicesCallResult(): MutableLiveData<List<DevicesCallResult>> {
        return devicesItems
    }

    fun setDevicesCallResult(group: DevicesCallResult?) {
        // A null group is ignored, so observers keep the last group passed in for adding or
        // editing.
        if(group != null) {
            devicesItemsForEditAdd.value = group
        }
    }

    fun getDevicesCallResultForSaveEdit(): MutableLiveData<DevicesCallResult> {
        return devicesItemsForEditAdd
    }

    fun setSelectedDevice(device: Device?) {
        selectedDevice.value = device
    }

    fun observeSelectedDevice(): MutableLiveData<Device> {
        return selectedDevice
    }

    fun observeEditingDevice(): MutableLiveData<Device> {
        return editingDevice
    }

    fun setEditingDevice(device: Device) {
        editingDevice.value = device
    }

    fun setDevicesMarkersList(listOfDevices: List<Device>) {
        allDevices.value = listOfDevices
    }
    fun observeDevicesListForMarkers(): MutableLiveData<List<Device>> {
        return allDevices
    }

    fun disableDrawer(b: Boolean) {
        disableDrawers.value = b
    }

    fun observeDrawersStatus(): MutableLiveData<Boolean> {
        return disableDrawers
    }

    fun showBottomNavigation(b: Boolean) {
        showBottomNavigation.value = b
    }

    fun observeBottomNavigationStatus(): MutableLiveData<Boolean> {
        return showBottomNavigation
    }

    fun setOnNavigationButtonClick(id: Int) {
        navigationButtonId.value = id
    }

    fun observeNavigationFabsClicks(): MutableLiveData<Int> {
        return navigationButtonId
    }

    fun startDevicesUpdater() {
        // TimerTask.run executes on the Timer's own background thread, not the main thread. It
        // first runs after firstUpdateDelay and then runs at a fixed rate of updatePeriod.
        timerTaskUpdateDevices = Timer()
        timerTaskUpdateDevices.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    updateDevicesRequest()
                }
            }, firstUpdateDelay, updatePeriod)
    }

    private fun updateDevicesRequest() {
        mMainScreenRepository.updateDevicesRequest()
    }

    fun cancelDevicesUpdater() {
        // cancel stops all later runs, and purge removes the cancelled tasks from the timer's
        // queue. A cancelled Timer cannot take new tasks, so startDevicesUpdater builds a fresh
        // one.
        timerTaskUpdateDevices.cancel()
        timerTaskUpdateDevices.purge()
    }

    /**
     * This LiveData is separate from selectedDevice, so setting one never notifies observers of
     * the other.
     */
    fun setSelectedUpdatedDevice(device: Device) {
        updatedSelectedDevice.value = device
    }

    fun observeSelectedDeviceNewInfo(): MutableLiveData<Device> {
        return updatedSelectedDevice
    }

    fun fetchUserPois() {
        mMainScreenRepository.fetchUserPois()
    }

    fun setLoadedPoisList(pois: MutableList<MapIcon>) {
        poisList.value = pois
    }

    fun observePoisList(): MutableLiveData<List<MapIcon>> {
        return poisList
    }

    fun observePoisStatus(): MutableLiveData<Boolean> {
        // Returns the repository's own LiveData instead of one held in this view model.
        return mMainScreenRepository.getPoisObserver()
    }


}
