package android.gpswox.com.gpswoxclientv3.mapobjects

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.AppRun.rows
import android.gpswox.com.gpswoxclientv3.AppRun.settle
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.utils.networking.okHttpClient
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Geofence and POI tests: sign in, open a tool from the Tools screen, read and tap list rows. */
object MapObjects {
    /** Signs in on the login screen as [user] and taps the Tools button titled [tool]; returns the opened screen. */
    fun open(tool: Int, user: Pair<String, String> = AppRun.user()): Activity {
        AppRun.logIn(user)
        val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup().get()
        val rv = tools.findViewById<RecyclerView>(R.id.rvTools)
        rows(rv).first { it.findViewById<TextView>(R.id.tvButtonName)?.text == tools.getString(tool) }.performClick()
        val screen = AppRun.next(tools)
        settle()
        return screen
    }

    /** A fresh copy of [screen], as when the user opens it again; its first loads are done. */
    fun reopen(screen: Activity): Activity {
        val again = Robolectric.buildActivity(screen.javaClass, screen.intent).setup().get()
        settle()
        return again
    }

    /** The row of [rv] whose text view [id] reads [text]. */
    fun row(rv: RecyclerView, id: Int, text: String) = rows(rv).first { it.findViewById<TextView>(id).text == text }

    /** Runs the picker [from] started for a result, lets [use] work it, and hands its answer back to [from]. */
    fun pick(from: Activity, use: (Activity) -> Unit) {
        val started = shadowOf(from).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
        settle()
        use(picker)
        shadowOf(from).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
