// Plain stand-in for Firebase's instance-id service (firebase-iid), written from the app's callers: the real one
// registers with Google's push servers, which this host cannot reach, and needs the Firebase project set-up
// that the app does not ship. It hands out a random token, kept for the install, as a push registration would.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import net.alexandroid.shpref.ShPref
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor() {

    val instanceId: Task<InstanceIdResult>
        get() {
            var token = ShPref.getString(TOKEN_KEY, "")
            if (token.isEmpty()) {
                token = UUID.randomUUID().toString()
                ShPref.put(TOKEN_KEY, token)
            }
            val result = object : InstanceIdResult {
                override val id = token.substringBefore("-")
                override val token = token
            }
            return Tasks.forResult(result)
        }

    companion object {
        private const val TOKEN_KEY = "stand_in_push_token"
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
