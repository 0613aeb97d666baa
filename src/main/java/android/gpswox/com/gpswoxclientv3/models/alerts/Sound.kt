/*
 * Sound channel setting: Gson reads "active" as a string, empty by default.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class Sound(
    @SerializedName("active")
    val active: String = ""
)
