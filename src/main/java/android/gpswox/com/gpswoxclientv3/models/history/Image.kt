/*
 * Holds one image record that Gson fills from the JSON keys id, value and title.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent JSON keys keep 0 or empty text.
 */
data class Image(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("value")
        val value: String = "",
        @SerializedName("title")
        val title: String = ""
)
