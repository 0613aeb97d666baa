/*
 * Robolectric tests for the drawer's Groups page. Three tests open the main screen through
 * Devices.open and use the groups list and the create/edit dialog, then check the stored
 * preference, the rows and the groups on the server. The last test drives
 * SaveEditDevicesGroupsFragmentDialogViewModel directly, with no screen, to check paging, how
 * selected devices are counted and both refusal messages. The helpers wait for each adapter to
 * fill before reading rows.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.SaveEditDevicesGroupsDialogFragment
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import net.alexandroid.shpref.ShPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The drawer's Groups page: picking a group, and the dialog that edits or creates one, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private var started = false

    @After
    fun stopServer() {
        if (started) Devices.close()
    }

    private fun open(): MainMapActivity = Devices.open().also { started = true }

    private fun groupsList(main: MainMapActivity): RecyclerView {
        val list = Devices.page<DevicesGroupsFragment>(main).requireView().findViewById<RecyclerView>(R.id.rvGroups)
        // Waits for one row per group in the shared devices call result, so the wait matches
        // however many groups come back.
        AppRun.waitUntil { list.adapter!!.itemCount == Devices.shared(main).getDevicesCallResult().value!!.size }
        return list
    }

    /** The group dialog opened by [tap] on the Groups page, once it lists the account's devices: (dialog view, device rows). */
    private fun dialog(main: MainMapActivity, tag: String, tap: (View) -> Unit): Pair<View, RecyclerView> {
        val groups = Devices.page<DevicesGroupsFragment>(main)
        tap(groups.requireView())
        AppRun.waitUntil { groups.childFragmentManager.findFragmentByTag(tag)?.view != null }
        val view = groups.childFragmentManager.findFragmentByTag(tag)!!.requireView()
        val devices = view.findViewById<RecyclerView>(R.id.rvGroupDevices)
        AppRun.waitUntil { devices.adapter!!.itemCount == 3 }
        return view to devices
    }

    /**
     * Each row is itself a CheckBox whose text is the device name.
     */
    private fun ticks(devices: RecyclerView) = AppRun.rows(devices).map { (it as CheckBox).text.toString() to it.isChecked }

    /**
     * A click flips the tick, so using this on a ticked device unticks it.
     */
    private fun tick(devices: RecyclerView, name: String) = AppRun.rows(devices).first { (it as CheckBox).text == name }.performClick()

    private fun groupTitles(main: MainMapActivity) = Devices.texts(AppRun.rows(groupsList(main)), R.id.tvGroupTitle)

    @Test
    fun tappingAGroupStoresItAndTurnsTheDrawerToItsDevices() {
        val main = open()
        assertEquals(listOf("Ungrouped", "Delivery", "Service cars"), groupTitles(main))
        Devices.row(AppRun.rows(groupsList(main)), R.id.tvGroupTitle, "Delivery").performClick()
        val pager = main.findViewById<ViewPager>(R.id.vpNavigation)
        assertTrue((pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem) is DevicesFragment)
        // With -1 as the default, a missing preference fails instead of matching.
        assertEquals(1, ShPref.getInt("selectedGroupId", -1))
        val list = Devices.page<DevicesFragment>(main).requireView().findViewById<RecyclerView>(R.id.rvDevices)
        AppRun.waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Truck 01", "Van 02"), Devices.texts(AppRun.rows(list), R.id.tvDeviceName))
    }

    @Test
    fun editingAGroupShowsItsDevicesTickedAndSavesTitleAndTicks() {
        val main = open()
        val (view, devices) = dialog(main, SaveEditDevicesGroupsDialogFragment.EDIT_EXISTING) {
            Devices.row(AppRun.rows(groupsList(main)), R.id.tvGroupTitle, "Delivery").findViewById<View>(R.id.ivGroupMore).performClick()
        }
        assertEquals("Delivery", view.findViewById<EditText>(R.id.etGroupTitle).text.toString())
        // Rows are in name order, and Delivery's members, Truck 01 and Van 02, start ticked.
        assertEquals(listOf("Car 03" to false, "Truck 01" to true, "Van 02" to true), ticks(devices))
        view.findViewById<EditText>(R.id.etGroupTitle).setText("Deliveries")
        // Unticks Van 02 and ticks Car 03, so the saved group should hold Car 03 and Truck 01.
        tick(devices, "Van 02")
        tick(devices, "Car 03")
        view.findViewById<View>(R.id.btnSaveGroup).performClick()
        AppRun.waitUntil { groupTitles(main).contains("Deliveries") }
        // Sorted because only membership is checked, not the server's order.
        assertEquals(listOf("Car 03", "Truck 01"), Devices.serverGroups().first { it.id == 1 }.items.mapNotNull { it.name }.sorted())
    }

    @Test
    fun creatingAGroupStartsUntickedRefusesNoDeviceAndSavesTheTickedOnes() {
        val main = open()
        val (view, devices) = dialog(main, SaveEditDevicesGroupsDialogFragment.CREATE_NEW) {
            it.findViewById<View>(R.id.fabAddGroup).performClick()
        }
        assertEquals(listOf("Car 03" to false, "Truck 01" to false, "Van 02" to false), ticks(devices))
        view.findViewById<EditText>(R.id.etGroupTitle).setText("Trailers")
        // Saving with nothing ticked must bring up the refusal toast. Only the save after Van 02
        // is ticked creates the group.
        view.findViewById<View>(R.id.btnSaveGroup).performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Select at least one device" }
        tick(devices, "Van 02")
        view.findViewById<View>(R.id.btnSaveGroup).performClick()
        AppRun.waitUntil { groupTitles(main).contains("Trailers") }
        assertEquals(listOf("Van 02"), Devices.serverGroups().first { it.title == "Trailers" }.items.map { it.name })
    }

    @Test
    fun groupSaveCountsEachLoadedDeviceOnceAgainstThe150LimitAndRefusesNoDevices() {
        val big = SaveEditDevicesGroupsFragmentDialogViewModel()
        // 250 devices with ids 1 to 250, of which ids 1 to 120 start selected.
        big.setIncomesDevicesList((1..250).map { n -> Device().apply { id = n; selected = n <= 120 } })
        // Devices load in pages of 100. The first page loads by itself, and paginateList adds the
        // second, for 200 in all.
        AppRun.waitUntil { big.lastSavedList.size == 100 }
        big.paginateList()
        AppRun.waitUntil { big.lastSavedList.size == 200 }
        // The selected ids across both loaded pages come back exactly once each, 1 to 120, so
        // joining the pages adds no duplicates.
        assertEquals((1..120).toList(), big.getLastSavedListIDS().sorted())
        // Selects ids 1 to 151 among the shown devices, which is one over 150, so the save must be
        // refused with the limit message.
        big.displayList.forEach { it.selected = it.id <= 151 }
        big.saveGroup(SaveEditDevicesGroupsDialogFragment.CREATE_NEW)
        assertEquals("Group can have less that 150 devices", big.getErrorMessageObserver().value)
        val none = SaveEditDevicesGroupsFragmentDialogViewModel()
        none.setIncomesDevicesList(listOf())
        // An empty device list gives an empty page, not null, and saving it is refused for having
        // no device.
        assertEquals(listOf<Device>(), none.paginatedList.value)
        none.saveGroup(SaveEditDevicesGroupsDialogFragment.CREATE_NEW)
        assertEquals("Select at least one device", none.getErrorMessageObserver().value)
    }
}
