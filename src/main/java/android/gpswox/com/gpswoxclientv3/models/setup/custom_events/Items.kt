/*
 * Wraps the custom events block under the "events" key.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

import com.google.gson.annotations.SerializedName

data class Items(
    @SerializedName("events")
    val events: Events = Events()
)
