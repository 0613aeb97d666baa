package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * A rotating icon; path is relative to the server host. isSelected has no SerializedName and maps
 * by its field name.
 */
data class Rotating(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("path")
    var path: String = "",
    var isSelected: Boolean = false
)
