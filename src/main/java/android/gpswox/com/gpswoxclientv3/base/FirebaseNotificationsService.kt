/*
 * Handles Firebase Cloud Messaging events for the app. A new registration token is sent to the
 * server through FreeRequestCallers unless it equals the one saved under fcm_token_key. Each
 * incoming message that carries a notification payload is posted as a local notification, which
 * opens SplashActivity when tapped. The number field counts the notifications posted by this
 * service instance.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random
import net.alexandroid.shpref.ShPref

class FirebaseNotificationsService : FirebaseMessagingService() {

    private var number: Int = 1

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendNewTokenToServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Data-only messages have no notification part and post nothing here.
        remoteMessage.notification?.let { showNotification(it) }
    }

    private fun showNotification(remoteNotification: RemoteMessage.Notification) {

        val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val splashIntent = Intent(this, SplashActivity::class.java)

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this,
                0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat
                .Builder(this, "notifications_chanel_in_app")
                .setContentTitle(remoteNotification.title)
                .setContentText(remoteNotification.body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setColor(Color.MAGENTA)
                .setSmallIcon(R.drawable.ic_notifications_active)
                .setNumber(number++)

        // The id falls in 1..1000, so a new notification usually gets its own slot instead of
        // replacing the previous one.
        val id: Int = Random().nextInt(1000) + 1
        notificationManager.notify(id, notification.build())
    }

    private fun sendNewTokenToServer(token: String?){
        val shearedToken = ShPref.getString("fcm_token_key", "")
        // A null token or one equal to the stored token sends no request.
        if (shearedToken != token && token != null) {
            Log.e("fcm", token)
            FreeRequestCallers.updateTokenServerRequest(token)
        }
    }
}
