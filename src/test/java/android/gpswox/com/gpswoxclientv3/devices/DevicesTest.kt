/*
 * Robolectric tests that open the main map screen through Devices.open with group 1, wait for the
 * drawer's device list to fill, then tap through it and check both the views and the groups that
 * Devices.serverGroups returns. Devices.open also takes a lambda that edits the JSON passed to it,
 * meaning its "devices" and "events" arrays. Two tests use it, one to put a third device in group
 * 1 and one to add 25 events. The helpers deliveryList and selectTruckAndOpen hold the waits the
 * other checks depend on, because the lists fill asynchronously and reading rows earlier would
 * find none.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.graphics.drawable.ColorDrawable
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.DeviceEventsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.DevicesAdapter
import android.gpswox.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The drawer's device list, its rows' sheet, and the selected device's events and info, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    /**
     * Every test here opens a screen through Devices.open, so this closes after each one with no
     * check. GroupsTest guards the same call with a flag because one of its tests never opens a
     * screen.
     */
    @After
    fun stopServer() = Devices.close()

    /** The device list of the stored group "Delivery" (id 1), once it shows its two devices. */
    private fun deliveryList(main: MainMapActivity): RecyclerView {
        // Rows exist only once the adapter has loaded, so callers must go through this wait before
        // they index rows. The count 2 is Truck 01 and Van 02, so a test that adds a third device
        // to the group waits for its own count instead.
        val list = Devices.page<DevicesFragment>(main).requireView().findViewById<RecyclerView>(R.id.rvDevices)
        AppRun.waitUntil { list.adapter!!.itemCount == 2 }
        return list
    }

    /** Taps Truck 01 in the list and opens the bottom navigation's page [item]; returns that page. */
    private inline fun <reified T : Fragment> selectTruckAndOpen(main: MainMapActivity, item: Int): View {
        Devices.row(AppRun.rows(deliveryList(main)), R.id.tvDeviceName, "Truck 01").performClick()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        AppRun.waitUntil { main.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return main.supportFragmentManager.fragments.first { it is T }.requireView()
    }

    @Test
    fun listShowsTheStoredGroupsDevicesWithTheirStateAndATapShowsOneOnTheMap() {
        val main = Devices.open(groupId = 1)
        val rows = AppRun.rows(deliveryList(main))
        val group = Devices.serverGroups().first { it.id == 1 }
        // Maps each server status to its expected strip colour. getValue throws for any other
        // status, so an unexpected state fails here instead of comparing some other colour.
        val colours = mapOf("online" to R.color.material_green500, "ack" to R.color.material_yellow500)
        assertEquals(listOf("Truck 01", "Van 02"), Devices.texts(rows, R.id.tvDeviceName))
        // The statuses are checked first, so the loop below covers both colours and both
        // engine-icon states.
        assertEquals(listOf("online", "ack"), group.items.map { it.online })
        // zip pairs server devices with rows by position. This relies on the list keeping the
        // server's order, which the name assertion above has already checked.
        for ((device, row) in group.items.zip(rows)) {
            assertEquals(device.time, row.findViewById<TextView>(R.id.tvCreationDate).text)
            assertEquals(main.getColor(colours.getValue(device.online!!)), (row.findViewById<View>(R.id.llStatusColor).background as ColorDrawable).color)
            assertEquals(device.online == "online", row.findViewById<View>(R.id.ivEngineStatus).visibility == View.VISIBLE)
        }
        // The stop duration is read from the app's shared selected group, not from the server
        // data, so the expected text is whatever the app holds for Van 02.
        val van = Devices.shared(main).selectedGroup.value!!.items.first { it.name == "Van 02" }
        // The same speed view shows "55 km" for Truck 01 and the stop duration for Van 02, so the
        // row has to choose its text for each device.
        assertEquals(listOf("55 km", van.stop_duration), Devices.texts(rows, R.id.tvDeviceSpeed))
        rows[0].performClick()
        assertEquals(1, Devices.shared(main).observeSelectedDevice().value!!.id)
        assertEquals(true, Devices.shared(main).observeDrawersStatus().value)
    }

    @Test
    fun aRecycledRowShowsOnlyItsOwnDevicesSpeedAndStop() {
        // Setting group_id 1 on Car 03 makes group 1 list three devices, so this test waits for 3
        // and cannot use deliveryList.
        val main = Devices.open(groupId = 1) { data ->
            data.getAsJsonArray("devices").map { it.asJsonObject }.first { it["name"].asString == "Car 03" }.addProperty("group_id", 1)
        }
        val list = Devices.page<DevicesFragment>(main).requireView().findViewById<RecyclerView>(R.id.rvDevices)
        AppRun.waitUntil { list.adapter!!.itemCount == 3 }
        val adapter = list.adapter as DevicesAdapter
        // Binds one recycled row to each named device in turn, in the order given, looking up
        // their positions in currentList. The row returned shows the last device bound.
        fun boundTo(vararg names: String) = AppRun.reused(list, *names.map { name -> adapter.currentList.indexOfFirst { it.name == name } }.toIntArray())
        assertEquals("offline", adapter.currentList.first { it.name == "Car 03" }.online)
        // Car 03 is offline, unlike Truck 01 (online) and Van 02 (ack). A row moved from Car 03 to
        // Truck 01 must show the speed again, and a row moved from Van 02 to Car 03 must hide the
        // stop duration. Each bind therefore has to set both visibilities every time.
        assertEquals(View.VISIBLE, boundTo("Car 03", "Truck 01").findViewById<View>(R.id.tvDeviceSpeed).visibility)
        assertEquals(View.GONE, boundTo("Van 02", "Car 03").findViewById<View>(R.id.tvStopDuration).visibility)
    }

    @Test
    fun activeButtonStoresTheFlippedFlagOnTheServerAndTheRowShowsIt() {
        val main = Devices.open(groupId = 1)
        val list = deliveryList(main)
        val adapter = list.adapter as DevicesAdapter
        // The holder is looked up again after each action. findViewHolderForAdapterPosition
        // returns null when that position has no laid-out holder, and !! turns that into a
        // failure.
        fun button(name: String): RadioButton {
            Devices.shown(list)
            return list.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it.name == name })!!
                .itemView.findViewById(R.id.rbDeviceSelect)
        }
        // Reads the flag from the server's groups, so the test proves the change was stored and
        // not only shown.
        fun stored() = Devices.serverGroups().flatMap { it.items }.first { it.name == "Truck 01" }.device_data!!.active
        assertTrue(button("Truck 01").isChecked)
        button("Truck 01").performClick()
        AppRun.waitUntil { stored() == 0 && !button("Truck 01").isChecked }
        // a row that showed an active device, bound again to an inactive one, shows it unticked
        val (van, truck) = listOf("Van 02", "Truck 01").map { name -> adapter.currentList.indexOfFirst { it.name == name } }
        assertTrue(AppRun.reused(list, van).findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked)
        assertFalse(AppRun.reused(list, van, truck).findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked)
        // Clicking again must store 1 and tick the button, so the button switches both ways and
        // does not only clear.
        button("Truck 01").performClick()
        AppRun.waitUntil { stored() == 1 && button("Truck 01").isChecked }
    }

    @Test
    fun sheetShowsTheDeviceOnTheMapAndOpensItsHistoryCommandsAndForm() {
        val main = Devices.open(groupId = 1)
        val devices = Devices.page<DevicesFragment>(main)
        val list = deliveryList(main)
        // Opens the sheet from Truck 01's more icon and waits for the DeviceMoreFragment that the
        // list page's child fragment manager holds.
        fun sheet(): View {
            Devices.row(AppRun.rows(list), R.id.tvDeviceName, "Truck 01").findViewById<View>(R.id.ivDeviceMore).performClick()
            AppRun.waitUntil { devices.childFragmentManager.fragments.any { it is DeviceMoreFragment && it.view != null } }
            return devices.childFragmentManager.fragments.first { it is DeviceMoreFragment }.requireView()
        }
        val sheet = sheet()
        assertEquals("Truck 01", sheet.findViewById<TextView>(R.id.tvDeviceTitle).text)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Each pair is a button and how many days back it starts. Today gives from = to = today,
        // yesterday starts one day earlier, and week starts seven days earlier. The end date is
        // today in every case.
        for ((button, daysBack) in listOf(R.id.tvTodayHistory to 0, R.id.tvYesterdayHistory to 1, R.id.tvWeekHistory to 7)) {
            sheet.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent started by its own click.
            val started = shadowOf(main).nextStartedActivity
            assertEquals(HistoryDetailsActivity::class.java.name, started.component!!.className)
            val period = Gson().fromJson(started.getStringExtra("data"), HistorySelectActivity.DeviceHistoryData::class.java)
            val from = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysBack) }
            assertEquals(listOf(1, day.format(from.time), day.format(Calendar.getInstance().time)), listOf(period.device_id, period.from_date, period.to_date))
            // Only the today button is checked for a 00:00 start time; the other two are checked
            // by date only.
            if (daysBack == 0) assertEquals("00:00", period.from_time)
        }
        sheet.findViewById<View>(R.id.tvSendCommand).performClick()
        val command = shadowOf(main).nextStartedActivity
        assertEquals(GprsCommandsActivity::class.java.name, command.component!!.className)
        // With a default of 0, a missing extra fails the check instead of matching by chance.
        assertEquals(1, command.getIntExtra("device_id_incoming", 0))
        sheet.findViewById<View>(R.id.tvEdit).performClick()
        // The edit screen is started some time after the click. The wait uses peek so the intent
        // stays for the next line to take.
        AppRun.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(AddEditObjectActivity::class.java.name, edit.component!!.className)
        assertEquals(1, Gson().fromJson(edit.getStringExtra("edit_device_extra"), Device::class.java).id)
        sheet.findViewById<View>(R.id.tvShowOnMap).performClick()
        // Show on map must close the sheet and leave device 1 selected.
        AppRun.waitUntil { devices.childFragmentManager.fragments.none { it is DeviceMoreFragment } }
        assertEquals(1, Devices.shared(main).observeSelectedDevice().value!!.id)
    }

    @Test
    fun eventsOfTheSelectedDevicePageOnScrollFromTheServersFirstPageAndATapShowsOne() {
        // Adds 25 overspeed events for device 1, with ids 1001 to 1025 and min_ago 61 to 85, so
        // more than one page is needed.
        val main = Devices.open(groupId = 1) { data ->
            for (n in 1..25) data.getAsJsonArray("events").add(JsonParser().parse(
                """{"id":${1000 + n},"user_id":1,"device_id":1,"type":"overspeed","message":"Overspeed","min_ago":${60 + n},"lat":54.68,"lng":25.27,"speed":70,"address":"-"}"""))
        }
        val list = selectTruckAndOpen<DeviceEventsFragment>(main, R.id.deviceEventsFragment).findViewById<RecyclerView>(R.id.rvEvents)
        val adapter = list.adapter as NotificationsAdapter
        // The first page holds 20 events.
        AppRun.waitUntil { adapter.itemCount == 20 }
        // Each pass scrolls far past the end so the list asks for the next page. The wait ends at
        // 27, which is 20 + 7, the 25 added events plus two that the data already holds for device
        // 1.
        AppRun.waitUntil {
            Devices.shown(list)
            list.scrollBy(0, 100_000)
            adapter.itemCount == 27
        }
        // Lets any further loading finish, so a page appended twice would show up as repeated ids
        // in the count below.
        AppRun.settle()
        assertEquals(27, adapter.currentList.map { it.id }.distinct().size)
        assertTrue(adapter.currentList.all { it.device_id == 1 })
        AppRun.rows(list)[3].performClick()
        assertEquals(adapter.currentList[3].id, Devices.shared(main).selectedEvent.value!!.id)
    }

    @Test
    fun infoShowsTheSelectedDeviceAndItsSensorsFollowsItsUpdatesAndOpensItsServices() {
        val main = Devices.open(groupId = 1)
        val info = selectTruckAndOpen<DeviceInfoFragment>(main, R.id.deviceInfoFragment)
        val sensors = info.findViewById<RecyclerView>(R.id.rvSensors)
        AppRun.waitUntil { sensors.adapter!!.itemCount == 2 }
        assertEquals("Truck 01", info.findViewById<TextView>(R.id.tvDeviceName).text)
        assertEquals(listOf("Ignition", "Battery"), Devices.texts(AppRun.rows(sensors), R.id.tvSensorName))
        // Pushes a new position with speed 77 for device 1. The info page must show it with no
        // tap, and the startsWith check leaves the unit after the number unchecked.
        Devices.server.report(1, 54.7, 25.3, 77)
        AppRun.waitUntil(30) { info.findViewById<TextView>(R.id.tvDeviceSpeed).text.startsWith("77 ") }
        info.findViewById<View>(R.id.btnServices).performClick()
        val services = shadowOf(main).nextStartedActivity
        assertEquals(DeviceServicesActivity::class.java.name, services.component!!.className)
        assertEquals(1, services.getIntExtra(DeviceServicesActivity.DEVICE_ID, 0))
    }
}
