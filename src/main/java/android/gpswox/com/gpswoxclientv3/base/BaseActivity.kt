/*
 * Activities built on this class get their base context from LanguageHelper.wrap before the
 * superclass stores it, so resources load through that wrapped context. They also share two input
 * checks built on Android's Patterns matchers.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.content.Context
import android.gpswox.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity

/**
 * Activities of the app start in the language the user picked.
 */
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageHelper.wrap(newBase))
    }

    fun isValidEmail(target: CharSequence): Boolean {
        // An empty text fails before the pattern is tried.
        return target.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    fun urlValid(url: String): Boolean {
        return Patterns.WEB_URL.matcher(url).matches()
    }
}
