/*
 * Checks the left drawer's main menu and the right-hand events drawer after signing in through
 * MainMap.open. Each menu entry must start its screen or a chooser. Events must be listed newest
 * first, and tapping one must show it on the map. A recreated main activity must hold exactly one
 * events fragment. The @After hook stops the updaters that open started.
 */
package android.gpswox.com.gpswoxclientv3.mainmap

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main menu page of the left drawer and the events drawer on the right. */
@RunWith(RobolectricTestRunner::class)
class MenuAndEventsTest {

    @After
    fun stopUpdaters() = MainMap.stopUpdaters()

    @Test
    fun eachMainMenuEntryDoesWhatItsNameSays() {
        val map = MainMap.open()
        // Taps a menu entry by its title and takes the started intent off the queue, so each check
        // sees only the intent its own tap produced.
        fun open(title: Int): Intent {
            AppRun.tapMenu(map, title)
            return shadowOf(map).nextStartedActivity
        }
        val screens = mapOf(R.string.addNewDevice to "AddEditObjectActivity", R.string.history to "HistorySelectActivity",
            R.string.tools to "ToolsActivity", R.string.setup to "SetupActivity", R.string.logout to "LoginActivity")
        assertEquals(Intent.ACTION_CHOOSER, open(R.string.support).action)
        // The navigation list must hold six entries, matching the support entry plus the five
        // screens checked below.
        assertEquals(6, (map.supportFragmentManager.fragments.first { it is NavigationFragment }.requireView() as RecyclerView).adapter!!.itemCount)
        // Screens are compared by simple class name; mapOf keeps insertion order, so logout runs
        // last.
        for ((title, screen) in screens) assertEquals(screen, open(title).component!!.className.substringAfterLast('.'))
        // Logout must clear the API hash and the remember-me flag; the defaults "x" and true make
        // a missing key fail these checks.
        assertEquals("", ShPref.getString("user_hash_key_api", "x"))
        assertFalse(ShPref.getBoolean("user_remember_me_status", true))
    }

    @Test
    fun eventsDrawerListsNewestFirstAndATapShowsTheEventOnTheMap() {
        val map = MainMap.open()
        val drawer = map.findViewById<DrawerLayout>(R.id.drawer)
        val list = map.supportFragmentManager.fragments.first { it is NotificationsFragment }.requireView() as RecyclerView
        // The events list fills asynchronously; four is the number of events the server returns.
        AppRun.waitUntil { list.adapter?.itemCount == 4 }
        val dates = AppRun.rows(list).map { it.findViewById<TextView>(R.id.tvNotificationDate).text.toString() }
        // The shown date strings must already be in descending order; this compares text, so it
        // holds only while the shown format sorts like time.
        assertEquals(dates.sortedDescending(), dates)
        map.findViewById<View>(R.id.fabNotificationsDrawer).performClick()
        MainMap.slide(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.END))
        // Tapping the top event must close the drawer and put that event on the map.
        AppRun.rows(list)[0].performClick()
        MainMap.slide(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.END))
        // The event marker is found by its Event tag; it must sit at the event's coordinates, be
        // the camera target and have its info window open.
        val marker = MainMap.googleMap(map).markers.first { it.tag is Event }
        val event = marker.tag as Event
        assertEquals(LatLng(event.latitude!!, event.longitude!!), marker.position)
        assertEquals(marker.position, MainMap.googleMap(map).cameraPosition.target)
        assertTrue(marker.isInfoWindowShown)
    }

    @Test
    fun aRecreatedMainScreenHoldsOneEventsList() {
        MainMap.open()
        // This second main activity is built outside MainMap.open, so its updater is cancelled by
        // hand after the recreate.
        val controller = Robolectric.buildActivity(MainMapActivity::class.java).setup()
        controller.recreate()
        val recreated = controller.get()
        MainMap.shared(recreated).cancelDevicesUpdater()
        assertEquals(1, recreated.supportFragmentManager.fragments.count { it is NotificationsFragment })
    }
}
