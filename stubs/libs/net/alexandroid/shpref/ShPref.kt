// Stand-in for ShPref (net.alexandroid.shpref), which Maven Central does not serve; written from the
// app's callers. Static-style access to the app's default SharedPreferences.
// getString(key) returns "" for a missing key: every caller calls String methods on the result
// (e.g. .replace), and the key it reads ("base_app_url") is stored at login before those callers run.
package net.alexandroid.shpref

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object ShPref {

    private lateinit var prefs: SharedPreferences
    private var mode = 0

    /** Mode 0 writes with apply(), any other value with commit(). */
    @JvmStatic
    fun init(context: Context, mode: Int) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        this.mode = mode
    }

    /** A null value removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> throw IllegalArgumentException("ShPref.put: unsupported type " + value.javaClass.name)
        }
        if (mode == 0) editor.apply() else editor.commit()
    }

    @JvmStatic
    fun getString(key: String, default: String): String = prefs.getString(key, default)!!

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, "")!!

    @JvmStatic
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
}
