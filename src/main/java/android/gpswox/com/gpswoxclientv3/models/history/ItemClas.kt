/*
 * Gson-mapped entry with an id, value and title; absent JSON keys keep these defaults.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class ItemClas(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("value")
    val value: String = "",
    @SerializedName("title")
    val title: String = ""
)
