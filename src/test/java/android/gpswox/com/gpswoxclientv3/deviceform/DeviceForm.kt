package android.gpswox.com.gpswoxclientv3.deviceform

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.AppRun.texts
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.alexandroid.shpref.ShPref
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.Store
import stubserver.TrackingServer
import java.io.File
import java.io.FileReader
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The device form's tests add and change devices, so they run on a stand-in of their own (seeded
 * from data.json) that other tests' lists never see; the app starts for the first user, remembered
 * as signed in, and the form is reached from the main screen as a user reaches it.
 */
object DeviceForm {
    private var server: TrackingServer? = null

    /** Starts the stand-in from data.json changed by [change] and the app; returns the main screen once its devices and the form's reference data are loaded. */
    fun start(change: (JsonObject) -> Unit = {}): MainMapActivity {
        val data = JsonParser().parse(FileReader("stubs/server/data.json")).asJsonObject
        change(data)
        val file = File.createTempFile("deviceform-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        server = TrackingServer(Store.load(file.toPath())).apply { listen(0) }
        ShPref.put("base_app_url", "http://localhost:${server!!.port()}/api/")
        NetworkingManager.createRetrofit()
        val (email, password) = AppRun.user()
        ShPref.put("user_hash_key_api", NetworkingManager().loginUser(email, password).execute().body()!!.user_api_hash)
        ShPref.put("user_remember_me_status", true)
        val dao = AppDatabase.getDatabase(InstrumentationRegistry.getInstrumentation().targetContext).deviceEditDao()
        inBackground { dao.deleteAllData() }
        val main = AppRun.next(Robolectric.buildActivity(SplashActivity::class.java).setup().get()) as MainMapActivity
        AppRun.waitUntil { shared(main).getDevicesCallResult().value != null && inBackground { dao.getAllEditData() != null } }
        return main
    }

    fun stop() {
        server?.stop()
        server = null
    }

    private fun <T> inBackground(task: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { task() }).get()

    fun shared(main: MainMapActivity): MainFragmentsSharedViewModel =
        ViewModelProviders.of(main).get(MainFragmentsSharedViewModel::class.java)

    private fun page(main: MainMapActivity, isPage: (Fragment) -> Boolean): Fragment {
        val pager = main.findViewById<ViewPager>(R.id.vpNavigation)
        val pages = pager.adapter as FragmentPagerAdapter
        pager.currentItem = (0 until pages.count).first { isPage(pages.getItem(it)) }
        AppRun.waitUntil { main.supportFragmentManager.fragments.any { isPage(it) && it.view != null } }
        return main.supportFragmentManager.fragments.first { isPage(it) }
    }

    /** Taps "Add new device" in the main menu; returns the form it opens. */
    fun openToAdd(main: MainMapActivity): AddEditObjectActivity {
        AppRun.tapMenu(main, R.string.addNewDevice)
        return AppRun.next(main) as AddEditObjectActivity
    }

    /** Opens [group]'s devices, the sheet of the device [name] and taps its Edit; returns the form once the device is in it. */
    fun openToEdit(main: MainMapActivity, group: String, name: String): AddEditObjectActivity {
        val groups = page(main) { it is DevicesGroupsFragment }
        val rvGroups = groups.requireView().findViewById<RecyclerView>(R.id.rvGroups)
        AppRun.rows(rvGroups).first { texts(it).any { t -> t.text == group } }.performClick()
        AppRun.waitUntil { main.supportFragmentManager.fragments.any { it is DevicesFragment && it.view != null } }
        val devices = main.supportFragmentManager.fragments.first { it is DevicesFragment }
        val rvDevices = devices.requireView().findViewById<RecyclerView>(R.id.rvDevices)
        AppRun.rows(rvDevices).first { it.findViewById<TextView>(R.id.tvDeviceName).text == name }
            .findViewById<View>(R.id.ivDeviceMore).performClick()
        AppRun.waitUntil { devices.childFragmentManager.fragments.any { it is DeviceMoreFragment && it.view != null } }
        devices.childFragmentManager.fragments.first { it is DeviceMoreFragment }.requireView().findViewById<View>(R.id.tvEdit).performClick()
        AppRun.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        return AppRun.next(main) as AddEditObjectActivity
    }

    /** Shows the form's page [item] of its bottom navigation (a page already shown stays as it is); returns that page. */
    fun formPage(form: AddEditObjectActivity, item: Int): View {
        form.findViewById<BottomNavigationView>(R.id.bottomNavigation).run { if (selectedItemId != item) selectedItemId = item }
        AppRun.waitUntil { true }
        val host = form.supportFragmentManager.findFragmentById(R.id.mainNavigationFragmentHost)!!
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /** The items of the list dialog that tapping [view] opened. */
    fun dialogItems(view: View): List<String> {
        view.performClick()
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    /** Taps item [position] of the latest list dialog. */
    fun pickInDialog(position: Int) {
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        shadowOf(list).performItemClick(position)
    }

    /** Saves the form; after it has closed the main screen comes back; returns the device [name] as the main screen now lists it. */
    fun saveAndReload(form: AddEditObjectActivity, main: MainMapActivity, name: String): Device {
        val before = shared(main).getDevicesCallResult().value
        form.findViewById<View>(R.id.fabSaveDevice).performClick()
        AppRun.waitUntil { form.isFinishing }
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        instrumentation.callActivityOnRestart(main)
        instrumentation.callActivityOnStart(main)
        instrumentation.callActivityOnResume(main)
        AppRun.waitUntil { shared(main).getDevicesCallResult().value !== before }
        return shared(main).getDevicesCallResult().value!!.flatMap { it.items }.map { it as Device }.first { it.name == name }
    }

    /** Runs the activity [from] started for a result, lets [use] work it, and hands its answer back. */
    fun pick(from: Activity, use: (Activity) -> Unit) {
        val started = shadowOf(from).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
        AppRun.waitUntil { picker.findViewById<ViewPager>(R.id.vpIconsSelect).adapter != null }
        use(picker)
        AppRun.waitUntil { picker.isFinishing }
        shadowOf(from).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
