/*
 * Gson model of a history response: route items, summary totals, device, sensors, images and
 * status.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson can build it through the no-argument constructor, and
 * fields absent from the JSON keep these defaults.
 */
data class HistoryResponse(
    @SerializedName("items") val items: List<Item> = emptyList(),
    @SerializedName("distance_sum") val distanceSum: String = "",
    @SerializedName("top_speed") val topSpeed: String = "",
    @SerializedName("move_duration") val moveDuration: String = "",
    @SerializedName("stop_duration") val stopDuration: String = "",
    @SerializedName("fuel_consumption") val fuelConsumption: String = "",
    @SerializedName("device") val device: Device = Device(),
    @SerializedName("sensors") val sensors: List<SensorHistory> = emptyList(),
    @SerializedName("item_class") val itemClass: List<ItemClas> = emptyList(),
    @SerializedName("images") val images: List<Image> = emptyList(),
    @SerializedName("sensors_values") val sensorsValues: List<Any> = emptyList(),
    @SerializedName("fuel_consumption_arr") val fuelConsumptionArr: List<Any> = emptyList(),
    @SerializedName("status") val status: Int = 0
)
