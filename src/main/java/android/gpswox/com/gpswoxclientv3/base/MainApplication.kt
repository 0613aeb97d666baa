package android.gpswox.com.gpswoxclientv3.base

import android.annotation.TargetApi
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.os.Build
import com.jakewharton.threetenabp.AndroidThreeTen
import net.alexandroid.shpref.ShPref

class MainApplication : Application() {

    companion object {
        private var mInstance: MainApplication? = null
    }

    /**
     * ShPref is initialized first so that preference reads in activities and services find it
     * ready.
     */
    override fun onCreate() {
        super.onCreate()
        mInstance = this

        //Set up the SharedPreference
        ShPref.init(this, Context.MODE_PRIVATE)

        //Set up the AndroidThreeTen DateTime library
        AndroidThreeTen.init(this)

        //Set up register the notification chanel for APIs > 25
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, which is why the version check guards
            // this call.
            registerInAppNotificationsChanel()
        }
    }

    /**
     * Returns the running application, which onCreate stores; only before that is one created.
     */
    fun mMainApplicationInstance(): MainApplication {
        if (mInstance == null) {
            mInstance = MainApplication()
        }
        return mInstance as MainApplication
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun registerInAppNotificationsChanel() {

        val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationChannel = NotificationChannel(
                getString(R.string.default_notification_channel_id),
                getString(R.string.notif_chanel_name),
                NotificationManager.IMPORTANCE_HIGH)
                .apply {

                    // This repeats the importance already given to the constructor, so both values
                    // must stay in step.
                    importance = NotificationManager.IMPORTANCE_HIGH
                    description = getString(R.string.notif_chanel_description)

                    // Sets whether notifications posted to this channel should display notification lights
                    enableLights(true)

                    // Sets the notification light color for notifications posted to this channel,
                    // if the device supports this feature.
                    lightColor = Color.BLUE

                    // Sets whether notifications posted to this channel appear on the lockscreen or not
                    lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                    // Whether notifications posted to this channel appear as application icon badges in a Launcher
                    setShowBadge(true)
                }
        // Creating a channel whose id already exists does not reset user settings; only name and
        // description are updated.
        notificationManager.createNotificationChannel(notificationChannel)
    }

    fun onLanguageChanged(appLanguage: AppLanguage) {

        // The language code is always written, even when empty; the checks below only skip the
        // LanguageHelper writes.
        ShPref.put("language_code_key_pref", appLanguage.languageCode)
        // The language is stored only when it is non-empty and differs from the current one; the
        // country follows the same rule.
        if (appLanguage.languageCode != "" && appLanguage.languageCode != LanguageHelper.getUserLanguage(this))
            LanguageHelper.storeUserLanguage(this, appLanguage.languageCode)

        if (appLanguage.contryCode != "" && appLanguage.contryCode != LanguageHelper.getUserCountry(this))
            LanguageHelper.storeUserCountry(this, appLanguage.contryCode)

        // The full language name is saved on every call, whatever the codes were.
        LanguageHelper.saveUserSelectedLanguage(appLanguage.languageFullName)
    }

}
