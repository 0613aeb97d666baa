/*
 * Passes notification requests and results between RemoteNotificationsData and
 * NotificationsViewModel. fetchNotifications hands the page number to the remote source, which is
 * built with this repository and the application's base context. The two setters forward a whole
 * result, possibly null, or a list of events to the view model unchanged.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.remote.RemoteNotificationsData
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels.NotificationsViewModel
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult

class NotificationsRepository(app: Application, val notificationsViewModel: NotificationsViewModel){
    private val remoteNotificationsData = RemoteNotificationsData(app.baseContext, this)

    fun fetchNotifications(page: Int){
        remoteNotificationsData.fetchNotifications(page)
    }

    /**
     * Null is forwarded as is; this class does no checking.
     */
    fun setNotificationsData(notificationsResult: NotificationsResult?){
        notificationsViewModel.setNotificationsData(notificationsResult)
    }

    fun setNotificationsList(notificationsResult: List<Event>){
        notificationsViewModel.setNotificationsList(notificationsResult)
    }

}
