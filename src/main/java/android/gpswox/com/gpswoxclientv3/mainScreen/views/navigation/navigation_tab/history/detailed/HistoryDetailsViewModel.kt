/*
 * Holds the state of the history details screen and exposes each piece as LiveData for the UI to
 * observe. setInfoData must run before getHistoryData or fetchDeviceMessages, because deviceData
 * is lateinit and reading it earlier throws. The repository calls back into prepareIncomedData,
 * which fills the item list, the sensor selector, the raw response and the timeline. History
 * messages accumulate page by page. Heavier list work runs through Anko doAsync, and values are
 * published in uiThread, because LiveData.value may only be set on the main thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.Item
import android.gpswox.com.gpswoxclientv3.models.history.SensorHistory
import android.gpswox.com.gpswoxclientv3.models.history.SensorsData
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.Data
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HistoryDetailsViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = HistoryDetailsRepository(this,app)
    private lateinit var deviceData: HistorySelectActivity.DeviceHistoryData
    private val errorMessage = MutableLiveData<String>()
    private val historyResponse = MutableLiveData<HistoryResponse>()
    private val selectedRouteItem = MutableLiveData<Item?>()
    /**
     * Set true when a message fetch starts. It returns to false only once a page has been
     * published in setHistoryMessagesDataList.
     */
    var isLoading = false
    var logClicked = false
    private val historyMessages = MutableLiveData<List<Data>>()
    private val selectedLog = MutableLiveData<Data>()

    private val sensorSelector = MutableLiveData<List<SensorHistory>>()
    /**
     * Appended to on every prepareIncomedData and never cleared here, so setSelectedSensorForGraph
     * scans every response received so far.
     */
    private val itemsList = mutableListOf<Item>()
    private val selectedSensorData = MutableLiveData<List<SensorsData>>()
    private val timelineData = MutableLiveData<List<Item>>()


    fun setInfoData(data: HistorySelectActivity.DeviceHistoryData) {
        deviceData = data
    }

    fun getHistoryData() {
        repo.getDeviceHistory(deviceData)
    }

    fun setGlobalActivityError(message: String) {
        errorMessage.value = message
    }

    fun observeGlobalErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun fetchDeviceMessages() {
        isLoading = true
        repo.fetchHistoryMessages(deviceData)
    }

    fun setHistoryMessagesDataList(data: List<Data>) {
        // Builds a new list from the current messages plus the new page and publishes that list.
        // Example: 20 held and 20 received gives 40 published. When nothing is held yet, only the
        // new page is used.
        doAsync {
            val combinedList = arrayListOf<Data>()
            // A copy, so the list that observers hold is never changed off the main thread.
            val currentList = historyMessages.value?.toMutableList()
            if (currentList != null) {
                currentList.addAll(data)
                combinedList.addAll( currentList.toList())
            } else
                combinedList.addAll(data)

            uiThread {
                historyMessages.value = combinedList
                isLoading = false
            }
        }

    }

    fun observeHistoryMessagesData(): MutableLiveData<List<Data>> {
        return historyMessages
    }

    fun setSelectedLog(selectedData: Data) {
        selectedLog.value = selectedData
    }

    fun observeSelectedLog(): MutableLiveData<Data> {
        return selectedLog
    }


    fun prepareIncomedData(respObj: HistoryResponse) {
        // setItems must run before setGraphSelectorData, because that method selects the speed
        // sensor, which reads itemsList.
        setItems(respObj.items)
        setGraphSelectorData(respObj.sensors)
        setHistoryResponse(respObj)
        setItemsForTimeline(respObj)
    }

    private fun setItemsForTimeline(respObj: HistoryResponse) {
        doAsync {
            // Mutates the Item objects in place on a background thread. These are the same objects
            // held by the response already published to historyResponse.
            respObj.items.forEach {
                it.device = respObj.device
                it.images = respObj.images
                it.itemClass = respObj.itemClass
            }
            uiThread {
                timelineData.value = respObj.items
            }
        }
    }

    fun observeItemsForTimeline(): MutableLiveData<List<Item>> {
        return timelineData
    }

    private fun setHistoryResponse(response: HistoryResponse) {
        historyResponse.value = response
    }

    fun observeHistoryResponse() : MutableLiveData<HistoryResponse> {
        return historyResponse
    }

    private fun setItems(items: List<Item>) {
        itemsList.addAll(items)
    }

    private fun setGraphSelectorData(incomedSensors: List<SensorHistory>) {
        // Speed and altitude always lead the selector list, followed by the response's sensors.
        // Speed becomes the default selection.
        val speedSensor =  SensorHistory("speed","Speed","-")
        val altitudeSensor =  SensorHistory("altitude","Altitude","-")
        val sensorsList = arrayListOf<SensorHistory>()
        sensorsList.add(speedSensor)
        sensorsList.add(altitudeSensor)
        sensorsList.addAll(incomedSensors)
        sensorSelector.value = sensorsList
        setSelectedSensorForGraph(speedSensor)
    }

    fun observeSensorsSelects(): MutableLiveData<List<SensorHistory>> {
        return sensorSelector
    }


    /**
     * Walks every point inside every stored item and collects the matching sensor entry, stamped
     * with the point's time. Example: two items with three points each and four matches produce a
     * list of four. Points with no match are skipped.
     */
    fun setSelectedSensorForGraph(selectedValue: SensorHistory) {
        val filteredValues = arrayListOf<SensorsData>()
        itemsList.forEach {
            it.items.forEach { parent->
                // Only the first sensor entry matching the selected id is taken per point
                val child = parent.sensorsData.firstOrNull { it.id == selectedValue.id }
                if (child != null) {
                    child.date = parent.time
                    filteredValues.add(child)
                }
            }
        }
        selectedSensorData.value = filteredValues
    }

    fun observeSelectedSensorsList() : MutableLiveData<List<SensorsData>> {
        return selectedSensorData
    }

    fun selectedRouteItem(selected: Item?) {
        selectedRouteItem.value = selected
    }

    fun observeSelectedRouteItem() : MutableLiveData<Item?> {
        return selectedRouteItem
    }

}
