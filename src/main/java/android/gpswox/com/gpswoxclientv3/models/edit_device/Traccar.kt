/*
 * Gson model of a device's tracker record as given in the edit-device data. The string fields
 * default to empty when their key is absent. The fields typed Any accept whatever JSON value
 * arrives, whether a number, string, object or list, so a reader has to check the runtime type
 * before using one. The history package's Traccar types most of the same keys as String instead.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Traccar(
    @SerializedName("ack_time")
    val ackTime: String = "",
    @SerializedName("address")
    val address: Any = Any(),
    @SerializedName("altitude")
    val altitude: Any = Any(),
    @SerializedName("course")
    val course: Any = Any(),
    @SerializedName("device_time")
    val deviceTime: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("lastValidLatitude")
    val lastValidLatitude: Any = Any(),
    @SerializedName("lastValidLongitude")
    val lastValidLongitude: Any = Any(),
    @SerializedName("latestPosition_id")
    val latestPositionId: String = "",
    @SerializedName("latest_positions")
    val latestPositions: Any = Any(),
    @SerializedName("moved_at")
    val movedAt: Any = Any(),
    @SerializedName("name")
    val name: String = "",
    @SerializedName("other")
    val other: String = "",
    @SerializedName("power")
    val power: Any = Any(),
    @SerializedName("protocol")
    val protocol: String = "",
    @SerializedName("server_time")
    val serverTime: String = "",
    @SerializedName("speed")
    val speed: String = "",
    @SerializedName("time")
    val time: String = "",
    @SerializedName("uniqueId")
    val uniqueId: String = ""
)
