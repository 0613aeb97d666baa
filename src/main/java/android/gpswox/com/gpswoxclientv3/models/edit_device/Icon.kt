/*
 * Gson model of one device icon from the edit-device icon lists. isSelected has no SerializedName,
 * so Gson maps it by field name. userId takes any JSON type.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Icon(
    @SerializedName("by_status")
    val byStatus: String = "",
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("order")
    val order: Int = 0,
    @SerializedName("path")
    var path: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("user_id")
    val userId: Any = Any(),
    @SerializedName("width")
    val width: Int = 0,
    var isSelected: Boolean = false
)
