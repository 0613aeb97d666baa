package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.alexandroid.shpref.ShPref
import stubserver.Store
import stubserver.TrackingServer
import java.io.File
import java.io.FileReader

/**
 * Device, group and event tests: sign in, then move the signed-in app onto a stand-in of its own
 * (seeded from data.json, changed by the test), so what a test stores and the devices' times stay its own.
 */
object Devices {
    lateinit var server: TrackingServer
    private var sharedServer = listOf<String>()

    fun shared(main: MainMapActivity): MainFragmentsSharedViewModel =
        ViewModelProviders.of(main).get(MainFragmentsSharedViewModel::class.java)

    /** Signs in; the main screen then reloads its devices from a fresh stand-in, showing the stored group [groupId]. */
    fun open(groupId: Int = 0, change: (JsonObject) -> Unit = {}): MainMapActivity {
        val main = AppRun.signIn() as MainMapActivity
        AppRun.settle()
        val data = JsonParser().parse(FileReader("stubs/server/data.json")).asJsonObject
        change(data)
        val file = File.createTempFile("devices-data", ".json").apply { writeText(data.toString()) }
        server = TrackingServer(Store.load(file.toPath()))
        server.listen(0)
        sharedServer = listOf(ShPref.getString("base_app_url", ""), ShPref.getString("user_hash_key_api", ""))
        ShPref.put("base_app_url", "http://localhost:${server.port()}/api/")
        NetworkingManager.createRetrofit()
        ShPref.put("user_hash_key_api", NetworkingManager().loginUser(AppRun.user().first, AppRun.user().second).execute().body()!!.user_api_hash)
        ShPref.put("selectedGroupId", groupId)
        val before = shared(main).getDevicesCallResult().value
        shared(main).fetchDevices()
        AppRun.waitUntil { shared(main).getDevicesCallResult().value !== before }
        return main
    }

    /** Stops the test's stand-in; the app talks to the shared one again. */
    fun close() {
        server.stop()
        ShPref.put("base_app_url", sharedServer[0])
        ShPref.put("user_hash_key_api", sharedServer[1])
        NetworkingManager.createRetrofit()
    }

    /** The groups with their devices as the stand-in answers now. */
    fun serverGroups(): List<DevicesCallResult> = NetworkingManager().getDevices().execute().body()!!

    /** Shows the drawer page that holds a [T] and returns it once its view exists. */
    inline fun <reified T : Fragment> page(main: MainMapActivity): T {
        val pager = main.findViewById<ViewPager>(R.id.vpNavigation)
        val pages = pager.adapter as FragmentPagerAdapter
        pager.currentItem = (0 until pages.count).first { pages.getItem(it) is T }
        AppRun.waitUntil { main.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return main.supportFragmentManager.fragments.first { it is T } as T
    }

    /** The rows [rv] shows on a phone-sized screen. */
    fun shown(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The row among [rows] whose text view [id] reads [text]. */
    fun row(rows: List<View>, id: Int, text: String): View = rows.first { it.findViewById<TextView>(id).text == text }

    fun texts(rows: List<View>, id: Int): List<String> = rows.map { it.findViewById<TextView>(id).text.toString() }

}
