/*
 * Groups an alert's four delivery channels (sound, push, email and webhook), each read by Gson
 * from its own key and defaulting to an empty instance when missing.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class Notifications(
    @SerializedName("sound")
    val sound: Sound = Sound(),
    @SerializedName("push")
    val push: Push = Push(),
    @SerializedName("email")
    val email: Email = Email(),
    @SerializedName("webhook")
    val webhook: Webhook = Webhook()
)
