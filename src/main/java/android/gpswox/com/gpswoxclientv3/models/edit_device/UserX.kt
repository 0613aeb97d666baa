/*
 * Holds one user record parsed from JSON with Gson, where each property is bound to a snake_case
 * key by its @SerializedName annotation. Nested objects map to the AvailableMaps, MapControls,
 * Pivot and Settings types, and the class has no behaviour of its own.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use so that keys missing from the JSON keep these defaults. The Any-typed fields take
 * whatever JSON value arrives, such as a number, string, map or list. Gson does not check Kotlin
 * nullability, so an explicit JSON null can still leave a non-null property null.
 */
data class UserX(
    @SerializedName("active")
    val active: Int = 0,
    @SerializedName("api_hash_expire")
    val apiHashExpire: Any = Any(),
    @SerializedName("available_maps")
    val availableMaps: AvailableMaps =AvailableMaps(),
    @SerializedName("billing_plan_id")
    val billingPlanId: Any = Any(),
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("devices_limit")
    val devicesLimit: Any = Any(),
    @SerializedName("email")
    val email: String = "",
    @SerializedName("group_id")
    val groupId: Int = 0,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("lang")
    val lang: String = "",
    @SerializedName("loged_at")
    val logedAt: String = "",
    @SerializedName("manager_id")
    val managerId: Any = Any(),
    @SerializedName("map_controls")
    val mapControls: MapControls = MapControls(),
    @SerializedName("map_id")
    val mapId: Int = 0,
    @SerializedName("open_device_groups")
    val openDeviceGroups: String = "",
    @SerializedName("open_geofence_groups")
    val openGeofenceGroups: String = "",
    @SerializedName("pivot")
    val pivot: Pivot = Pivot(),
    @SerializedName("settings")
    val settings: Settings = Settings(),
    @SerializedName("sms_gateway")
    val smsGateway: String = "",
    @SerializedName("sms_gateway_app_date")
    val smsGatewayAppDate: String = "",
    @SerializedName("sms_gateway_params")
    val smsGatewayParams: Boolean = false,
    @SerializedName("sms_gateway_url")
    val smsGatewayUrl: String = "",
    @SerializedName("subscription_expiration")
    val subscriptionExpiration: String = "",
    @SerializedName("timezone_id")
    val timezoneId: Int = 0,
    @SerializedName("top_toolbar_open")
    val topToolbarOpen: String = "",
    @SerializedName("unit_of_altitude")
    val unitOfAltitude: String = "",
    @SerializedName("unit_of_capacity")
    val unitOfCapacity: String = "",
    @SerializedName("unit_of_distance")
    val unitOfDistance: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("week_start_day")
    val weekStartDay: String = ""
)
