/*
 * Alert schedule for Friday and Saturday: Gson reads each day's JSON array of strings, empty when
 * missing.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class Schedules(
    @SerializedName("friday")
    val friday: List<String> = emptyList(),
    @SerializedName("saturday")
    val saturday: List<String> = emptyList()
)
