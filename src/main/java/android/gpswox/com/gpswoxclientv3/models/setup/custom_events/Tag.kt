/*
 * Gson model linking a tag string to a custom event through event_custom_id.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("event_custom_id")
    val eventCustomId: String = "",
    @SerializedName("tag")
    val tag: String = ""
)
