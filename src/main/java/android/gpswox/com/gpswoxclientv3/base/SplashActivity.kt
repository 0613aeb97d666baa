/*
 * Chooses the first screen without showing any UI of its own. It opens MainMapActivity when the
 * remember-me flag is set and a user hash key is stored, otherwise LoginActivity, and then
 * finishes itself.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.alexandroid.shpref.ShPref

class SplashActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var intent = Intent(this, LoginActivity::class.java)

        val remembered =
            ShPref.getBoolean(
                "user_remember_me_status",
                false
            )
        val userHashKet =
            ShPref.getString("user_hash_key_api", "")

        if (userConnected(remembered, userHashKet)) {
            intent = Intent(this, MainMapActivity::class.java)
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }

    private fun userConnected(userRememberStatus: Boolean, userHashKey: String): Boolean{
        // With remember-me on but an empty key, the user still goes to login.
        return userRememberStatus && userHashKey.isNotEmpty()
    }
}
