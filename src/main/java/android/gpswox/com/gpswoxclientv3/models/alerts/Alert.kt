/*
 * Models one alert parsed by Gson from JSON. It maps snake_case keys to camelCase properties and
 * holds the alert's schedule, notification, command and target lists.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. Keys
 * absent from the JSON keep these defaults. Only active is a var, so it alone can change in place.
 */
data class Alert(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("active")
    var active: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("schedules")
    val schedules: Schedules? = Schedules(),
    @SerializedName("notifications")
    val notifications: Notifications? = Notifications(),
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("zone")
    val zone: Int = 0,
    @SerializedName("schedule")
    val schedule: Int = 0,
    @SerializedName("command")
    val command: Command = Command(),
    @SerializedName("devices")
    val devices: List<Int> = listOf(),
    @SerializedName("drivers")
    val drivers: List<Any> = listOf(),
    @SerializedName("geofences")
    val geofences: List<Any> = listOf(),
    @SerializedName("events_custom")
    val eventsCustom: List<Any> = listOf()
)
