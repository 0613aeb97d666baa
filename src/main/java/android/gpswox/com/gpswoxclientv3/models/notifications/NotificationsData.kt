package android.gpswox.com.gpswoxclientv3.models.notifications

import com.google.gson.annotations.SerializedName

/**
 * One page of events.
 */
data class NotificationsData(
    @SerializedName("data")
    val eventsList: List<Event> = listOf(),
    @SerializedName("last_page")
    val last_page: Int? = null
)
