/*
 * Gson reply model pairing an Items payload with a numeric status, 0 when absent.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

import com.google.gson.annotations.SerializedName

data class CustomEventsResponse(
    @SerializedName("items")
    val items: Items = Items(),

    @SerializedName("status")
    val status: Int = 0
)
