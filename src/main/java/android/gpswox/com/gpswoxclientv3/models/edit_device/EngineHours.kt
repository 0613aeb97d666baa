/*
 * Gson model with one string field, read from the JSON key gps.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class EngineHours(
    @SerializedName("gps")
    val gps: String = ""
)
