/*
 * Gson model of one custom event, read by JSON key, with its conditions and tags as nested lists;
 * always is kept as the raw string from the JSON, and any absent key keeps its empty default.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

import com.google.gson.annotations.SerializedName

data class CustomEventData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("protocol")
    val protocol: String = "",
    @SerializedName("conditions")
    val conditions: List<Condition> = emptyList(),
    @SerializedName("message")
    val message: String = "",
    @SerializedName("always")
    val always: String = "",
    @SerializedName("tags")
    val tags: List<Tag> = emptyList()
)
