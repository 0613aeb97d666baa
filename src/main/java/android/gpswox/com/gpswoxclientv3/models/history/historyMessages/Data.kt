/*
 * Gson model of one raw position message of a device in history, with coordinates, altitude,
 * course, speed, three timestamps, validity and distance. The extra data appears as the other
 * string, the other_arr list and an OtherArray object. Sensor data appears both as the
 * sensors_values string and the sensors_value list. @field: puts each SerializedName on the
 * backing field that Gson reads. power alone is nullable and takes any JSON value.
 */
package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.SerializedName

data class Data(


	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("device_id")
	val deviceId: Int = 0,

	@field:SerializedName("altitude")
	val altitude: Double = 0.0,

	@field:SerializedName("course")
	val course: Double = 0.0,

	@field:SerializedName("latitude")
	val latitude: Double = 0.0,

	@field:SerializedName("longitude")
	val longitude: Double = 0.0,

	@field:SerializedName("other")
	val other: String = "",

	@field:SerializedName("speed")
	val speed: Int = 0,

	@field:SerializedName("time")
	val time: String = "",

	@field:SerializedName("device_time")
	val deviceTime: String = "",

	@field:SerializedName("server_time")
	val serverTime: String = "",

	@field:SerializedName("sensors_values")
	val sensorsValues: String = "",

	@field:SerializedName("valid")
	val valid: Int = 0,

	@field:SerializedName("distance")
	val distance: Double = 0.0,

	@field:SerializedName("protocol")
	val protocol: String = "",

	@field:SerializedName("other_arr")
	val otherArr: List<String> = emptyList(),

	@field:SerializedName("other_array")
	val otherArray: OtherArray = OtherArray(),

	@field:SerializedName("popup_sensors")
	val popupSensors: List<Any> = emptyList(),

	@field:SerializedName("sensors_value")
	val sensorsValue: List<Any> = emptyList(),

	@field:SerializedName("power")
	val power: Any? = Any()
)
