/*
 * Gson fills this device icon record, mapping each snake_case JSON key to its property through
 * @SerializedName.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps that default value.
 */
data class DeviceIcon(
    @SerializedName("by_status")
    val byStatus: String = "",
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("order")
    val order: Int = 0,
    @SerializedName("path")
    val path: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("user_id")
    val userId: Any = Any(),
    @SerializedName("width")
    val width: Int = 0
)
