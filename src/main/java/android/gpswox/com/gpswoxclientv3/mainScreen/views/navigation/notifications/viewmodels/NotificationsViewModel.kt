/*
 * Holds the notifications screen's event list and fetch result as LiveData, which the repository
 * fills in. The repository is given this view model, so it reports back through
 * setNotificationsData and setNotificationsList. Page 0 is requested as soon as the view model is
 * built, and later pages come from calls to fetchNotifications.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.NotificationsRepository
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class NotificationsViewModel(app: Application): AndroidViewModel(app) {
    private val notificationsRepository = NotificationsRepository(
        app,
        this
    )
    val notificationsList = MutableLiveData<List<Event>>()
    val notificationsData = MutableLiveData<NotificationsResult>()

    init {
        fetchNotifications(0)
    }

    fun fetchNotifications(page: Int) {
        notificationsRepository.fetchNotifications(page)
    }

    /**
     * A null result is passed on as is, so observers must handle a null value.
     */
    fun setNotificationsData(result: NotificationsResult?) {
        notificationsData.value = result

    }

    fun setNotificationsList(list: List<Event>) {
        notificationsList.value = list
    }
}
