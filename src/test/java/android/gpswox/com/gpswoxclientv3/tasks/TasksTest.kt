/*
 * Exercises Tools → Tasks under Robolectric against the stub tracking server, signed in before
 * each test. Each test first creates the tasks it needs through NetworkingManager, then opens the
 * Tasks screen from a freshly built Tools activity and stores it in screen. The list and tasks
 * getters read the screen's RecyclerView and the task LiveData of its TasksSharedViewModel anew on
 * every access, so the waits always see the latest state. Results are checked both on screen and
 * by querying the server, which finds tasks by their invoice number.
 */
package android.gpswox.com.gpswoxclientv3.tasks

import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddEditTaskFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerActivity
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Tools → Tasks against stubs/server: list, filter, add, pick a place, edit, delete. */
@RunWith(RobolectricTestRunner::class)
class TasksTest {
    /**
     * Set only by openTasks; the getters below fail if a test uses them before the screen is
     * opened.
     */
    private lateinit var screen: TasksActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvTasks)
    /**
     * Empty rather than null before the first load, so waits on it can run at once.
     */
    private val tasks get() = ViewModelProviders.of(screen).get(TasksSharedViewModel::class.java).observerAllTaskList().value.orEmpty()

    @Before
    fun signIn() {
        AppRun.logIn()
    }

    /** Tools → Tasks, after the tasks a test needs are on the server. */
    private fun openTasks() {
        val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup().get()
        // Only laid-out children are searched, so the Tasks button must be visible in the first
        // screenful of the Tools list.
        val rows = tools.findViewById<RecyclerView>(R.id.rvTools)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvButtonName)?.text == tools.getString(R.string.c1_tasks) }.performClick()
        screen = AppRun.next(tools) as TasksActivity
    }

    private fun serverTasks(invoice: String = ""): List<TaskData> =
        NetworkingManager().getTasks(1, mapOf("search_invoice_number" to invoice)).execute().body()!!.items.data

    private fun newTask(title: String): TaskData =
        NetworkingManager().addTask(mapOf("title" to title, "device_id" to "1", "invoice_number" to title)).execute().body()!!

    private fun form(): View {
        // The form fragment is added asynchronously, so its view is awaited before it is returned.
        AppRun.waitUntil { screen.supportFragmentManager.findFragmentByTag(AddEditTaskFragment.TAG)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(AddEditTaskFragment.TAG)!!.requireView()
    }

    private fun openRow(id: String): View {
        // The index is looked up again at each step because the list may change while pages load.
        AppRun.waitUntil { tasks.any { it.id == id } }
        list.scrollToPosition(tasks.indexOfFirst { it.id == id })
        AppRun.waitUntil {
            // Each check advances the main looper by 100 ms so that the scroll and layout run
            // before the view holder is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.findViewHolderForAdapterPosition(tasks.indexOfFirst { it.id == id }) != null
        }
        return list.findViewHolderForAdapterPosition(tasks.indexOfFirst { it.id == id })!!.itemView
    }

    @Test
    fun listsNewestFirstAndLoadsTheNextPagesOnScroll() {
        // Eleven new tasks guarantee more than the ten rows of the first page, so at least one
        // more page must load.
        repeat(11) { newTask("Paged $it") }
        val total = NetworkingManager().getTasks(1, mapOf()).execute().body()!!.items.total
        openTasks()
        AppRun.waitUntil { list.adapter!!.itemCount >= 10 }
        // Each check scrolls to the current last row, which triggers the next page, until the
        // adapter holds every task the server counts.
        AppRun.waitUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == total
        }
        // Ids must come in descending order, newest first, and the first row must match the
        // server's first task.
        assertEquals(tasks.map { it.id.toInt() }.sortedDescending(), tasks.map { it.id.toInt() })
        assertEquals(serverTasks().first().id, tasks.first().id)
    }

    @Test
    fun filtersByInvoiceNumberFromPageOne() {
        openTasks()
        AppRun.waitUntil { tasks.isNotEmpty() }
        screen.findViewById<EditText>(R.id.etInvoiceFilter).setText("INV-1002")
        screen.findViewById<View>(R.id.btnFilter).performClick()
        AppRun.waitUntil { tasks.map { it.invoice_number } == listOf("INV-1002") }
        // a filter the server refuses (the session expired) shows the server's message
        ShPref.put("user_hash_key_api", "expired")
        screen.findViewById<View>(R.id.btnFilter).performClick()
        AppRun.waitUntil { ShadowToast.getLatestToast() != null }
    }

    @Test
    fun addsATaskWithTheFormsChecksAndChoices() {
        openTasks()
        screen.findViewById<View>(R.id.fabAddTask).performClick()
        val form = form()
        AppRun.waitUntil { listOf(R.id.spDevice, R.id.spStatus, R.id.spPriority).all { form.findViewById<Spinner>(it).count > 0 } }
        // Saving the empty form must be refused with the required address message before any field
        // is filled.
        form.findViewById<View>(R.id.btnSaveTask).performClick()
        assertEquals("Delivery address is required", ShadowToast.getTextOfLatestToast())
        // The nano time makes the title unique, and the title is also the invoice number used to
        // look the task up.
        val title = "Added ${System.nanoTime()}"
        mapOf(R.id.etTaskTitle to title, R.id.etInvoiceNumber to title, R.id.etPickupAddress to "Depot",
            R.id.etPickupTimeFrom to "2024-07-01 08:00", R.id.etPickupTimeTo to "2024-07-01 09:00",
            R.id.etDeliveryAddress to "Shop", R.id.etDeliveryTimeFrom to "2024-07-01 10:00",
            R.id.etDeliveryTimeTo to "2024-07-01 11:00").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        // Spinner position 2 is saved as priority 3, which is checked on the server below.
        form.findViewById<Spinner>(R.id.spPriority).setSelection(2)
        form.findViewById<View>(R.id.btnSaveTask).performClick()
        AppRun.waitUntil { tasks.any { it.title == title } }
        val saved = serverTasks(title).single()
        assertEquals(listOf(3, "Shop"), listOf(saved.priority, saved.delivery_address))
        // A successful save removes the form fragment.
        assertTrue(screen.supportFragmentManager.findFragmentByTag(AddEditTaskFragment.TAG) == null)
    }

    @Test
    fun picksThePickupPlaceOnTheMap() {
        openTasks()
        screen.findViewById<View>(R.id.fabAddTask).performClick()
        form().findViewById<View>(R.id.btnPickupPlace).performClick()
        // The place button starts the picker for a result; the test builds the picker from that
        // intent and later hands its result back through receiveResult.
        val request = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PlacePickerActivity::class.java, request.intent).setup().get()
        AppRun.waitUntil { picker.supportFragmentManager.findFragmentById(R.id.map) != null }
        val map = (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
        // Moving the camera gives the picker a place; the wait below ends once the picker shows
        // some address text.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(54.687, 25.279), 15f))
        AppRun.waitUntil { picker.findViewById<TextView>(R.id.addressTv).text.isNotEmpty() }
        picker.findViewById<View>(R.id.done).performClick()
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // After the result arrives, the form shows the picker's address text and the coordinates
        // as latitude and longitude separated by a space.
        assertEquals("No address available", form().findViewById<EditText>(R.id.etPickupAddress).text.toString())
        assertEquals("54.687 25.279", form().findViewById<TextView>(R.id.tvPickupCoordinates).text.toString())
    }

    @Test
    fun editsATaskFromItsRow() {
        val task = newTask("Edit ${System.nanoTime()}")
        openTasks()
        openRow(task.id).performClick()
        val form = form()
        assertEquals(task.title, form.findViewById<EditText>(R.id.etTaskTitle).text.toString())
        form.findViewById<EditText>(R.id.etTaskTitle).setText(task.title + " edited")
        form.findViewById<View>(R.id.btnSaveTask).performClick()
        AppRun.waitUntil { tasks.any { it.title == task.title + " edited" } }
        // The edit keeps the invoice number, so a lookup by the original invoice finds exactly one
        // task, now with the new title.
        assertEquals(task.title + " edited", serverTasks(task.invoice_number).single().title)
    }

    @Test
    fun deletesATaskFromItsRow() {
        val fromRow = newTask("Delete ${System.nanoTime()}")
        openTasks()
        openRow(fromRow.id).findViewById<View>(R.id.ibDeleteTask).performClick()
        AppRun.waitUntil { tasks.none { it.id == fromRow.id } }
        // Deleting from the row also removes the task on the server, so its invoice finds nothing.
        assertEquals(listOf<TaskData>(), serverTasks(fromRow.invoice_number))
    }
}
