/*
 * Keeps paged event state for one device and publishes it through LiveData. getDeviceEvents stores
 * the device id and requests page 0, and getNextPage later uses that id with nextPage. Each page
 * that arrives is added to deviceEventsList in the background, then a copy is published on the UI
 * thread. isLoading is true while a request is pending and false after the list is published or an
 * error arrives.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository

import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeviceEventsViewModel: ViewModel() {

    private val deviceEventsRepository = DeviceEventsRepository(this)
    private var lastPageNumber = 0
    private var deviceId = 0
    internal var nextPage = 0
    internal var isLoading = false
    internal val deviceEvents = MutableLiveData<List<Event>>()
    private val errorMessage = MutableLiveData<String>()
    /**
     * Holds every page received so far; deviceEvents only ever gets copies of it.
     */
    internal val deviceEventsList: MutableList<Event> = mutableListOf()


    fun getDeviceEvents(id: Int) {
        this.deviceId = id
        deviceEventsRepository.getDeviceEventsEvents(0, id)
    }

    fun setLastPage(lastPage: Int) {
        // Keeps isLoading true until setDeviceEventsList publishes the page and clears it.
        isLoading = true
        lastPageNumber = lastPage
    }

    fun getNextPage() {
        // Stops at the last page. For example, with lastPageNumber 3 and nextPage 3, page 3 is
        // requested; then nextPage becomes 4 and no more requests are made.
        if (lastPageNumber >= nextPage){
            isLoading = true
            deviceEventsRepository.getDeviceEventsEvents(nextPage, deviceId)
        }
    }

    fun observeDeviceEventsList(): MutableLiveData<List<Event>> {
        return deviceEvents
    }

    fun setDeviceEventsList(eventsList: List<Event>) {
        doAsync {
            deviceEventsList.addAll(eventsList)
            // Publish a copy so observers receive a new list instance
            val actualAllEventsList: MutableList<Event> = mutableListOf()
            actualAllEventsList.addAll(deviceEventsList)
            uiThread {
                deviceEvents.value = actualAllEventsList
                // nextPage only advances after a page is published, so a failed request leaves it
                // unchanged and the next call asks for the same page again.
                nextPage++
                isLoading = false
            }
        }
    }

    fun setErrorMessage(message: String) {
        isLoading = false
        errorMessage.value = message
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun isLoadingNewEvents(): Boolean{
        return isLoading
    }
}
