/*
 * Gson model of one entry of a history reply, with its status, shown text, distance, times, speed
 * and engine figures, and its own points in items. device, images and itemClass carry no
 * SerializedName, so Gson maps them by field name and otherwise keeps the empty defaults.
 * overspeeds, underspeeds and driver take any JSON shape. time and driver are the only nullable
 * fields.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class Item(
        @SerializedName("status")
        val status: Int = 0,
        @SerializedName("show")
        val show: String = "",
        @SerializedName("distance")
        val distance: Float = 0f,
        @SerializedName("raw_time")
        val rawTime: String = "",
        @SerializedName("items")
        val items: List<ItemX> = listOf(),
        @SerializedName("time")
        val time: String? = "",
        @SerializedName("fuel_consumption")
        val fuelConsumption: Int = 0,
        @SerializedName("engine_work")
        val engineWork: Int = 0,
        @SerializedName("engine_idle")
        val engineIdle: Int = 0,
        @SerializedName("top_speed")
        val topSpeed: Int = 0,
        @SerializedName("overspeeds")
        val overspeeds: List<Any> = listOf(),
        @SerializedName("underspeeds")
        val underspeeds: List<Any> = listOf(),
        @SerializedName("average_speed")
        val averageSpeed: Int = 0,
        @SerializedName("left")
        val left: String = "",
        @SerializedName("time_seconds")
        val timeSeconds: Int = 0,
        @SerializedName("driver")
        val driver: Any? = Any(),
        var device: Device = Device(),
        var images: List<Image> = listOf(),
        var itemClass: List<ItemClas> = listOf()
)
