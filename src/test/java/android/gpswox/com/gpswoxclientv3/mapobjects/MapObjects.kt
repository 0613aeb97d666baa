package android.gpswox.com.gpswoxclientv3.mapobjects

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppRun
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
        AppRun.server()
        val login = AppRun.next(Robolectric.buildActivity(SplashActivity::class.java).setup().get()) as LoginActivity
        login.findViewById<EditText>(R.id.etUsername).setText(user.first)
        login.findViewById<EditText>(R.id.etPassword).setText(user.second)
        login.onSignInClick(login.findViewById(R.id.etPassword))
        AppRun.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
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

    /** Every row of [rv], bound by its adapter as the list shows it. */
    @Suppress("UNCHECKED_CAST")
    fun rows(rv: RecyclerView): List<View> {
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map {
            adapter.createViewHolder(rv, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) }.itemView
        }
    }

    /** The row of [rv] whose text view [id] reads [text]. */
    fun row(rv: RecyclerView, id: Int, text: String) = rows(rv).first { it.findViewById<TextView>(id).text == text }

    /** Waits until every server call is answered and its reply handled. */
    fun settle() = AppRun.waitUntil { okHttpClient.dispatcher.runningCallsCount() == 0 }

    /** Runs the picker [from] started for a result, lets [use] work it, and hands its answer back to [from]. */
    fun pick(from: Activity, use: (Activity) -> Unit) {
        val started = shadowOf(from).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
        settle()
        use(picker)
        shadowOf(from).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
