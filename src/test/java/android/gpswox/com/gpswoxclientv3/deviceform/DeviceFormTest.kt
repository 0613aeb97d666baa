/*
 * Drives the device add and edit form through the user interface, from the main screen to the
 * saved result. Each test calls DeviceForm.start to get a private server built from a new copy of
 * data.json, optionally changing one seeded device first. It then opens the form, fills its pages
 * or the icon picker, and saves through saveAndReload, which returns the device as the reloaded
 * main screen lists it. Dialog choices always go through dialogItems and then pickInDialog, in
 * that order, because pickInDialog acts on whichever list dialog opened last.
 */
package android.gpswox.com.gpswoxclientv3.deviceform

import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.deviceform.DeviceForm.dialogItems
import android.gpswox.com.gpswoxclientv3.deviceform.DeviceForm.formPage
import android.gpswox.com.gpswoxclientv3.deviceform.DeviceForm.pick
import android.gpswox.com.gpswoxclientv3.deviceform.DeviceForm.pickInDialog
import android.gpswox.com.gpswoxclientv3.deviceform.DeviceForm.saveAndReload
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.ArrowFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.IconsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.RotatingIconsFragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import net.alexandroid.shpref.ShPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.URL
import javax.imageio.ImageIO

/** Adding and editing a device, its form's pages and its icon picker, from the main screen, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class DeviceFormTest {

    /**
     * Runs after every test, including failed ones, and stops the server that test started; start
     * builds a fresh one each time, so no test sees another's saved devices.
     */
    @After
    fun stopServer() = DeviceForm.stop()

    /** Changes the seeded device [id] of data.json. */
    private fun device(id: Int, change: JsonObject.() -> Unit): (JsonObject) -> Unit = { data ->
        data.getAsJsonArray("devices").map { it.asJsonObject }.first { it.get("id").asInt == id }.change()
    }

    /**
     * The save button tracks the two required fields: it is hidden with no name, still hidden with
     * only a name, and shown once an IMEI is also filled.
     */
    @Test
    fun addNewDeviceShowsSaveOnlyWithNameAndImeiShowsARefusalAndListsTheSavedDevice() {
        val main = DeviceForm.start()
        val form = DeviceForm.openToAdd(main)
        // isOrWillBeShown is read instead of plain visibility because showing or hiding the button
        // may still be animating.
        val fab = form.findViewById<FloatingActionButton>(R.id.fabSaveDevice)
        // Selecting the main page first makes sure its fields exist before text is typed into
        // them.
        val page = formPage(form, R.id.addEditMainFragment)
        assertFalse(fab.isOrWillBeShown)
        page.findViewById<EditText>(R.id.etDeviceName).setText("Tractor 05")
        assertFalse(fab.isOrWillBeShown)
        page.findViewById<EditText>(R.id.etDeviceImei).setText("358000000000011")
        assertTrue(fab.isOrWillBeShown)

        fab.performClick()
        // The server's refusal comes back on the main looper, so the test waits for a toast before
        // reading its text.
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The imei has already been taken.", ShadowToast.getTextOfLatestToast())
        // A refused save must leave the form open so the IMEI can be corrected and saved again.
        assertFalse(form.isFinishing)

        page.findViewById<EditText>(R.id.etDeviceImei).setText("358000000000055")
        // The returned device is read from the reloaded list, so a matching IMEI shows that the
        // second save reached the server.
        assertEquals("358000000000055", saveAndReload(form, main, "Tractor 05").device_data!!.imei)
        // The marker list is filled separately from the device list, so it is awaited rather than
        // checked at once.
        AppRun.waitUntil { DeviceForm.shared(main).observeDevicesListForMarkers().value!!.any { it.name == "Tractor 05" } }
    }

    @Test
    fun editFromTheDeviceSheetFillsTheFormAndSavesAChangeKeepingTheOtherValues() {
        // Changes device 1 before the server loads it; min_fuel_thefts 20 and the notes are values
        // the test never types but expects to survive the save.
        val main = DeviceForm.start(device(1) { addProperty("min_fuel_thefts", 20); addProperty("additional_notes", "Keys at the desk") })
        val form = DeviceForm.openToEdit(main, "Delivery", "Truck 01")
        val page = formPage(form, R.id.addEditMainFragment)
        // An edited device's values reach the form asynchronously, so the test waits for both name
        // and group before reading the other fields.
        AppRun.waitUntil { page.findViewById<EditText>(R.id.etDeviceName).text.toString() == "Truck 01" && page.findViewById<TextView>(R.id.tvGroup).text == "Delivery" }
        assertEquals("UTC 00:00", page.findViewById<TextView>(R.id.tvTimezone).text)
        assertEquals("Keys at the desk", page.findViewById<EditText>(R.id.etAdditionalNotes).text.toString())
        // When editing, name and IMEI are already filled, so the save button is expected to show
        // without any typing.
        assertTrue(form.findViewById<FloatingActionButton>(R.id.fabSaveDevice).isOrWillBeShown)

        page.findViewById<EditText>(R.id.etPlateNumber).setText("TRK 101")
        val data = saveAndReload(form, main, "Truck 01").device_data!!
        assertEquals(listOf("TRK 101", "Keys at the desk"), listOf(data.plate_number, data.additional_notes))
        // min_fuel_fillings 10 is expected from the seeded device and min_fuel_thefts 20 from the
        // change above; neither is touched on the form.
        assertEquals(listOf(10, 20), listOf(data.min_fuel_fillings, data.min_fuel_thefts))
    }

    @Test
    fun pagesPickGroupTimeZoneAndMeasurementFromTheCachedDataAndCheckTheTailColour() {
        val main = DeviceForm.start()
        val form = DeviceForm.openToAdd(main)
        val page = formPage(form, R.id.addEditMainFragment)
        page.findViewById<EditText>(R.id.etDeviceName).setText("Tractor 06")
        page.findViewById<EditText>(R.id.etDeviceImei).setText("358000000000066")
        page.findViewById<EditText>(R.id.etVin).setText("VIN0006")
        val tvGroup = page.findViewById<TextView>(R.id.tvGroup)
        // Picking position 2, Service cars, is expected to save as group_id 2, as asserted after
        // saving.
        assertEquals(listOf("Ungrouped", "Delivery", "Service cars"), dialogItems(tvGroup))
        pickInDialog(2)
        assertEquals("Service cars", tvGroup.text)
        val tvTimezone = page.findViewById<TextView>(R.id.tvTimezone)
        // Only the count is checked; position 2 is expected to read UTC -05:00 and to save as
        // timezone_id 3.
        assertEquals(3, dialogItems(tvTimezone).size)
        pickInDialog(2)
        assertEquals("UTC -05:00", tvTimezone.text)

        // Switching the bottom navigation shows another page, so the parameters page is fetched
        // through formPage before use.
        val parameters = formPage(form, R.id.addEditParametersFragment)
        val tvMeasurement = parameters.findViewById<TextView>(R.id.tvMeasurement)
        // MPG at position 1 is expected to save as fuel_measurement_id 2.
        assertEquals(listOf("l/100km", "MPG"), dialogItems(tvMeasurement))
        pickInDialog(1)
        assertEquals("MPG", tvMeasurement.text)
        parameters.findViewById<EditText>(R.id.etMinFuelThefts).setText("7")
        val etTailColor = parameters.findViewById<EditText>(R.id.etTailColor)
        // Upper-case hex is expected to set a field error; the lower-case value typed next is what
        // the save keeps.
        etTailColor.setText("#FF0000")
        assertNotNull(etTailColor.error)
        etTailColor.setText("#ff0000")

        val data = saveAndReload(form, main, "Tractor 06").device_data!!
        // Order is group, time zone, measurement, minimum fuel thefts, matching the picks and
        // typed value above.
        assertEquals(listOf(2, 3, 2, 7), listOf(data.group_id, data.timezone_id, data.fuel_measurement_id, data.min_fuel_thefts))
        assertEquals(listOf("#ff0000", "VIN0006"), listOf(data.tail_color, data.vin))
    }

    /**
     * Picks one colour for each of the four arrow states in the picker's arrow tab and expects
     * them saved with icon type arrow.
     */
    @Test
    fun arrowTabSetsTheFourColoursAndTheFormSavesThem() {
        val main = DeviceForm.start()
        val form = DeviceForm.openToEdit(main, "Delivery", "Truck 01")
        // Waiting for the save button means the edited device has been loaded before its icon page
        // is used.
        AppRun.waitUntil { form.findViewById<FloatingActionButton>(R.id.fabSaveDevice).isOrWillBeShown }
        // The tap starts the picker for a result; pick runs it, lets the lambda work it, and hands
        // its result back to the form.
        formPage(form, R.id.addEditIconFragment).findViewById<View>(R.id.btnSelectIcon).performClick()
        pick(form) { picker ->
            val fm = (picker as AppCompatActivity).supportFragmentManager
            AppRun.waitUntil { fm.fragments.any { it is ArrowFragment && it.view != null } }
            val arrow = fm.fragments.first { it is ArrowFragment }.requireView()
            // Positions map onto this list: 1 is Blue for moving, 4 Red for stopped, 0 Black for
            // engine idle, 5 Yellow for offline, matching the lower-case colours asserted after
            // saving.
            assertEquals(listOf("Black", "Blue", "Green", "Orange", "Red", "Yellow"), dialogItems(arrow.findViewById(R.id.btnColorMoving)))
            pickInDialog(1)
            dialogItems(arrow.findViewById(R.id.btnColorStopped)); pickInDialog(4)
            dialogItems(arrow.findViewById(R.id.btnColorEngineIdle)); pickInDialog(0)
            dialogItems(arrow.findViewById(R.id.btnColorOffline)); pickInDialog(5)
            // The picker must finish after this tap, since pick waits for that before returning
            // its result.
            arrow.findViewById<View>(R.id.btnSaveArrowColorSelect).performClick()
        }
        val device = saveAndReload(form, main, "Truck 01")
        val colors = device.icon_colors!!
        assertEquals(listOf("blue", "red", "black", "yellow"), listOf(colors.moving, colors.stopped, colors.engine, colors.offline))
        assertEquals("arrow", device.device_data!!.icon_type)
    }

    @Test
    fun iconTabsShowTheServedIconsWithTheCurrentOneMarkedAndATapIsSaved() {
        // Giving device 2 icon_id 1 gives the icon tab a current icon to mark.
        val main = DeviceForm.start(device(2) { addProperty("icon_id", 1) })
        val form = DeviceForm.openToEdit(main, "Delivery", "Van 02")
        AppRun.waitUntil { form.findViewById<FloatingActionButton>(R.id.fabSaveDevice).isOrWillBeShown }
        formPage(form, R.id.addEditIconFragment).findViewById<View>(R.id.btnSelectIcon).performClick()
        pick(form) { picker ->
            val pages = picker.findViewById<ViewPager>(R.id.vpIconsSelect).adapter as FragmentPagerAdapter
            // The picker's pages are expected in this order: arrow, rotating, plain icons.
            assertEquals(listOf(ArrowFragment::class.java, RotatingIconsFragment::class.java, IconsFragment::class.java),
                (0 until pages.count).map { pages.getItem(it).javaClass })
            val bnv = picker.findViewById<BottomNavigationView>(R.id.bnvIcons)

            // Selecting a bottom item switches the picker's page; shown then waits for that page's
            // icons and lays the list out.
            bnv.selectedItemId = R.id.icon
            val icons = shown(picker as AppCompatActivity, IconsFragment::class.java, 3)
            val primary = ContextCompat.getColor(picker, R.color.primary)
            // Only the first card is expected in the primary colour, marking the device's current
            // icon.
            assertEquals(listOf(true, false, false), (0..2).map { (icons.getChildAt(it) as CardView).cardBackgroundColor.defaultColor == primary })
            // a card that showed the current icon, bound again to another, is plain
            assertNotEquals(primary, (AppRun.reused(icons, 0, 1) as CardView).cardBackgroundColor.defaultColor)
            // The rows load these with Glide, which cannot decode here (no exifinterface on the class path): the server's answer is read instead.
            val root = ShPref.getString("base_app_url").replace("/api", "")
            // The base URL ends in /api/, so removing /api leaves the server root that the served
            // icon paths are appended to.
            val paths = ViewModelProviders.of(picker).get(IconSelectViewModel::class.java).observeIconsInfo().value!!.deviceIconsGrouped.icon.map { it.path }
            // ImageIO.read returns null when no reader recognises the data, so each path must
            // serve a decodable picture.
            assertTrue(paths.all { ImageIO.read(URL(root + it)) != null })

            bnv.selectedItemId = R.id.rotating
            // Tapping the second rotating icon is expected to save icon_id 5 with icon type
            // rotating.
            shown(picker, RotatingIconsFragment::class.java, 2).getChildAt(1).performClick()
        }
        // icon_id and icon_type are read back from the reloaded device list, not from the form.
        val data = saveAndReload(form, main, "Van 02").device_data!!
        assertEquals(listOf(5, "rotating"), listOf(data.icon_id, data.icon_type))
    }

    /** The laid-out list of the picker's page [page] once it shows [count] icons. */
    private fun shown(picker: AppCompatActivity, page: Class<out Fragment>, count: Int): RecyclerView {
        // A page's fragment gets its view only once its tab is shown, so that view is awaited
        // before the list is looked up.
        AppRun.waitUntil { picker.supportFragmentManager.fragments.any { it.javaClass == page && it.view != null } }
        val rv = picker.supportFragmentManager.fragments.first { it.javaClass == page }.requireView().findViewById<RecyclerView>(R.id.rvIcons)
        // Icons load asynchronously; if the count is never reached, waitUntil fails the test after
        // its timeout.
        AppRun.waitUntil { rv.adapter!!.itemCount == count }
        // Measuring and laying out at 480 by 800 makes the list create its row views, so
        // getChildAt returns actual cards.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv
    }
}
