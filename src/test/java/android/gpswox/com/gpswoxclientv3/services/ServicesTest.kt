/*
 * Robolectric tests for a device's services, their checklists, checklist rows, photos, signatures
 * and checklist templates. openServices walks the app as a user would: sign in, pick the device's
 * group and row, switch to the info tab and tap services. It then builds DeviceServicesActivity
 * from the started intent and keeps its controller in list. Test data is made before that list
 * loads, through NetworkingManager calls run synchronously with execute, and results are checked
 * against what the same API returns. Loading is asynchronous throughout, so each step waits with
 * waitFor, which adds the last toast to the failure message.
 */
package android.gpswox.com.gpswoxclientv3.services

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceChecklistsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.SignatureView
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsAdapter
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

/** A device's services and their checklists, reached from the device's info page, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * Each use of api constructs a new NetworkingManager.
     */
    private val api get() = NetworkingManager()
    /**
     * Set by openServices. Tests that call list.pause().resume() to make the services list load
     * again must have called openServices first.
     */
    private lateinit var list: ActivityController<DeviceServicesActivity>

    /** AppRun.waitUntil, naming the last toast (the app's error text) when the condition is not reached. */
    private fun waitFor(done: () -> Boolean) = try {
        AppRun.waitUntil(done = done)
    } catch (e: AssertionError) {
        // Keeps the original failure as the cause and adds the app's last message to it.
        throw AssertionError("condition not reached in time; last toast: " + ShadowToast.getTextOfLatestToast(), e)
    }

    /** Signs in, runs [before], picks [device] in the devices list, opens its info page and taps "services". */
    private fun openServices(device: String, before: () -> Unit = {}): DeviceServicesActivity {
        val main = AppRun.signIn()
        // Runs after sign-in and before the services screen exists, so data made here is present
        // on its first load.
        before()
        val fragments = main.supportFragmentManager
        waitFor { fragments.fragments.any { it is DevicesGroupsFragment && it.view != null } }
        val groups = fragments.fragments.first { it is DevicesGroupsFragment }.requireView().findViewById<RecyclerView>(R.id.rvGroups)
        waitFor { groups.adapter!!.itemCount > 0 }
        // The group holding the device, then the device's row once the devices list (refilled
        // asynchronously) shows it.
        val group = (groups.adapter as DevicesGroupsAdapter).currentList.indexOfFirst { g -> g.items.any { it.name == device } }
        AppRun.rows(groups)[group].performClick()
        // Looks the row up again on each call, and yields null until the devices fragment has a
        // view and a row with this name.
        fun row() = fragments.fragments.firstOrNull { it is DevicesFragment && it.view != null }?.requireView()
            ?.findViewById<RecyclerView>(R.id.rvDevices)?.let { devices -> AppRun.rows(devices).firstOrNull { it.findViewById<TextView>(R.id.tvDeviceName).text == device } }
        waitFor { row() != null }
        row()!!.performClick()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.deviceInfoFragment
        // Waits until the info page shows this device, so the services button opens this device's
        // services.
        waitFor { (fragments.findFragmentById(R.id.flContainer) as? DeviceInfoFragment)?.view?.findViewById<TextView>(R.id.tvDeviceName)?.text == device }
        fragments.findFragmentById(R.id.flContainer)!!.requireView().findViewById<View>(R.id.btnServices).performClick()
        // The button only started an activity. Building it from that intent and keeping the
        // controller lets tests pause and resume it.
        list = Robolectric.buildActivity(DeviceServicesActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        return list.get()
    }

    private fun services(a: Activity) = a.findViewById<RecyclerView>(R.id.rvServices)

    private fun serviceRow(a: Activity, name: String): View {
        // Waits for the row to appear, since the list fills asynchronously, then returns the first
        // match.
        waitFor { AppRun.rows(services(a)).any { it.findViewById<TextView>(R.id.tvServiceName).text == name } }
        return AppRun.rows(services(a)).first { it.findViewById<TextView>(R.id.tvServiceName).text == name }
    }

    private fun shownServices(a: Activity) = AppRun.rows(services(a)).map { it.findViewById<TextView>(R.id.tvServiceName).text.toString() }

    /**
     * The request is synchronous, and body()!! throws when the response has no body.
     */
    private fun serverServices(deviceId: Int) = api.getServicesByDevice(deviceId).execute().body()!!.data

    /** A days service of Van 02 made on the server, with a checklist from each of [templates]. */
    private fun serviceOnServer(name: String, vararg templates: Int): Int {
        // Makes a days-based service with a 30 interval on VAN and returns the id the server
        // assigned.
        val id = api.createNewService(VAN, mapOf("name" to name, "expiration_by" to "days", "interval" to "30", "last_service" to "2026-01-01"))
            .execute().body()!!.id
        // Each template id is attached in turn, and the responses are not checked.
        templates.forEach { api.addTemplateToServiceChecklist(id, it).execute() }
        return id
    }

    private fun checklists(serviceId: Int): List<Data> = api.getServicesChecklist(serviceId).execute().body()!!.data!!

    /** The service's form, opened from its row. */
    private fun openService(a: DeviceServicesActivity, name: String): ServiceAddEditActivity {
        serviceRow(a, name).performClick()
        return AppRun.next(a) as ServiceAddEditActivity
    }

    /**
     * The visible page is the first child fragment of the navHost fragment, or null before one is
     * shown.
     */
    private fun page(form: ServiceAddEditActivity): Fragment? =
        form.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.fragments.firstOrNull()

    private fun checklistPage(form: ServiceAddEditActivity): ServiceChecklistsFragment {
        // Selecting the tab navigates to the checklist page, whose view appears asynchronously.
        form.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.serviceChecklistsFragment
        waitFor { (page(form) as? ServiceChecklistsFragment)?.view != null }
        return page(form) as ServiceChecklistsFragment
    }

    private fun cards(page: Fragment) = AppRun.rows(page.requireView().findViewById(R.id.rvChecklists))

    private fun card(page: Fragment, name: String) = cards(page).first { it.findViewById<TextView>(R.id.tvServiceName).text == name }

    private fun dialog(host: Fragment, tag: String): DialogFragment {
        // The dialogs are child fragments of host found by tag, and this waits until the dialog's
        // view exists.
        waitFor { (host.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return host.childFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** The rows dialog of the service's first checklist, from Van 02's services list. */
    private fun openRows(serviceName: String): Pair<ServiceAddEditActivity, DialogFragment> {
        // One PRE_START template gives the new service exactly one checklist, hence one card.
        val form = openService(openServices("Van 02") { serviceOnServer(serviceName, PRE_START) }, serviceName)
        val page = checklistPage(form)
        waitFor { cards(page).size == 1 }
        cards(page)[0].performClick()
        // The form is returned too, so photo tests can deliver activity results to it.
        return form to dialog(page, "checklist_rows")
    }

    private fun rowViews(rows: DialogFragment) = AppRun.rows(rows.requireView().findViewById(R.id.rvRows))

    private fun rowView(rows: DialogFragment, activity: String) = rowViews(rows).first { it.findViewById<TextView>(R.id.tvActivity).text == activity }

    @Test
    fun servicesListShowsEachServicesNameAndExpiry() {
        val services = openServices("Truck 01")
        val expected = serverServices(TRUCK)
        // Waits for the loader to hide, so the comparison sees the finished list.
        waitFor { services.findViewById<View>(R.id.pbLoader).visibility == View.GONE }
        // Sorted on both sides, so only the names count, not their order.
        assertEquals(expected.map { it.name }.sorted(), shownServices(services).sorted())
        val oil = expected.first { it.name == "Oil change" }
        val insurance = expected.first { it.name == "Insurance" }
        // The two rows are checked against different fields: expires for one, expiresDate for the
        // other.
        assertEquals(oil.expires, serviceRow(services, "Oil change").findViewById<TextView>(R.id.tvExpirationDate).text.toString())
        assertEquals(insurance.expiresDate, serviceRow(services, "Insurance").findViewById<TextView>(R.id.tvExpirationDate).text.toString())
    }

    @Test
    fun aDeviceWithoutServicesShowsNoData() {
        val services = openServices("Car 03")
        waitFor { services.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE }
        // With no services, the list is hidden and the no-data text shows instead.
        assertEquals(View.GONE, services(services).visibility)
    }

    @Test
    fun deletingAServiceFromItsRowRemovesItFromTheServerAndTheList() {
        val services = openServices("Van 02") { serviceOnServer("Brake check") }
        serviceRow(services, "Brake check").findViewById<View>(R.id.fabDelete).performClick()
        waitFor { "Brake check" !in shownServices(services) }
        // The row is gone from the screen and also from the server.
        assertTrue(serverServices(VAN).none { it.name == "Brake check" })
    }

    @Test
    fun addingAServiceValidatesSavesClosesAndListsIt() {
        val services = openServices("Van 02")
        services.findViewById<View>(R.id.fabAdd).performClick()
        val form = AppRun.next(services) as ServiceAddEditActivity
        val by = form.findViewById<Spinner>(R.id.spExpirationBy)
        // The spinner is filled asynchronously, with three options.
        waitFor { by.adapter?.count == 3 }
        assertEquals(listOf("Days", "Odometer", "Engine hours"), (0 until 3).map { by.adapter.getItem(it) })
        // The current values line shows the device's odometer and engine hours.
        assertEquals("Odometer: 56200, engine hours: 1290", form.findViewById<TextView>(R.id.tvCurrentValues).text.toString())
        form.findViewById<View>(R.id.fabSave).performClick()
        // Saving with an empty name sets an error on the name field.
        assertEquals(form.getString(R.string.b2_service_name_required), form.findViewById<EditText>(R.id.etServiceName).error?.toString())
        form.findViewById<EditText>(R.id.etServiceName).setText("Tyre rotation")
        by.setSelection(1)
        form.findViewById<EditText>(R.id.etInterval).setText("5000")
        form.findViewById<EditText>(R.id.etLastService).setText("56000")
        form.findViewById<View>(R.id.fabSave).performClick()
        waitFor { form.isFinishing }
        val saved = serverServices(VAN).first { it.name == "Tyre rotation" }
        // The choice is stored as "odometer" with interval 5000.
        assertEquals("odometer" to 5000, saved.expirationBy to saved.interval)
        // Pausing and resuming the list screen makes it load again, so the new service shows.
        list.pause().resume()
        serviceRow(services, "Tyre rotation")
    }

    @Test
    fun editingAServiceOpensItFilledAndSavesTheChange() {
        val services = openServices("Van 02") { serviceOnServer("Filter check") }
        val form = openService(services, "Filter check")
        val name = form.findViewById<EditText>(R.id.etServiceName)
        // Waits until the form is filled from the server and its spinner is ready.
        waitFor { name.text.toString() == "Filter check" && form.findViewById<Spinner>(R.id.spExpirationBy).adapter != null }
        // The last service field shows the stored value.
        assertEquals("2026-01-01", form.findViewById<EditText>(R.id.etLastService).text.toString())
        name.setText("Air filter check")
        form.findViewById<View>(R.id.fabSave).performClick()
        waitFor { form.isFinishing }
        // Exactly one service has the new name and it keeps interval 30, so the edit changed the
        // existing service instead of adding one.
        assertEquals(listOf(30), serverServices(VAN).filter { it.name == "Air filter check" }.map { it.interval })
        list.pause().resume()
        waitFor { "Air filter check" in shownServices(services) && "Filter check" !in shownServices(services) }
    }

    @Test
    fun checklistPageListsChecklistsMarksCompletedOnesAndDeletes() {
        var serviceId = 0
        val services = openServices("Van 02") {
            serviceId = serviceOnServer("Lights check", PRE_START, OIL_SERVICE)
            // Marks every row of the Pre-start checklist completed on the server, which should
            // turn its card green.
            checklists(serviceId).first { it.name == "Pre-start check" }.rows.forEach { api.sendChecklistRowCompletedStatus(it.id, 1).execute() }
        }
        val page = checklistPage(openService(services, "Lights check"))
        waitFor { cards(page).size == 2 }
        val green = ContextCompat.getColor(page.requireContext(), R.color.material_green400)
        assertEquals(green, (card(page, "Pre-start check") as CardView).cardBackgroundColor.defaultColor)
        // The open checklist's card is plain, also when it reuses the completed one's card.
        val order = cards(page).map { it.findViewById<TextView>(R.id.tvServiceName).text }
        val reused = AppRun.reused(page.requireView().findViewById(R.id.rvChecklists), order.indexOf("Pre-start check"), order.indexOf("Oil service"))
        assertNotEquals(green, (reused as CardView).cardBackgroundColor.defaultColor)
        // A checklist card shows "Service checklist" in the field that service rows use for
        // expiry.
        assertEquals("Service checklist", card(page, "Oil service").findViewById<TextView>(R.id.tvExpirationDate).text.toString())
        card(page, "Oil service").findViewById<View>(R.id.fabDelete).performClick()
        waitFor { cards(page).size == 1 }
        // Only the other checklist is left on the server.
        assertEquals(listOf("Pre-start check"), checklists(serviceId).map { it.name })
    }

    private fun pickTemplate(page: ServiceChecklistsFragment, name: String) {
        page.requireView().findViewById<View>(R.id.fabAddChecklist).performClick()
        // The template picker is an AlertDialog shown asynchronously.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() }
        // Taps the template's item by its position; the name must be in the list, or indexOf gives
        // -1.
        picker.listView.performItemClick(null, items.indexOf(name), 0)
    }

    @Test
    fun aTemplateAttachesAsAChecklistToASavedService() {
        var serviceId = 0
        val services = openServices("Van 02") { serviceId = serviceOnServer("Wiper check") }
        val page = checklistPage(openService(services, "Wiper check"))
        // A new service starts with no checklists.
        waitFor { page.requireView().findViewById<View>(R.id.tvNoChecklists).visibility == View.VISIBLE }
        pickTemplate(page, "Pre-start check")
        waitFor { cards(page).size == 1 }
        // The checklist's rows are copied from the template, in order.
        assertEquals(listOf("Check tyres", "Check lights"), checklists(serviceId).single().rows.map { it.activity })
    }

    @Test
    fun aTemplateOnANewServiceMakesAPlaceholderThatLeavingRemoves() {
        val services = openServices("Van 02")
        services.findViewById<View>(R.id.fabAdd).performClick()
        val form = AppRun.next(services) as ServiceAddEditActivity
        // Waits until the form is ready before switching tabs.
        waitFor { form.findViewById<Spinner>(R.id.spExpirationBy).adapter != null }
        val page = checklistPage(form)
        pickTemplate(page, "Oil service")
        waitFor { cards(page).size == 1 }
        // A checklist on an unsaved service needs a service on the server, so picking a template
        // makes one named "---".
        val placeholder = serverServices(VAN).single { it.name == "---" }
        assertEquals(listOf("Oil service"), checklists(placeholder.id).map { it.name })
        // Leaving the form without saving deletes the placeholder from the server.
        form.findViewById<View>(R.id.fabExit).performClick()
        waitFor { form.isFinishing }
        assertTrue(serverServices(VAN).none { it.id == placeholder.id })
    }

    @Test
    fun tickingAndUntickingARowGoesToTheServerAndShows() {
        val (_, rows) = openRows("Horn check")
        val serviceId = serverServices(VAN).first { it.name == "Horn check" }.id
        fun serverRow() = checklists(serviceId).single().rows.first { it.activity == "Check lights" }
        rowView(rows, "Check lights").findViewById<RadioButton>(R.id.rbActive).performClick()
        // Each tap is sent to the server, so the test waits for the server's row to change before
        // it checks the radio button.
        waitFor { serverRow().completed }
        assertTrue(rowView(rows, "Check lights").findViewById<RadioButton>(R.id.rbActive).isChecked)
        rowView(rows, "Check lights").findViewById<RadioButton>(R.id.rbActive).performClick()
        waitFor { !serverRow().completed }
        assertFalse(rowView(rows, "Check lights").findViewById<RadioButton>(R.id.rbActive).isChecked)
    }

    @Test
    fun aPhotoGoesOnACompletedRowOnlyAndCanBeViewedAndDeleted() {
        val (form, rows) = openRows("Mirror check")
        val serviceId = serverServices(VAN).first { it.name == "Mirror check" }.id
        fun serverImages() = checklists(serviceId).single().rows.first { it.activity == "Check tyres" }.image
        rowView(rows, "Check tyres").findViewById<View>(R.id.fabUpload).performClick()
        // A photo is refused for a row that is not completed.
        assertEquals("Please mark active/complete", ShadowToast.getTextOfLatestToast())
        rowView(rows, "Check tyres").findViewById<View>(R.id.rbActive).performClick()
        rowView(rows, "Check tyres").findViewById<View>(R.id.fabUpload).performClick()
        // With the row completed, the upload button asks for content with ACTION_GET_CONTENT.
        val pick = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        // Registers bytes for the URI, so the app can read the picked photo through its content
        // resolver.
        shadowOf(form.contentResolver).registerInputStream(photo, ByteArrayInputStream(bytes))
        // Hands the picked URI back to the form as a successful result.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        waitFor { rowView(rows, "Check tyres").findViewById<View>(R.id.fabPhoto).visibility == View.VISIBLE }
        // The upload stores exactly one image on the row.
        assertEquals(1, serverImages().size)
        // A recycled row without photos loses the photo button and the other row's listener.
        val reused = AppRun.reused(rows.requireView().findViewById(R.id.rvRows), 0, 1)
        assertNotEquals(View.VISIBLE, reused.findViewById<View>(R.id.fabPhoto).visibility)
        assertFalse(reused.findViewById<View>(R.id.fabPhoto).hasOnClickListeners())
        rowView(rows, "Check tyres").findViewById<View>(R.id.fabPhoto).performClick()
        val images = dialog(rows, "row_images")
        val photos = AppRun.rows(images.requireView().findViewById(R.id.rvPhotos))
        assertEquals(1, photos.size)
        // Deleting the only photo removes it from the server, and then the row hides its photo
        // button.
        photos[0].findViewById<Button>(R.id.btnDeletePhoto).performClick()
        waitFor { serverImages().isEmpty() }
        waitFor { rowView(rows, "Check tyres").findViewById<View>(R.id.fabPhoto).visibility != View.VISIBLE }
        // rebuilt by the system (as on rotation), the open photos dialog closes instead of crashing
        form.recreate()
        // Runs the queued main-thread work so the recreation completes; the test passes if nothing
        // throws.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signingAChecklistSendsTheDrawnSignatureAndShowsItSigned() {
        val (_, rows) = openRows("Seat check")
        val serviceId = serverServices(VAN).first { it.name == "Seat check" }.id
        // The checklist starts unsigned.
        assertEquals(View.GONE, rows.requireView().findViewById<View>(R.id.tvSigned).visibility)
        rows.requireView().findViewById<View>(R.id.fabSign).performClick()
        val sign = dialog(rows, "sign_checklist")
        val pad = sign.requireView().findViewById<SignatureView>(R.id.svSignature)
        // Down, move and up draw one stroke from (10, 10) to (80, 40), so the pad holds a drawing
        // to send.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80f, 40f, 0))
        sign.requireView().findViewById<View>(R.id.btnSaveSignature).performClick()
        // The sign dialog closes once the signature is saved.
        waitFor { rows.childFragmentManager.findFragmentByTag("sign_checklist") == null }
        waitFor { rows.requireView().findViewById<View>(R.id.tvSigned).visibility == View.VISIBLE }
        // The server now holds the signature as a String; a null value fails the check.
        assertTrue(checklists(serviceId).single().signature is String)
    }

    @Test
    fun checklistTemplatesAreListedCreatedEditedAndDeleted() {
        val services = openServices("Truck 01")
        val page = checklistPage(openService(services, "Oil change"))
        page.requireView().findViewById<View>(R.id.fabTemplates).performClick()
        val manager = dialog(page, "checklist_templates")
        val rv = manager.requireView().findViewById<RecyclerView>(R.id.rvTemplates)
        fun shown() = AppRun.rows(rv).map { it.findViewById<TextView>(R.id.tvServiceName).text.toString() }
        fun onServer() = api.getTemplatesList().execute().body()!!.templateData
        // Waits until the shown names match the server and the list is not empty, so the later
        // changes start from a loaded list.
        waitFor { shown().sorted() == onServer().map { it.name }.sorted() && shown().isNotEmpty() }

        manager.requireView().findViewById<View>(R.id.fabAddTemplate).performClick()
        var form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.etTemplateName).setText("Weekly wash")
        // Position 1 of the type spinner is stored as type 2, as checked below.
        form.findViewById<Spinner>(R.id.spTemplateType).setSelection(1)
        val rowsBox = form.findViewById<LinearLayout>(R.id.llTemplateRows)
        // Each tap adds one row field, so the two fields are children 0 and 1.
        repeat(2) { form.findViewById<View>(R.id.btnAddTemplateRow).performClick() }
        (rowsBox.getChildAt(0) as EditText).setText("Wash")
        (rowsBox.getChildAt(1) as EditText).setText("Wax")
        form.findViewById<View>(R.id.btnSaveTemplate).performClick()
        waitFor { "Weekly wash" in shown() && !form.isShowing }
        val created = onServer().single { it.name == "Weekly wash" }
        assertEquals(2 to listOf("Wash", "Wax"), created.type to created.templateData.map { it.activity })

        AppRun.rows(rv).first { it.findViewById<TextView>(R.id.tvServiceName).text == "Weekly wash" }.performClick()
        form = ShadowDialog.getLatestDialog()
        val editRows = form.findViewById<LinearLayout>(R.id.llTemplateRows)
        assertEquals("Weekly wash", form.findViewById<EditText>(R.id.etTemplateName).text.toString())
        form.findViewById<EditText>(R.id.etTemplateName).setText("Weekly wash and dry")
        (editRows.getChildAt(1) as EditText).setText("")
        form.findViewById<View>(R.id.btnAddTemplateRow).performClick()
        (editRows.getChildAt(2) as EditText).setText("Dry")
        form.findViewById<View>(R.id.btnSaveTemplate).performClick()
        waitFor { "Weekly wash and dry" in shown() }
        // The edit keeps the template's id, so it changed the template instead of creating one.
        assertEquals(listOf("Wash", "Dry"), onServer().single { it.id == created.id }.templateData.map { it.activity })

        AppRun.rows(rv).first { it.findViewById<TextView>(R.id.tvServiceName).text == "Weekly wash and dry" }
            .findViewById<View>(R.id.fabDelete).performClick()
        waitFor { "Weekly wash and dry" !in shown() }
        // The deleted template is gone from the server as well.
        assertTrue(onServer().none { it.id == created.id })
    }

    /**
     * Server ids: TRUCK and VAN are device ids, and PRE_START and OIL_SERVICE are checklist
     * template ids.
     */
    companion object {
        const val TRUCK = 1
        const val VAN = 2
        const val PRE_START = 1
        const val OIL_SERVICE = 2
    }
}
