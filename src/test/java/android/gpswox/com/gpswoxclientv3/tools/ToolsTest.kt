/*
 * Covers the Tools menu and the alerts, GPRS command and SMS command screens it opens, run under
 * Robolectric against the stub tracking server. Before each test the user signs in and the Tools
 * screen is opened from the main menu. Most tests then click a tool row and take the started
 * activity with AppRun.next. Rows are found by their visible text and walked up to the
 * RecyclerView item, so each click lands on the row rather than on the text view. Server state is
 * read through NetworkingManager before and after each action to check that the screen changed it.
 */
package android.gpswox.com.gpswoxclientv3.tools

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.AlertsAdapter
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import android.gpswox.com.gpswoxclientv3.AppRun.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Tools menu and its alerts, GPRS and SMS screens, reached from the main menu, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private lateinit var tools: ToolsActivity

    @Before
    fun openToolsFromTheMainMenu() {
        val map = AppRun.signIn()
        AppRun.tapMenu(map, R.string.tools)
        tools = AppRun.next(map) as ToolsActivity
    }

    /** The list row showing [text]. */
    private fun row(root: View, text: String): View {
        // Takes the first text view with exactly this text and climbs parents until the next
        // parent is the RecyclerView, giving the item view; the text must sit inside a
        // RecyclerView row.
        var v: View = texts(root).first { it.text.toString() == text }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun click(root: View, text: String) = row(root, text).performClick()

    /** Scrolls the Tools list to [button]'s row and clicks it. */
    private fun clickTool(button: Int) {
        val list = tools.findViewById<RecyclerView>(R.id.rvTools)
        // The safe cast skips entries that are not AdapterButton, so only buttons are matched
        // against the string; scrolling there makes sure the row is laid out before the text
        // search.
        list.scrollToPosition((list.adapter as ToolsAdapter).dataList.indexOfFirst { (it as? AdapterButton)?.buttonText == tools.getString(button) })
        AppRun.waitUntil { texts(list).any { it.text == tools.getString(button) } }
        click(list, tools.getString(button))
    }

    private fun open(button: Int): Activity {
        clickTool(button)
        // Returns whatever activity the click started, as AppRun.next reads it from tools.
        return AppRun.next(tools)
    }

    private fun pick(spinner: Spinner, title: String) =
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == title })

    private fun serverAlerts() = NetworkingManager().getAlerts().execute().body()!!.items.alerts

    @Test
    fun toolsListsEveryToolAndEachButtonOpensItsScreen() {
        val shown = texts(tools.window.decorView).map { it.text.toString() }
        val buttons = mapOf(R.string.c1_alerts to "AlertsActivity", R.string.c1_tasks to "TasksActivity",
            R.string.c1_sms_commands to "SmsCommandsActivity", R.string.c1_gprs_commands to "GprsCommandsActivity",
            R.string.geofences to "GeofencesActivity", R.string.c1_pois to "PoisActivity")
        assertTrue(shown.containsAll(listOf(tools.getString(R.string.tools), tools.getString(R.string.c1_tools_commands))))
        // nextStartedActivity consumes each started intent, so every pass of the loop checks only
        // the screen its own button opened.
        for ((button, screen) in buttons) {
            clickTool(button)
            assertEquals(screen, shadowOf(tools).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        }
    }

    @Test
    fun alertsShowTheAccountsAlertsWithTheirState() {
        val alerts = open(R.string.c1_alerts)
        val list = alerts.findViewById<RecyclerView>(R.id.rvAlerts)
        val expected = serverAlerts()
        // Waits until every alert from the server has a laid-out row, then checks that each switch
        // is on exactly when its alert's active value is 1.
        AppRun.waitUntil { list.childCount == expected.size }
        for (alert in expected) {
            assertEquals(alert.active == 1, row(list, alert.name).findViewById<SwitchCompat>(R.id.swAlertActive).isChecked)
        }
    }

    @Test
    fun switchingAnAlertFlipsItOnTheServerAndKeepsTheRow() {
        val alerts = open(R.string.c1_alerts)
        val list = alerts.findViewById<RecyclerView>(R.id.rvAlerts)
        AppRun.waitUntil { list.childCount > 0 }
        val before = serverAlerts().first { it.name == "Overspeed 60" }.active
        row(list, "Overspeed 60").findViewById<SwitchCompat>(R.id.swAlertActive).performClick()
        // The wait watches the adapter's list, which changes only after the server answers; for
        // example, before 1 becomes 0.
        AppRun.waitUntil { (list.adapter as AlertsAdapter).currentList.first { it.name == "Overspeed 60" }.active != before }
        // active is 0 or 1, so 1 - before is the flipped value, and the switch must then be
        // checked only if it was off before.
        assertEquals(1 - before, serverAlerts().first { it.name == "Overspeed 60" }.active)
        assertEquals(before == 0, row(list, "Overspeed 60").findViewById<SwitchCompat>(R.id.swAlertActive).isChecked)
    }

    @Test
    fun deletingAnAlertRemovesItFromTheServerAndTheList() {
        val alerts = open(R.string.c1_alerts)
        val list = alerts.findViewById<RecyclerView>(R.id.rvAlerts)
        AppRun.waitUntil { list.childCount > 0 }
        row(list, "Geofence entry").findViewById<View>(R.id.ivAlertDelete).performClick()
        // The alert must be gone both from the adapter's list and from the server.
        AppRun.waitUntil { (list.adapter as AlertsAdapter).currentList.none { it.name == "Geofence entry" } }
        assertTrue(serverAlerts().none { it.name == "Geofence entry" })
    }

    @Test
    fun gprsCommandFromToolsGoesToThePickedDevice() {
        val gprs = open(R.string.c1_gprs_commands)
        val devices = gprs.findViewById<Spinner>(R.id.spDevices)
        val commands = gprs.findViewById<Spinner>(R.id.spCommands)
        AppRun.waitUntil { commands.adapter != null }
        pick(devices, "Car 03")
        // Picking Car 03 reloads the command spinner, which then offers two commands.
        AppRun.waitUntil { commands.adapter?.count == 2 }
        pick(commands, "Custom command")
        val parameters = gprs.findViewById<LinearLayout>(R.id.llCommandParameters)
        // Custom command adds one parameter field, identified by its hint before any text goes in.
        AppRun.waitUntil { parameters.childCount == 1 && (parameters.getChildAt(0) as EditText).hint == "Command text" }
        (parameters.getChildAt(0) as EditText).setText("STATUS#")
        gprs.findViewById<View>(R.id.btnSendCommand).performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == gprs.getString(R.string.c1_command_sent) }
    }

    @Test
    fun gprsCommandForTheSheetsDeviceSendsNoParametersAndShowsARefusal() {
        // Starting the screen with device id 1 in the intent skips picking a device; the spinner
        // then has four commands, with Engine stop selected.
        val start = Intent(tools, GprsCommandsActivity::class.java).putExtra("device_id_incoming", 1)
        val gprs = Robolectric.buildActivity(GprsCommandsActivity::class.java, start).setup().get()
        val commands = gprs.findViewById<Spinner>(R.id.spCommands)
        val send = gprs.findViewById<View>(R.id.btnSendCommand)
        AppRun.waitUntil { commands.adapter?.count == 4 && commands.selectedItem == "Engine stop" }
        // Engine stop is sent with no parameters and is accepted.
        send.performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == gprs.getString(R.string.c1_command_sent) }
        pick(commands, "Periodic reporting")
        val parameters = gprs.findViewById<LinearLayout>(R.id.llCommandParameters)
        // Periodic reporting adds one parameter field; sending it empty brings back the server's
        // refusal text.
        AppRun.waitUntil { parameters.childCount == 1 }
        send.performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "The frequency field is required." }
    }

    @Test
    fun smsCommandChecksItsInputAndQueuesTheMessagePerDevice() {
        val sms = open(R.string.c1_sms_commands)
        // The queue count is read before sending, so the final check holds whatever earlier tests
        // queued.
        val queued = NetworkingManager().getSetupData().execute().body()!!.smsQueueCount
        val devices = sms.findViewById<LinearLayout>(R.id.llSmsDevices)
        val templates = sms.findViewById<Spinner>(R.id.spTemplates)
        val send = sms.findViewById<View>(R.id.btnSendSms)
        AppRun.waitUntil { devices.childCount > 0 && templates.adapter != null }
        // The next two sends are refused, first for the empty message and then for having no
        // devices; each toast is checked at once, without a wait.
        send.performClick()
        assertEquals("Message is empty!", ShadowToast.getTextOfLatestToast())
        pick(templates, "Status")
        // Picking a template fills the message box with that template's text.
        AppRun.waitUntil { sms.findViewById<EditText>(R.id.etMessage).text.toString() == "STATUS#" }
        send.performClick()
        assertEquals("0 devices selected!", ShadowToast.getTextOfLatestToast())
        // Clicking the two device names ticks them, so the message is queued once per device,
        // which adds two.
        texts(devices).filter { it.text == "Truck 01" || it.text == "Van 02" }.forEach { it.performClick() }
        send.performClick()
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == sms.getString(R.string.c1_sms_sent) }
        assertEquals(queued + 2, NetworkingManager().getSetupData().execute().body()!!.smsQueueCount)
    }
}
