package android.gpswox.com.gpswoxclientv3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.utils.networking.okHttpClient
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.TrackingServer
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.net.BindException

/** Test helpers: the server stand-in on this machine, the app's own activity hand-over, waiting on the main looper. */
object AppRun {
    /** Starts stubs/server, on the port the app's settings name (R.string.ip), unless it already runs. */
    fun server() {
        val port = RuntimeEnvironment.getApplication().getString(R.string.ip).substringAfter(":").toInt()
        try {
            TrackingServer.start(port)
        } catch (running: BindException) {
        }
    }

    /** The first user of the server's data file: (email, password). */
    fun user(): Pair<String, String> {
        val data = JsonParser().parse(FileReader("stubs/server/data.json")).asJsonObject
        val user = data.getAsJsonArray("users")[0].asJsonObject
        return user.get("email").asString to user.get("password").asString
    }

    /** Runs the main looper until [done] holds (network replies arrive on it), for up to [seconds]. */
    fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("condition not reached in time")
    }

    /** Starts the activity that [from] handed over to with startActivity, as the system would. */
    fun next(from: Activity): Activity {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: error("no activity started by ${from.javaClass.simpleName}")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Saves a picture of the activity's window as a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Starts the app as the launcher does and signs in as [user] on the login screen, which then hands over. */
    fun logIn(user: Pair<String, String> = user()): LoginActivity {
        server()
        val login = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get()) as LoginActivity
        login.findViewById<EditText>(R.id.etUsername).setText(user.first)
        login.findViewById<EditText>(R.id.etPassword).setText(user.second)
        login.onSignInClick(login.findViewById(R.id.etPassword))
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return login
    }

    /** Signs in as [user] and returns the main map screen. */
    fun signIn(user: Pair<String, String> = user()) = next(logIn(user)) as AppCompatActivity

    /** Waits until every server call is answered and its reply handled. */
    fun settle() = waitUntil { okHttpClient.dispatcher.runningCallsCount() == 0 }

    /** Every row of [rv], bound by its adapter as the list shows it. */
    @Suppress("UNCHECKED_CAST")
    fun rows(rv: RecyclerView): List<View> {
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map {
            adapter.createViewHolder(rv, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) }.itemView
        }
    }

    /** One row view of [rv] bound to each of [positions] in turn, as a recycled row is; the view. */
    @Suppress("UNCHECKED_CAST")
    fun reused(rv: RecyclerView, vararg positions: Int): View {
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(rv, adapter.getItemViewType(positions[0])).also { h -> positions.forEach { adapter.bindViewHolder(h, it) } }.itemView
    }

    /** Turns the main screen's drawer to its Navigation page and taps the main-menu entry titled [title]. */
    fun tapMenu(main: AppCompatActivity, title: Int) {
        val pager = main.findViewById<ViewPager>(R.id.vpNavigation)
        val pages = pager.adapter as FragmentPagerAdapter
        pager.currentItem = (0 until pages.count).first { pages.getItem(it) is NavigationFragment }
        val menu = main.supportFragmentManager.fragments.first { it is NavigationFragment }
        waitUntil { menu.view != null && texts(menu.requireView()).any { it.text == main.getString(title) } }
        var row: View = texts(menu.requireView()).first { it.text == main.getString(title) }
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    /** Every text view in [v]. */
    fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }
}
