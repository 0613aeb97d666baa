/*
 * Drives the login screen, reached from the launcher, through sign-in against a local server. A
 * valid user must get a stored API hash and reach the map, and a wrong password must give a toast
 * with no navigation. Malformed fields must be rejected before any network call, and a sparse
 * reply must parse to defaults. Every test starts from the same setup: start the server, then
 * follow the splash screen to the login activity it opens.
 */
package android.gpswox.com.gpswoxclientv3.login

import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.SplashActivity
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.models.login.Permissions
import android.widget.EditText
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var login: LoginActivity

    @Before
    fun startFromLauncher() {
        // The server is started before the splash activity is built, so the start-up routing it
        // runs can reach it.
        AppRun.server()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        login = AppRun.next(splash) as LoginActivity
    }

    /**
     * Fills both fields, then calls the sign-in handler directly, passing the password field as
     * the clicked view, instead of simulating a click.
     */
    private fun signIn(email: String, password: String) {
        login.findViewById<EditText>(R.id.etUsername).setText(email)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.onSignInClick(login.findViewById(R.id.etPassword))
    }

    @Test
    fun logsInAndOpensTheMap() {
        val (email, password) = AppRun.user()
        signIn(email, password)
        // Sign-in completes asynchronously, so the test polls until an activity start is queued
        // before checking the stored hash.
        AppRun.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertNotEquals("", ShPref.getString("user_hash_key_api", ""))
        assertTrue(AppRun.next(login) is MainMapActivity)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        signIn(AppRun.user().first, "not-the-password")
        AppRun.waitUntil { ShadowToast.getLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password", ignoreCase = true))
        // No activity start is queued, so the user stays on the login screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun aReplyWithoutPermissionsOrHashKeepsTheDefaults() {
        // The reply carries only status and message, so the two assertions check that a missing
        // user_api_hash and missing permissions fall back to an empty string and a default
        // Permissions rather than null.
        val reply = Gson().fromJson("""{"status":0,"message":"Wrong password"}""", LoginResponse::class.java)
        assertEquals("", reply.user_api_hash)
        assertEquals(Permissions(), reply.permissions)
    }

    @Test
    fun checksTheFieldsBeforeCallingTheServer() {
        // The toast is read right after each call with no wait, so these field checks must run
        // synchronously before any server call.
        signIn("not-an-email", "secret")
        assertEquals(login.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast())
        signIn(AppRun.user().first, "")
        assertEquals(login.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast())
    }
}
