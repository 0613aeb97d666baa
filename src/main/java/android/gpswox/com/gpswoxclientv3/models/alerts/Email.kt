/*
 * Gson maps the email channel's JSON "input" key here, defaulting to an empty string.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class Email(
    @SerializedName("input")
    val input: String = ""
)
