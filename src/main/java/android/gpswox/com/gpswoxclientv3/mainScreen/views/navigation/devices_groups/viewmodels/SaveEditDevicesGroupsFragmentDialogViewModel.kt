package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.AddEditGroupRepository
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SaveEditDevicesGroupsFragmentDialogViewModel : ViewModel() {

    private val repository = AddEditGroupRepository(this)
    private val allDevicesList = MutableLiveData<List<Device>>()
    val paginatedList = MutableLiveData<List<Device>>()
    val devicesRecallNeeded = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()

    /**
     * Stays false until a save returns status 1.
     */
    init {
        devicesRecallNeeded.value = false
    }

    //Important! this list changes when were pressing events on the list
    //Every item in this list has a selected tag
    //This list can be granted straight to the adapter
    val displayList = mutableListOf<Device>()

    //This is the current last saved list
    //its used for refreshing purpose
    //It can return the last added or modified recyclerview list to the adapter with not all devices
    val lastSavedList = mutableListOf<Device>()
    private var groupTitle: String = ""

    private var groupID: Int = 0

    /**
     * Index of the next 100-item chunk to show. It advances after each page is published.
     */
    private var nextPage = 0
    private var pageCount = 0
    private var listChunks : List<List<Device>>? = null

    fun getErrorMessageObserver(): MutableLiveData<String> = errorMessage


    fun setDevicesRecallStatus(status: Boolean) {
        devicesRecallNeeded.value = status
    }

    fun setIncomesDevicesList(items: List<Device>) {
        val list = items.toMutableList()
        allDevicesList.value = list
        paginateAllList(list)
    }

    private fun paginateAllList(items: MutableList<Device>?) {
        // Chunks are built only once, and later incoming lists reuse them. For example, 250
        // devices give chunks of 100, 100 and 50.
        if (listChunks == null) {
            listChunks = items?.chunked(100)
            pageCount = listChunks!!.size
        }

        if (pageCount <= 1){
            setPaginatedList(listChunks!!.firstOrNull().orEmpty().toMutableList())
        }else{
            setPaginatedList(listChunks!![nextPage].toMutableList())
        }

    }

    /**
     * Loads the next chunk only while one remains. After that it just logs.
     */
    fun paginateList(){
        if (pageCount > nextPage){
            Log.e("chunked", "chunked list current page: $nextPage, all size $pageCount")
            setPaginatedList(listChunks!![nextPage].toMutableList())
        }else{
            Log.e("chunked", "chunked list ended")
        }
    }

    /**
     * Pages accumulate. Each call publishes a fresh copy of everything shown so far, e.g. 200
     * devices after the second page.
     */
    private fun setPaginatedList(newList: List<Device>) {
        val list = mutableListOf<Device>()
        displayList.addAll(newList)
        list.addAll(displayList)

        paginatedList.value = list
        // Only the new page is appended to lastSavedList, so each device is held once.
        setLastSavedList(newList.toMutableList())
        nextPage++
    }

    private fun setLastSavedList(copy: MutableList<Device>) = repository.setLastSavedList(copy)

    fun setGroupTitle(title: String) {
        groupTitle = title
    }

    fun getGroupTitle(): String = groupTitle

    fun setGroupId(groupId: Int) {
        groupID = groupId
    }

    fun getGroupId(): Int = groupID

    fun getLastSavedListIDS(): ArrayList<Int> = repository.getLastSavedListIds()

    fun saveGroup(selectedTag: String) {
        // Any other tag saves nothing.
        when(selectedTag){
            "devices_groups_edit_existing" -> repository.updateGroup()
            "devices_groups_create_new" -> repository.createGroup()
        }
    }

    fun notifyViewAboutError(message: String?) {
        errorMessage.value = message
    }

}
