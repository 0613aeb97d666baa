package android.gpswox.com.gpswoxclientv3.mainmap

import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.map.MapFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.GoogleMap
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.FileReader
import java.time.Duration

/** Main-map test helpers: the login screen from the launcher, the map stand-in of the main screen, time. */
object MainMap {
    /** The second user of the server's data file. */
    fun viewer(): Pair<String, String> {
        val user = JsonParser().parse(FileReader("stubs/server/data.json")).asJsonObject.getAsJsonArray("users")[1].asJsonObject
        return user.get("email").asString to user.get("password").asString
    }

    /** The launcher's start up to the login screen, with the controller that runs its life cycle. */
    fun loginScreen(): ActivityController<LoginActivity> {
        AppRun.server()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
    }

    /** Fills the login form and taps sign-in. */
    fun submit(login: LoginActivity, user: Pair<String, String> = AppRun.user(), remember: Boolean = true) {
        login.findViewById<EditText>(R.id.etUsername).setText(user.first)
        login.findViewById<EditText>(R.id.etPassword).setText(user.second)
        login.findViewById<CheckBox>(R.id.cbRememberMe).isChecked = remember
        login.onSignInClick(login.findViewById(R.id.etPassword))
    }

    private val opened = mutableListOf<AppCompatActivity>()

    /** Signs in as [user] and returns the main map once its first loads are done. */
    fun open(user: Pair<String, String> = AppRun.user()): AppCompatActivity {
        val login = loginScreen().get()
        submit(login, user)
        AppRun.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val map = AppRun.next(login) as AppCompatActivity
        opened.add(map)
        AppRun.settle()
        AppRun.waitUntil { shared(map).observeDevicesListForMarkers().value != null }
        return map
    }

    /** Stops the device updaters of the maps [open] began (the test host never pauses them), so they don't load later tests. */
    fun stopUpdaters() {
        opened.forEach { shared(it).cancelDevicesUpdater() }
        opened.clear()
    }

    fun shared(map: AppCompatActivity): MainFragmentsSharedViewModel =
        ViewModelProviders.of(map).get(MainFragmentsSharedViewModel::class.java)

    fun fragment(map: AppCompatActivity) = map.supportFragmentManager.findFragmentById(R.id.mainMapFragment) as MapFragment

    fun googleMap(map: AppCompatActivity): GoogleMap = fragment(map).mGoogleMap

    fun marker(map: AppCompatActivity, title: String) = googleMap(map).markers.firstOrNull { it.title == title }

    /** Lets [ms] of clock time pass on the main looper (animations, delayed posts). */
    fun pass(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets [drawer] finish sliding: the test host draws no frames, so its scroll steps run here as a frame would run them. */
    fun slide(drawer: DrawerLayout) = repeat(40) {
        pass(25)
        drawer.computeScroll()
    }
}
