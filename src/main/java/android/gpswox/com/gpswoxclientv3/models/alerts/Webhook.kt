/*
 * Webhook channel setting: Gson reads its "input" key as a string, empty by default.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class Webhook(
    @SerializedName("input")
    val input: String = ""
)
