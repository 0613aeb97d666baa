/*
 * Drives the Setup screen under Robolectric against the stub tracking server, checking its
 * three-tab layout, the settings it loads, list paging on the Object and SMS tabs, and saving.
 * Most tests reach the screen through the main menu after sign-in. The paging test instead starts
 * its own server with longer lists, logs in against it and builds the activity directly. The
 * helpers read state through views: tab switches the bottom bar and drains the main looper, while
 * rows and chosen return 0 or null until data arrives, so AppRun.waitUntil can poll them without
 * throwing.
 */
package android.gpswox.com.gpswoxclientv3.setup

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.TrackingServer
import java.io.File
import java.io.FileReader

/** Setup (the user's settings), opened from the main menu as a user, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class SetupTest {

    /** Logs in as the data file's first user, shows the drawer's main menu page and taps "Setup". */
    private fun openFromMenu(): SetupActivity {
        val map = AppRun.signIn()
        AppRun.tapMenu(map, R.string.setup)
        return AppRun.next(map) as SetupActivity
    }

    /**
     * Setting selectedItemId goes through the bottom bar's listener; idling the main looper
     * afterwards runs the posted page change before the caller asserts on it.
     */
    private fun tab(setup: Activity, item: Int) {
        setup.findViewById<BottomNavigationView>(R.id.bnSetup).selectedItemId = item
        shadowOf(setup.mainLooper).idle()
    }

    /**
     * Yields 0 when the list is not in the layout or has no adapter yet, so a wait on a row count
     * keeps polling instead of failing.
     */
    private fun rows(setup: Activity, list: Int) = setup.findViewById<RecyclerView>(list)?.adapter?.itemCount ?: 0

    /**
     * Null until the spinner has an item selected, which is how the waits tell that server data
     * has filled it.
     */
    private fun chosen(setup: Activity, spinner: Int) = setup.findViewById<Spinner>(spinner).selectedItem?.toString()

    @Test
    fun opensWithThreeTabsKeptInStepAndExitCloses() {
        val setup = openFromMenu()
        val pager = setup.findViewById<ViewPager>(R.id.vpSetup)
        val bottom = setup.findViewById<BottomNavigationView>(R.id.bnSetup)
        assertEquals(listOf("Main", "Object", "SMS"), (0..2).map { pager.adapter!!.getPageTitle(it) })
        // The two asserts check the link in both directions: picking the SMS item moves the pager
        // to page 2, and moving the pager to page 1 selects the Object item.
        tab(setup, R.id.sms)
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(R.id.objects, bottom.selectedItemId)
        setup.findViewById<View>(R.id.fabExit).performClick()
        assertTrue(setup.isFinishing)
    }

    @Test
    fun mainTabShowsTheCurrentSettingsWithTheirChoices() {
        val setup = openFromMenu()
        // The week start spinner and the groups text are both filled from the server, so the test
        // waits on them before reading any spinner.
        AppRun.waitUntil { chosen(setup, R.id.spWeekStartDay) != null && setup.findViewById<TextView>(R.id.tvGroups).text.isNotEmpty() }
        assertEquals(listOf("Kilometer", "Liter", "Meter", "UTC 00:00", "Monday", "None"),
            listOf(R.id.spUnitOfDistance, R.id.spUnitOfCapacity, R.id.spUnitOfAltitude, R.id.spTimezone, R.id.spWeekStartDay, R.id.spDstType)
                .map { chosen(setup, it) })
        assertEquals(2, setup.findViewById<Spinner>(R.id.spUnitOfDistance).adapter.count)
        assertTrue(setup.findViewById<TextView>(R.id.tvGroups).text.contains("Delivery"))
    }

    /** A stand-in of its own with 15 more drivers, custom events and SMS templates for the first user (two pages each), logged in. */
    private fun serverWithLongLists(): TrackingServer {
        // Starts from the shared data file and appends 15 entries to each list, with ids 101 to
        // 115.
        val data = JsonParser().parse(FileReader("stubs/server/data.json")).asJsonObject
        for (n in 1..15) {
            data.getAsJsonArray("custom_events").add(JsonParser().parse("""{"id":${100 + n},"user_id":1,"protocol":"gt06","message":"Event $n"}"""))
            data.getAsJsonArray("sms_templates").add(JsonParser().parse("""{"id":${100 + n},"user_id":1,"title":"T$n","message":"M$n"}"""))
            data.getAsJsonArray("drivers").add(JsonParser().parse("""{"id":${100 + n},"user_id":1,"device_id":1,"name":"D$n","rfid":"","phone":"$n","email":"","description":""}"""))
        }
        // The extended data goes to a temp file because Store.load reads from a path.
        val file = File.createTempFile("setup-data", ".json").apply { writeText(data.toString()) }
        val server = TrackingServer(Store.load(file.toPath()))
        // Port 0 lets the system pick a free port, which server.port() then reads back for the
        // base URL.
        server.listen(0)
        ShPref.put("base_app_url", "http://localhost:${server.port()}/api/")
        // Retrofit is rebuilt after the URL is stored so that requests go to this server; the
        // login below then stores the API hash the screens send.
        NetworkingManager.createRetrofit()
        ShPref.put("user_hash_key_api", NetworkingManager().loginUser(AppRun.user().first, AppRun.user().second).execute().body()!!.user_api_hash)
        return server
    }

    private fun scrollToEnd(setup: Activity, list: Int) {
        // Scrolling up first means the second call always moves the list downward, even if it
        // already sits at the end, so the list sees a scroll toward its last row.
        setup.findViewById<RecyclerView>(list).apply { scrollBy(0, -100_000); scrollBy(0, 100_000) }
        shadowOf(setup.mainLooper).idle()
    }

    @Test
    fun listsPageOnScrollEachToItsLastPageAndAnEndOrFailureStopsNoOtherList() {
        val server = serverWithLongLists()
        try {
            // The screen is built directly because the sign-in already happened in
            // serverWithLongLists.
            val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
            tab(setup, R.id.objects)
            AppRun.waitUntil { rows(setup, R.id.rvDrivers) == 10 && rows(setup, R.id.rvEvents) == 10 }
            // the next page of drivers comes as a new list; the one shown before keeps its ten
            val firstDrivers = ViewModelProviders.of(setup).get(SetupSharedViewModel::class.java).observeUserDriversData().value!!
            scrollToEnd(setup, R.id.rvDrivers)
            // The first page shows ten rows, so the second page brings the count from 10 to 17.
            AppRun.waitUntil { rows(setup, R.id.rvDrivers) == 17 }
            assertEquals(10, firstDrivers.size)
            val hash = ShPref.getString("user_hash_key_api", "")
            // A wrong hash makes the next events page fail, which shows a toast; after the hash is
            // restored the same page must still load, taking the events from 10 to 16.
            ShPref.put("user_hash_key_api", "expired")
            scrollToEnd(setup, R.id.rvEvents)
            AppRun.waitUntil { ShadowToast.getLatestToast() != null }
            ShPref.put("user_hash_key_api", hash)
            scrollToEnd(setup, R.id.rvEvents)
            AppRun.waitUntil { rows(setup, R.id.rvEvents) == 16 }
            // This scroll goes past the last events page; the SMS tab must still page normally
            // afterwards.
            scrollToEnd(setup, R.id.rvEvents)
            tab(setup, R.id.sms)
            AppRun.waitUntil { rows(setup, R.id.rvGprsTemplates) == 1 && rows(setup, R.id.rvSmsTemplates) == 10 }
            scrollToEnd(setup, R.id.rvSmsTemplates)
            AppRun.waitUntil { rows(setup, R.id.rvSmsTemplates) == 17 }
        } finally {
            server.stop()
        }
    }

    @Test
    fun savesTheShownValuesAndReopeningShowsThem() {
        var setup = openFromMenu()
        AppRun.waitUntil { chosen(setup, R.id.spWeekStartDay) != null }
        tab(setup, R.id.sms)
        // The phone number changes with the clock, so the check after reopening cannot pass on a
        // value left by an earlier run.
        val phone = "+370" + System.currentTimeMillis() % 100_000_000
        setup.findViewById<EditText>(R.id.etSendersPhone).setText(phone)
        setup.findViewById<View>(R.id.fabSave).performClick()
        AppRun.waitUntil { setup.isFinishing }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // What was not picked went back as it came: no DST country (stored 0) and no request method.
        val stored = NetworkingManager().getSetupData().execute().body()!!
        assertEquals(listOf<Any?>(0, ""), listOf(stored.userDst!!.countryId, stored.item.smsGatewayParams.requestMethod))
        // A fresh activity instance loads everything from the server again, so the fields it shows
        // prove what was stored.
        setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        tab(setup, R.id.sms)
        AppRun.waitUntil { setup.findViewById<EditText>(R.id.etSendersPhone).text.isNotEmpty() && chosen(setup, R.id.spWeekStartDay) != null }
        assertEquals(phone, setup.findViewById<EditText>(R.id.etSendersPhone).text.toString())
        assertEquals(listOf("Kilometer", "UTC 00:00", "Monday"), listOf(R.id.spUnitOfDistance, R.id.spTimezone, R.id.spWeekStartDay).map { chosen(setup, it) })
    }
}
