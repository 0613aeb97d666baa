/*
 * Robolectric tests that sign in through AppRun and wait for the account's devices to reach the
 * Room database, then open device history. Two tests open it through the app's own screens, the
 * main-menu select screen and the device sheet. The others build HistoryDetailsActivity directly
 * with a DeviceHistoryData extra covering today. Their expected values come from
 * HistoryDetailsViewModel's timeline points, which are compared with map markers and polylines,
 * list rows, graph values and dialog contents. later() moves time forward by advancing the main
 * looper's clock. The replay test also pauses Choreographer frames so the animation moves only as
 * that clock does.
 */
package android.gpswox.com.gpswoxclientv3.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.graph.HistoryGraphView
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.gpswox.com.gpswoxclientv3.AppRun.texts
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread

/** Device history: chosen from the main menu or the device sheet, then its map replay, route, sensor graph and messages, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /** The frames paused by the replay test stay paused for the next test otherwise. */
    @After
    fun resumeFrames() = ShadowChoreographer.setPaused(false)

    /**
     * Fixed to Locale.US so the expected dates use the same digits on every machine.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Advances the main looper's clock by ms and runs each task that falls due, so delays in the
     * screens pass without real waiting.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Signs in and waits until the main screen has stored the account's devices. */
    private fun signIn(): AppCompatActivity {
        val main = AppRun.signIn()
        val dao = AppDatabase.getDatabase(main).devicesDao()
        AppRun.waitUntil {
            var stored = 0
            // Room refuses queries on the main thread by default, so the count is read on a worker
            // thread. join makes the result visible before the check.
            thread { stored = dao.getAllIndividualDevices().size }.join()
            stored > 0
        }
        return main
    }

    /** The history screen of [deviceId] from today 00:00 to now, as the select screen and the device sheet open it. */
    private fun history(deviceId: Int): HistoryDetailsActivity {
        signIn()
        // Builds the same kind of extra that the select screen and the device sheet send, covering
        // the whole of today.
        val data = HistorySelectActivity.DeviceHistoryData()
        data.device_id = deviceId
        data.from_date = day.format(Calendar.getInstance().time)
        data.from_time = "00:00"
        data.to_date = day.format(Calendar.getInstance().time)
        data.to_time = "23:59"
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryDetailsActivity::class.java).putExtra("data", Gson().toJson(data))
        // setup() takes the activity through create, start and resume, so its view model begins
        // loading.
        val screen = Robolectric.buildActivity(HistoryDetailsActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProviders.of(screen).get(HistoryDetailsViewModel::class.java)
        // Waiting for either a timeline or an error lets the wait also end for a device with no
        // positions.
        AppRun.waitUntil { viewModel.observeItemsForTimeline().value != null || viewModel.observeGlobalErrorMessage().value != null }
        AppRun.settle()
        later(200)
        return screen
    }

    private fun map(screen: HistoryDetailsActivity): GoogleMap = screen.findViewById<MapView>(R.id.mapView).map

    /** Waits (up to 30 s: Glide fetches the icons over the network) for the six segments' status markers. */
    private fun statusMarkers(map: GoogleMap) {
        // The deadline uses wall-clock time, not the looper's clock. If it runs out, the assertion
        // after the loop reports the count that was reached.
        val end = System.currentTimeMillis() + 30_000
        // Markers with a title are the segments' status markers. The only untitled one is the
        // arrow the replay test checks.
        while (map.markers.count { it.title != null } < 6 && System.currentTimeMillis() < end) AppRun.waitUntil { true }
        assertEquals(6, map.markers.count { it.title != null })
    }

    /**
     * Flattens the segments' points into one list in timeline order, so an index counts across
     * segments.
     */
    private fun points(screen: HistoryDetailsActivity): List<ItemX> =
        ViewModelProviders.of(screen).get(HistoryDetailsViewModel::class.java).observeItemsForTimeline().value!!.flatMap { it.items }

    private fun tab(screen: HistoryDetailsActivity, title: Int) {
        // Finds the tab by its shown text rather than by its position.
        val tabs = screen.findViewById<TabLayout>(R.id.tlHistory)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == screen.getString(title) }.select()
        later(100)
    }

    /**
     * Searches depth-first and returns v itself if it matches, otherwise the first match among its
     * children in order.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).mapNotNull { find(v.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    /**
     * Compares within 1e-4 degrees on each axis instead of requiring exact equality.
     */
    private fun near(a: LatLng, b: LatLng) = Math.abs(a.latitude - b.latitude) < 1e-4 && Math.abs(a.longitude - b.longitude) < 1e-4

    /**
     * More than one history page fragment can carry an rvHistoryList, so the fragment that is not
     * hidden gives the page on screen.
     */
    private fun visibleList(screen: HistoryDetailsActivity): RecyclerView =
        screen.supportFragmentManager.fragments.first { !it.isHidden && it.view?.findViewById<RecyclerView>(R.id.rvHistoryList) != null }
            .requireView().findViewById(R.id.rvHistoryList)

    @Test
    fun mainMenuHistoryOpensTheChosenDevicesPeriodAndRefusesAnEndBeforeTheStart() {
        val main = signIn()
        AppRun.tapMenu(main, R.string.history)
        val select = AppRun.next(main) as HistorySelectActivity
        AppRun.waitUntil { true }

        select.findViewById<View>(R.id.tvSelectDevice).performClick()
        // The device picker is an AlertDialog list, and the item to click is found by its name
        // instead of by a fixed index.
        val devices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        shadowOf(devices).performItemClick((0 until devices.adapter.count).first { devices.adapter.getItem(it) == "Truck 01" })
        assertEquals("Truck 01", select.findViewById<TextView>(R.id.tvSelectDevice).text.toString())

        select.findViewById<View>(R.id.tvToDate).performClick()
        // An end date of yesterday with a start of today must be refused with a toast, and no
        // activity may be started.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        later(1)
        select.findViewById<View>(R.id.btnShowHistory).performClick()
        assertEquals(select.getString(R.string.b2_history_end_before_start), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(select).peekNextStartedActivity())

        select.findViewById<View>(R.id.tvToDate).performClick()
        val today = Calendar.getInstance()
        val picker2 = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker2.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        picker2.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        later(1)
        select.findViewById<View>(R.id.btnShowHistory).performClick()
        val data = Gson().fromJson(shadowOf(select).peekNextStartedActivity().getStringExtra("data"), HistorySelectActivity.DeviceHistoryData::class.java)
        assertEquals(1, data.device_id)
        assertEquals(listOf(day.format(today.time), "00:00", day.format(today.time)), listOf(data.from_date, data.from_time, data.to_date))
        // By the time the history opens, the select screen must have stored kph as the speed unit.
        assertEquals("kph", ShPref.getString("speed_unit_selected", ""))
        assertTrue(AppRun.next(select) is HistoryDetailsActivity)
    }

    @Test
    fun deviceSheetWeekOpensTheHistoryOfTheLastSevenDays() {
        val main = signIn()
        val groups = main.supportFragmentManager.fragments.first { it is DevicesGroupsFragment }
        val rvGroups = groups.requireView().findViewById<RecyclerView>(R.id.rvGroups)
        AppRun.waitUntil { rvGroups.adapter!!.itemCount > 0 }
        // A RecyclerView creates its child views only once it is laid out, so the test measures it
        // and lays it out at 320 by 800 before calling getChildAt(0).
        rvGroups.measure(0, 0); rvGroups.layout(0, 0, 320, 800)
        rvGroups.getChildAt(0).performClick()
        AppRun.waitUntil { main.supportFragmentManager.fragments.any { it is DevicesFragment } }
        val devices = main.supportFragmentManager.fragments.first { it is DevicesFragment }
        val rvDevices = devices.requireView().findViewById<RecyclerView>(R.id.rvDevices)
        AppRun.waitUntil { rvDevices.adapter!!.itemCount > 0 }
        rvDevices.measure(0, 0); rvDevices.layout(0, 0, 320, 800)
        val name = rvDevices.getChildAt(0).findViewById<TextView>(R.id.tvDeviceName).text.toString()
        rvDevices.getChildAt(0).findViewById<View>(R.id.ivDeviceMore).performClick()
        AppRun.waitUntil { devices.childFragmentManager.fragments.any { it is DeviceMoreFragment } }
        val sheet = devices.childFragmentManager.fragments.first { it is DeviceMoreFragment } as DeviceMoreFragment
        sheet.requireView().findViewById<View>(R.id.tvWeekHistory).performClick()

        val data = Gson().fromJson(shadowOf(main).peekNextStartedActivity().getStringExtra("data"), HistorySelectActivity.DeviceHistoryData::class.java)
        val weekAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        // The sheet's device is the one whose row was tapped, and that device's id is what the
        // extra carries.
        assertEquals(name, sheet.device.name)
        assertEquals(sheet.device.id, data.device_id)
        assertEquals(listOf(day.format(weekAgo.time), day.format(Calendar.getInstance().time)), listOf(data.from_date, data.to_date))
        assertTrue(AppRun.next(main) is HistoryDetailsActivity)
    }

    @Test
    fun mapDrawsTheRouteAndPlayPauseFasterStopMoveTheMarkerPointByPoint() {
        val screen = history(1)
        val map = map(screen)
        val points = points(screen)
        val at = { p: ItemX -> LatLng(p.lat.toDouble(), p.lng.toDouble()) }
        statusMarkers(map)
        // One polyline for each of the six segments.
        assertEquals(6, map.polylines.size)
        // the arrow on the sixth point of the long drive
        assertEquals(listOf(at(points[8])), map.markers.filter { it.title == null }.map { it.position })
        // Finds the moving marker by its icon. It must be gone after stop.
        val moving = { map.markers.firstOrNull { it.options.icon?.resourceId == R.drawable.history_moving_marker } }
        val time = screen.findViewById<TextView>(R.id.tvDeviceMomentDateTime)
        val speed = screen.findViewById<TextView>(R.id.tvDeviceMomentSpeed)

        // animation frames run only as the test moves the clock, so the replay goes only as far as the clock does
        ShadowChoreographer.setPaused(true)
        // later(1) only runs what the click posted, and by then the panel already shows the first
        // point.
        screen.findViewById<View>(R.id.fabPlay).performClick()
        later(1)
        assertEquals(View.VISIBLE, screen.findViewById<LinearLayout>(R.id.llInfoContainer).visibility)
        assertEquals(points[0].deviceTime, time.text.toString())
        // Each step takes 2000 ms: points[0] shows at the start, points[1] at 2000 ms and
        // points[2] at 4000 ms, with the panel showing that point's time and its speed in kph.
        later(2000)
        later(2000)
        assertEquals(points[2].deviceTime, time.text.toString())
        assertEquals("${points[2].speed} kph", speed.text.toString())

        // three presses take 300 ms off each step from the next step on
        repeat(3) { screen.findViewById<View>(R.id.fabSpeed).performClick() }
        // The step already under way still takes 2000 ms to reach points[3]. The next one takes
        // 2000 − 300 = 1700 ms to reach points[4].
        later(2000)
        later(1700)
        assertEquals(points[4].deviceTime, time.text.toString())

        screen.findViewById<View>(R.id.fabPause).performClick()
        // While paused, 20 seconds of clock must not move the time text or the marker off
        // points[4].
        later(10_000)
        later(10_000)
        assertEquals(points[4].deviceTime, time.text.toString())
        assertTrue(near(at(points[4]), moving()!!.position))
        // Resuming reaches points[5] within 1 ms, so play moves a step at once instead of waiting
        // a full interval.
        screen.findViewById<View>(R.id.fabPlay).performClick()
        later(1)
        assertEquals(points[5].deviceTime, time.text.toString())

        screen.findViewById<View>(R.id.fabStop).performClick()
        later(1)
        assertEquals(View.GONE, screen.findViewById<LinearLayout>(R.id.llInfoContainer).visibility)
        assertEquals(null, moving())
    }

    @Test
    fun aPeriodWithoutPositionsSaysNoData() {
        // Device 3 has no positions today, so the screen gives a toast, a hidden loader and a map
        // with no route.
        val screen = history(3)
        assertEquals(screen.getString(R.string.b2_history_no_data), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.pbLoader).visibility)
        assertEquals(0, map(screen).polylines.size)
    }

    @Test
    fun timelineListsTheSegmentsAndATapFocusesOneOnTheMap() {
        val screen = history(1)
        val map = map(screen)
        statusMarkers(map)
        tab(screen, R.string.b2_history_page_timeline)
        val list = visibleList(screen)
        val rows = AppRun.rows(list)
        // Only the first word of each row is compared, which is the segment type.
        assertEquals(listOf("Start", "Stop", "Drive", "Stop", "Drive", "End"), rows.map { it.findViewById<TextView>(android.R.id.text1).text.split(" ")[0] })

        // Row 2 is the first Drive. Tapping it must switch back to tab 0, the map, and centre the
        // camera at zoom 15 on that segment's first point.
        rows[2].performClick()
        later(100)
        val drive = ViewModelProviders.of(screen).get(HistoryDetailsViewModel::class.java).observeItemsForTimeline().value!![2].items[0]
        assertEquals(0, screen.findViewById<TabLayout>(R.id.tlHistory).selectedTabPosition)
        assertEquals(LatLng(drive.lat.toDouble(), drive.lng.toDouble()), map.cameraPosition.target)
        assertEquals(15f, map.cameraPosition.zoom)
    }

    @Test
    fun sensorGraphDrawsThePickedSensorsValuesOverThePeriod() {
        val screen = history(1)
        tab(screen, R.string.b2_history_page_graph)
        val spinner = screen.findViewById<Spinner>(R.id.spSensor)
        val graph = screen.findViewById<HistoryGraphView>(R.id.gvSensorValues)
        val points = points(screen)
        // Speed and altitude are listed first, then the device's two sensors. Speed, the first
        // entry, plots each point's speed.
        assertEquals(listOf("Speed", "Altitude", "Ignition", "Battery"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        assertEquals(points.map { it.speed.toFloat() }, graph.values.map { it.value })

        // Index 2 is Ignition. Its plotted value is 1 exactly where the point's speed is above 0,
        // and each value is dated by its point's time.
        spinner.setSelection(2)
        later(100)
        assertEquals(points.map { if (it.speed > 0) 1f else 0f }, graph.values.map { it.value })
        assertEquals(points.map { it.time }, graph.values.map { it.date })
    }

    @Test
    fun messagesPageOnScrollToTheLastAndATapShowsTheAttributes() {
        val screen = history(1)
        tab(screen, R.string.b2_history_page_messages)
        val list = visibleList(screen)
        val messages = ViewModelProviders.of(screen).get(HistoryDetailsViewModel::class.java).observeHistoryMessagesData()
        AppRun.waitUntil { messages.value != null }
        // Keeps the first published page so the test can check that later pages do not make it
        // grow.
        val firstPage = messages.value!!
        val firstSize = firstPage.size
        // Each pass scrolls to the last row so the next page is asked for, until 11 messages show.
        AppRun.waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 11
        }
        // later pages come as new lists; the first one published keeps its size
        assertEquals(firstSize, firstPage.size)
        // A further second and a settle must add nothing, so 11 is the full count and reaching the
        // last page starts no more loading.
        later(1000)
        AppRun.settle()
        assertEquals(11, list.adapter!!.itemCount)

        AppRun.rows(list)[0].performClick()
        later(100)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The attributes sit in a RecyclerView inside the dialog, which is found by searching the
        // dialog's decor view.
        val attributes = AppRun.rows(find(dialog.window!!.decorView, RecyclerView::class.java)!!)
        assertEquals(listOf("valid: true", "sat: 9", "ignition: true"), attributes.map { it.findViewById<TextView>(R.id.tvAttr).text.toString() })
    }
}
