/*
 * Checks where the launcher sends users after sign-in and the login screen's extra actions,
 * starting from the launcher against the local server. The covered actions are remember-me
 * routing, handling of an unreachable https server, the support email chooser, and the language
 * picker, which recreates the screen in the chosen locale. A return to the login screen must not
 * reopen the map. MainMap.loginScreen provides the server, the splash routing and a set-up login
 * controller for each test.
 */
package android.gpswox.com.gpswoxclientv3.mainmap

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.widget.ListView
import android.widget.RadioButton
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Start-up routing and the login screen's extras, run from the launcher against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    /**
     * Builds a fresh splash activity and returns the class name of the activity it starts.
     */
    private fun launcherTarget() =
        shadowOf(Robolectric.buildActivity(SplashActivity::class.java).setup().get()).nextStartedActivity.component!!.className

    @Test
    fun rememberedUserStartsOnTheMapOthersOnTheLoginScreen() {
        // Both remember choices run in one test; for each, the intent queued by sign-in is taken
        // off, and a fresh splash then shows where start-up goes.
        for (remember in listOf(true, false)) {
            val login = MainMap.loginScreen().get()
            MainMap.submit(login, remember = remember)
            AppRun.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
            shadowOf(login).nextStartedActivity
            val expected = if (remember) MainMapActivity::class.java else LoginActivity::class.java
            assertEquals(expected.name, launcherTarget())
        }
    }

    @Test
    fun unreachableHttpsServerIsNotRetriedOverHttpAToastSaysSo() {
        val login = MainMap.loginScreen().get()
        // Binds port 0 to get a free port number and closes the socket at once, so that port is
        // most likely closed when dialled.
        val closed = ServerSocket(0).use { it.localPort }
        // selectedServer is set through reflection, replacing the server the screen would use,
        // before submitting.
        LoginActivity::class.java.getDeclaredField("selectedServer").apply { isAccessible = true }
            .set(login, "https://127.0.0.1:$closed/")
        MainMap.submit(login)
        AppRun.waitUntil { ShadowToast.getLatestToast() != null }
        // The stored base URL keeps https and appends api/, so the scheme was not changed after
        // the failure.
        assertEquals("https://127.0.0.1:$closed/api/", ShPref.getString("base_app_url", ""))
        assertEquals("Connection Failure, check your internet connection", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun supportOpensAnEmailChooserWithTheSupportAddress() {
        val login = MainMap.loginScreen().get()
        login.onSupportClick(login.findViewById(R.id.etUsername))
        val chooser = shadowOf(login).nextStartedActivity
        // The chooser wraps, in EXTRA_INTENT, a send intent addressed to the support_email string.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf(login.getString(R.string.support_email)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun pickedLanguageIsStoredTickedAndTheScreenComesBackInIt() {
        val controller = MainMap.loginScreen()
        val before = controller.get()
        before.onLanguageClick(before.findViewById(R.id.etUsername))
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvLanguage)
        val german = before.appLanguagesList.indexOfFirst { it.languageFullName == before.getString(R.string.german) }
        // Clicks German by its list index, passing a null view.
        list.performItemClick(null, german, 0)
        MainMap.pass()
        // controller.get() now returns a new activity, because picking a language recreated the
        // screen.
        val after = controller.get()
        assertNotSame(before, after)
        assertEquals("de", ShPref.getString("language_code_key_pref", ""))
        assertEquals("de", after.resources.configuration.locales[0].language)
        after.onLanguageClick(after.findViewById(R.id.etUsername))
        val shown = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvLanguage)
        // The German row view is built from the adapter, to check that its radio button is ticked
        // and labelled German.
        val row = shown.adapter.getView(german, null, shown).findViewById<RadioButton>(R.id.rbLanguage)
        assertTrue(row.isChecked && row.text == after.getString(R.string.german))
        val spanishUs = after.appLanguagesList.indexOfFirst { it.languageFullName == after.getString(R.string.spanish_united_states) }
        shown.performItemClick(null, spanishUs, 0)
        MainMap.pass()
        // Spanish (United States) must carry its region, giving the tag es-US.
        assertEquals("es-US", controller.get().resources.configuration.locales[0].toLanguageTag())
    }

    @Test
    fun comingBackToTheLoginScreenDoesNotReopenTheMap() {
        val controller = MainMap.loginScreen()
        val login = controller.get()
        MainMap.submit(login)
        AppRun.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        shadowOf(login).nextStartedActivity
        // Pause, stop, restart and resume mimic leaving the screen and coming back; after settle,
        // no new activity start may be queued.
        controller.pause().stop().restart().resume()
        AppRun.settle()
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
