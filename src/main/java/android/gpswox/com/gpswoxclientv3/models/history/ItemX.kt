/*
 * Holds one recorded point of a device's history as Gson reads it from JSON, combining position,
 * speed, distance, time stamps, raw sensor data and a display colour.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and keys
 * missing from the JSON keep these defaults. Coordinates and times stay as strings, and
 * latitude/longitude and lat/lng are read from separate keys. Only sensorsValues and power are
 * declared nullable; power defaults to a bare Any instance.
 */
data class ItemX(

        @SerializedName("id")
        val id: String = "",
        @SerializedName("device_id")
        val deviceId: String = "",
        @SerializedName("altitude")
        val altitude: Int = 0,
        @SerializedName("course")
        val course: String = "",
        @SerializedName("latitude")
        val latitude: String = "",
        @SerializedName("longitude")
        val longitude: String = "",
        @SerializedName("other")
        val other: String = "",
        @SerializedName("speed")
        val speed: Int = 0,
        @SerializedName("time")
        val time: String = "",
        @SerializedName("device_time")
        val deviceTime: String = "",
        @SerializedName("server_time")
        val serverTime: String = "",
        @SerializedName("sensors_values")
        val sensorsValues: String? = "",
        @SerializedName("valid")
        val valid: String = "",
        @SerializedName("distance")
        val distance: Double = 0.0,
        @SerializedName("protocol")
        val protocol: String = "",
        @SerializedName("color")
        val color: String = "",
        @SerializedName("item_id")
        val itemId: String = "",
        @SerializedName("raw_time")
        val rawTime: String = "",
        @SerializedName("lat")
        val lat: String = "",
        @SerializedName("lng")
        val lng: String = "",
        @SerializedName("other_arr")
        val otherArr: List<String> = emptyList(),
        @SerializedName("sensors_data")
        val sensorsData: List<SensorsData> = emptyList(),
        @SerializedName("power")
        val power: Any? = Any()

)
