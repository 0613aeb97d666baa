/*
 * Holds one device's state as decoded from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName rather than through its Kotlin name. Plain values (position, speed,
 * timestamps, units, engine fields) sit beside the nested IconColors, Icon, Driver and DeviceData
 * objects, which decode by the same rules.
 */
package android.gpswox.com.gpswoxclientv3.models.devices.devices_update

import android.gpswox.com.gpswoxclientv3.models.devices.DeviceData
import android.gpswox.com.gpswoxclientv3.models.devices.Driver
import android.gpswox.com.gpswoxclientv3.models.devices.Icon
import android.gpswox.com.gpswoxclientv3.models.devices.IconColors
import com.google.gson.annotations.SerializedName

/**
 * Some parameters lack defaults, so Kotlin generates no no-argument constructor. Unless an
 * instance creator is registered, Gson then allocates the object without running any constructor,
 * and the defaults of 0 and 0.0 are never applied. A key missing from the JSON therefore leaves an
 * Int or Double at the JVM zero and a String? or nested object at null. For example, a payload
 * without "speed" yields speed 0, and one without "address" yields address null.
 */
data class DeviceUpdated(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("alarm")
    val alarm: Int = 0,
    @SerializedName("name")
    val name: String?,
    @SerializedName("online")
    val online: String?,
    @SerializedName("time")
    val time: String?,
    @SerializedName("timestamp")
    val timestamp: Int = 0,
    @SerializedName("acktimestamp")
    val acktimestamp: Int = 0,
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lng")
    val lng: Double = 0.0,
    @SerializedName("course")
    val course: Int = 0,
    @SerializedName("speed") val speed: Int = 0,
    @SerializedName("altitude")
    val altitude: Int = 0,
    @SerializedName("icon_type")
    val icon_type: String?,
    @SerializedName("icon_color")
    val icon_color: String?,
    @SerializedName("icon_colors")
    val icon_colors: IconColors?,
    @SerializedName("icon")
    val icon: Icon?,
    @SerializedName("power")
    val power: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("protocol")
    val protocol: String?,
    @SerializedName("driver")
    val driver: String?,
    @SerializedName("driver_data")
    val driver_data: Driver?,
    @SerializedName("sensors")
    val sensors: String?,
    @SerializedName("services")
    val services: String?,
    @SerializedName("tail")
    val tail: String?,
    @SerializedName("distance_unit_hour")
    val distance_unit_hour: String?,
    @SerializedName("unit_of_distance")
    val unit_of_distance: String?,
    @SerializedName("unit_of_altitude")
    val unit_of_altitude: String?,
    @SerializedName("unit_of_capacity")
    val unit_of_capacity: String?,
    @SerializedName("stop_duration")
    val stop_duration: String?,
    @SerializedName("moved_timestamp")
    val moved_timestamp: Int = 0,
    @SerializedName("engine_status")
    val engine_status: String?,
    @SerializedName("detect_engine")
    val detect_engine: String?,
    @SerializedName("engine_hours")
    val engine_hours: String?,
    @SerializedName("total_distance")
    val total_distance: Double = 0.0,
    @SerializedName("device_data")
    val device_data: DeviceData?
)
