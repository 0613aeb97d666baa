/*
 * Holds one user record of the setup reply as Gson reads it: account limits, display units,
 * timestamps kept as strings, and the SMS gateway fields that SmsGatewayData also carries. Every
 * parameter has a default, so Kotlin generates a no-arg constructor for Gson, and keys missing
 * from the JSON keep these defaults.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import com.google.gson.annotations.SerializedName

/**
 * The three Any? fields hold whatever Gson's plain Object handling makes of the JSON value: a
 * String, a Double for any number (so 5 arrives as 5.0), a map, a list or null.
 */
data class Item(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("active")
    val active: Int = 0,
    @SerializedName("group_id")
    val groupId: Int = 0,
    @SerializedName("manager_id")
    val managerId: Any? = Any(),
    @SerializedName("billing_plan_id")
    val billingPlanId: Any? = Any(),
    @SerializedName("map_id")
    val mapId: Int = 0,
    @SerializedName("devices_limit")
    val devicesLimit: Int = 0,
    @SerializedName("email")
    val email: String = "",
    @SerializedName("subscription_expiration")
    val subscriptionExpiration: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("loged_at")
    val logedAt: String = "",
    @SerializedName("unit_of_altitude")
    val unitOfAltitude: String = "",
    @SerializedName("lang")
    val lang: String = "",
    @SerializedName("unit_of_distance")
    val unitOfDistance: String = "",
    @SerializedName("unit_of_capacity")
    val unitOfCapacity: String = "",
    @SerializedName("timezone_id")
    val timezoneId: Int = 0,
    @SerializedName("sms_gateway")
    val smsGateway: Int = 0,
    @SerializedName("sms_gateway_url")
    val smsGatewayUrl: String? = "",
    @SerializedName("sms_gateway_params")
    val smsGatewayParams: SmsGatewayParams = SmsGatewayParams(),
    @SerializedName("api_hash_expire")
    val apiHashExpire: Any? = Any(),
    @SerializedName("open_geofence_groups")
    val openGeofenceGroups: String = "",
    @SerializedName("open_device_groups")
    val openDeviceGroups: String = "",
    @SerializedName("sms_gateway_app_date")
    val smsGatewayAppDate: String = "",
    @SerializedName("week_start_day")
    val weekStartDay: Int = 0,
    @SerializedName("top_toolbar_open")
    val topToolbarOpen: Int = 0
)
