/*
 * Gson model of a device's tracker record inside history data. Unlike the edit-device Traccar, the
 * coordinates, altitude, course, latest positions and move time are typed String here, so Gson
 * reads a JSON number in one of them as its text. Only power and address accept any JSON value and
 * may be null. Absent keys stay empty strings.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class Traccar (

    @SerializedName("id") val id : String = "",
    @SerializedName("name") val name : String = "",
    @SerializedName("uniqueId") val uniqueId : String = "",
    @SerializedName("latestPosition_id") val latestPositionId : String = "",
    @SerializedName("lastValidLatitude") val lastValidLatitude : String = "",
    @SerializedName("lastValidLongitude") val lastValidLongitude : String = "",
    @SerializedName("other") val other : String = "",
    @SerializedName("speed") val speed : String = "",
    @SerializedName("time") val time : String = "",
    @SerializedName("device_time") val deviceTime : String = "",
    @SerializedName("server_time") val serverTime : String = "",
    @SerializedName("ack_time") val ackTime : String = "",
    @SerializedName("altitude") val altitude : String = "",
    @SerializedName("course") val course : String = "",
    @SerializedName("power") val power : Any? = Any(),
    @SerializedName("address") val address : Any? = Any(),
    @SerializedName("protocol") val protocol : String = "",
    @SerializedName("latest_positions") val latestPositions : String = "",
    @SerializedName("moved_at") val movedAt : String = ""
)
