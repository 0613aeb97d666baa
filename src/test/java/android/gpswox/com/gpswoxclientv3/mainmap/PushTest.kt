/*
 * Feeds the push service messages and tokens directly, without the push backend. A notification
 * message must be posted in the app's default channel, with its title and a content intent that
 * opens the splash screen. A token equal to the stored one must not trigger an fcm_token request,
 * while a different token must replace the stored value.
 */
package android.gpswox.com.gpswoxclientv3.mainmap

import android.app.NotificationManager
import android.content.Context
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.FirebaseNotificationsService
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.utils.networking.okHttpClient
import android.os.Bundle
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages and the push token, as the push service hands them to the app. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @After
    fun stopUpdaters() = MainMap.stopUpdaters()

    @Test
    fun aPushMessageIsPostedInTheAppsChannelAndOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // The service is built and created on its own, with no screen running.
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Overspeed")
            putString("gcm.n.body", "Truck 01 drove 62 kph")
        }
        // The message is built from the bundle as the push service would hand it to the app.
        service.onMessageReceived(RemoteMessage(message))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        val channel = app.getString(R.string.default_notification_channel_id)
        assertEquals(channel, manager.getNotificationChannel(posted.channelId)?.id)
        assertEquals("Overspeed", posted.extras.getString("android.title"))
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aNewTokenIsSentOnceAndKept() {
        MainMap.open()
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        // Signing in through open stores the current token; the test waits until it is kept before
        // replaying it.
        AppRun.waitUntil { ShPref.getString("fcm_token_key", "") == token }
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java).create().get()
        service.onNewToken(token)
        // Right after onNewToken, the shared client's running and queued calls are checked: none
        // may target a path ending in fcm_token, since the token did not change.
        val calls = okHttpClient.dispatcher.runningCalls() + okHttpClient.dispatcher.queuedCalls()
        assertTrue(calls.none { it.request().url.encodedPath.endsWith("fcm_token") })
        // A different token must replace the stored value.
        service.onNewToken("next-token")
        AppRun.waitUntil { ShPref.getString("fcm_token_key", "") == "next-token" }
    }
}
