/*
 * Wraps the alerts list; a missing "alerts" key leaves it empty.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class Items(
    @SerializedName("alerts")
    val alerts: List<Alert> = emptyList()
)
