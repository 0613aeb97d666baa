/*
 * Gson model of one custom event condition; any absent JSON key leaves that string empty.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

import com.google.gson.annotations.SerializedName

data class Condition(
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("tag_value")
    val tagValue: String = ""
)
