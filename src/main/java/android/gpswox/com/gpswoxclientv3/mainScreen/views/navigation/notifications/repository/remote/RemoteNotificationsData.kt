/*
 * Fetches one page of notification events over the network and passes both the page result and a
 * merged, reformatted event list to the repository. fetchNotifications enqueues the request. Its
 * callback turns the response into a NotificationsResult, merges a successful page into the shared
 * eventsList, and then reports the result. The merged list is copied on a background thread, its
 * times converted and sorted in descending order, and delivered to the repository on the UI
 * thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.remote

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.NotificationsRepository
import android.gpswox.com.gpswoxclientv3.models.CallError
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.gpswox.com.gpswoxclientv3.utils.helpers.DatesHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteNotificationsData (
    private val context: Context,
    private val notificationsRepository: NotificationsRepository) {

    private var currentPage: Int = 0
    /**
     * Holds events across calls: page 0 replaces its contents and later pages append, so it only
     * grows until page 0 is fetched again.
     */
    private val eventsList: MutableList<Event> = mutableListOf()

    fun fetchNotifications(page: Int) {
        currentPage = page
        // Starting value with no data and no error; if the response is null, this empty result is
        // what gets reported.
        var notificationsResult = NotificationsResult(
            0, null, null
        )

        NetworkingManager()
            .fetchEvents(page)
            .enqueue(object : Callback<NotificationsResult> {
                // A transport failure reports null and leaves eventsList unchanged.
                override fun onFailure(call: Call<NotificationsResult>?, t: Throwable) {
                    notificationsRepository.setNotificationsData(
                        null)
                }

                override fun onResponse(call: Call<NotificationsResult>,
                                        response: Response<NotificationsResult>?) {
                    when {
                        response != null -> when {
                            response.isSuccessful -> notificationsResult = getNotificationsResponse(response.body())
                            else -> {
                                // The HTTP code and parsed error message are kept, so
                                // prepareEventsList skips merging and the repository receives the
                                // error.
                                val errorMessage = NetworkingHelper.handleErrorBody(context, response.errorBody())
                                notificationsResult.errorBody = CallError(response.code(), errorMessage)
                            }
                        }
                    }
                    // Merging runs before setNotificationsData, but the list copy finishes later
                    // on another thread, so the list update arrives after the result.
                    prepareEventsList(notificationsResult, page)
                    notificationsRepository.setNotificationsData(notificationsResult)
                }
            })

    }

    /**
     * A successful response with no body becomes an error result using the something_wrong string,
     * so callers never see a null body.
     */
    private fun getNotificationsResponse(result: NotificationsResult?): NotificationsResult {
        return if (result == null) {
            NotificationsResult(
                0, null,
                CallError(-98, context.getString(R.string.something_wrong)))
        } else
            result
    }


    private fun prepareEventsList(notificationsData: NotificationsResult, page: Int) {
        val eventsList: List<Event>?
        notificationsData.let {
            when {
                // Merges only when there is no error and data is present; otherwise eventsList and
                // the delivered list are left as they were.
                it.errorBody == null && it.notificationsData != null -> {
                    eventsList = it.notificationsData?.eventsList
                    when {
                        // For example, page 0 with 20 events followed by page 1 with 20 leaves 40.
                        // Any page of 0 or less clears the list first.
                        page > 0 -> this.eventsList.addAll(this.eventsList.size, eventsList as Collection<Event>)
                        else -> {
                            this.eventsList.clear()
                            this.eventsList.addAll(this.eventsList.size, eventsList as Collection<Event>)
                        }
                    }
                    // A copy, so a page arriving meanwhile never changes the list being copied.
                    regenerateAsNewList(this.eventsList.toMutableList())
                }
            }
        }
    }

    /**
     * Builds new Event objects so the delivered list shares no instances with eventsList, and
     * passes each time through DatesHelper.getCorrectDate.
     */
    private fun regenerateAsNewList(eventsList: MutableList<Event>) {
        doAsync {
            val list = mutableListOf<Event>()
            for (event in eventsList) {
                val newEvent = Event()
                newEvent.address = event.address
                newEvent.alert_id = event.alert_id
                newEvent.altitude = event.altitude
                newEvent.detail = event.detail
                newEvent.device_id = event.device_id
                newEvent.device_name = event.device_name
                newEvent.geofence_name = event.geofence_name
                newEvent.id = event.id
                newEvent.latitude = event.latitude
                newEvent.message = event.message
                newEvent.name = event.name
                newEvent.longitude = event.longitude
                newEvent.position_id = event.position_id
                newEvent.speed = event.speed
                newEvent.time = DatesHelper.getCorrectDate(event.time)
                newEvent.type = event.type
                newEvent.user_id = event.user_id

                list.add(newEvent)
            }
            // Sorting happens after the time conversion, so the order follows the converted
            // values.
            list.sortByDescending { it.time }

            // The repository is updated on the UI thread, never from the background block.
            uiThread {
                notificationsRepository.setNotificationsList(list)
            }
        }
    }
}
