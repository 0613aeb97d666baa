/*
 * Describes one POI icon read from JSON, with its size kept as strings.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.icons

import com.google.gson.annotations.SerializedName

/**
 * shouldBeSelected is a mutable flag with no SerializedName, so Gson maps it only by its field
 * name.
 */
data class PoiIcon(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("path")
    val path: String = "",
    @SerializedName("width")
    val width: String = "",
    @SerializedName("height")
    val height: String = "",
    @SerializedName("url")
    val url: String = "",
    var shouldBeSelected: Boolean = false
)
