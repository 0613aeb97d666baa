package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import net.alexandroid.shpref.ShPref

/**
 * Keeps the language the user picked and gives a Context that uses it.
 */
object LanguageHelper {

    private const val PREFS = "language_helper"
    private const val KEY_LANGUAGE = "user_language"
    private const val KEY_COUNTRY = "user_country"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getUserLanguage(ctx: Context): String? = prefs(ctx).getString(KEY_LANGUAGE, null)

    fun storeUserLanguage(ctx: Context, language: String?) {
        prefs(ctx).edit().putString(KEY_LANGUAGE, language).apply()
    }

    fun getUserCountry(ctx: Context): String? = prefs(ctx).getString(KEY_COUNTRY, null)

    fun storeUserCountry(ctx: Context, country: String?) {
        prefs(ctx).edit().putString(KEY_COUNTRY, country).apply()
    }

    /** The label of the chosen language, read back by the language list to tick it. */
    fun saveUserSelectedLanguage(name: String?) {
        ShPref.put("language_key_pref", name)
    }

    /** The context itself when no language was picked, else one with the picked locale. */
    fun wrap(ctx: Context): Context {
        val language = getUserLanguage(ctx) ?: return ctx
        val locale = Locale(language, getUserCountry(ctx) ?: "")
        val config = Configuration(ctx.resources.configuration)
        config.setLocale(locale)
        return ctx.createConfigurationContext(config)
    }
}
