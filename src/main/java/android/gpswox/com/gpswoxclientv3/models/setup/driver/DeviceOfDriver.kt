/*
 * Models one tracked device as the server's JSON describes it, for Gson to fill in. Each
 * @SerializedName binds a snake_case JSON key to a camelCase property. Because every constructor
 * parameter has a default, Kotlin also generates a no-argument constructor. Gson can then start
 * from these defaults, so a key missing from the response keeps its default value. It also nests
 * the icon colour data by building an IconColors object from the "icon_colors" key.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.driver

import android.gpswox.com.gpswoxclientv3.models.edit_device.IconColors
import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any? start as a bare Any() object, not null. Gson replaces one with whatever the
 * JSON holds: a map for an object, a list for an array, a String, a Double for any number, a
 * Boolean, or null for an explicit null. Flags such as active, deleted and snapToRoad are held as
 * Ints, not Booleans. Fuel, engine-hour and date values are kept as Strings, and Gson's String
 * adapter also accepts a JSON number for these.
 */
data class DeviceOfDriver(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("user_id")
    val userId: Any? = Any(),
    @SerializedName("current_driver_id")
    val currentDriverId: Any? = Any(),
    @SerializedName("timezone_id")
    val timezoneId: Any? = Any(),
    @SerializedName("traccar_device_id")
    val traccarDeviceId: Int = 0,
    @SerializedName("icon_id")
    val iconId: Int = 0,
    @SerializedName("icon_colors")
    val iconColors: IconColors = IconColors(),
    @SerializedName("active")
    val active: Int = 0,
    @SerializedName("deleted")
    val deleted: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("imei")
    val imei: String = "",
    @SerializedName("fuel_measurement_id")
    val fuelMeasurementId: Int = 0,
    @SerializedName("fuel_quantity")
    val fuelQuantity: String = "",
    @SerializedName("fuel_price")
    val fuelPrice: String = "",
    @SerializedName("fuel_per_km")
    val fuelPerKm: String = "",
    @SerializedName("sim_number")
    val simNumber: String = "",
    @SerializedName("current_geofences")
    val currentGeofences: Any? = Any(),
    @SerializedName("device_model")
    val deviceModel: String = "",
    @SerializedName("plate_number")
    val plateNumber: String = "",
    @SerializedName("vin")
    val vin: String = "",
    @SerializedName("registration_number")
    val registrationNumber: String = "",
    @SerializedName("object_owner")
    val objectOwner: String = "",
    @SerializedName("additional_notes")
    val additionalNotes: String = "",
    @SerializedName("expiration_date")
    val expirationDate: Any? = Any(),
    @SerializedName("sim_expiration_date")
    val simExpirationDate: String = "",
    @SerializedName("sim_activation_date")
    val simActivationDate: String = "",
    @SerializedName("installation_date")
    val installationDate: String = "",
    @SerializedName("tail_color")
    val tailColor: String = "",
    @SerializedName("tail_length")
    val tailLength: Int = 0,
    @SerializedName("engine_hours")
    val engineHours: String = "",
    @SerializedName("detect_engine")
    val detectEngine: String = "",
    @SerializedName("min_moving_speed")
    val minMovingSpeed: Int = 0,
    @SerializedName("min_fuel_fillings")
    val minFuelFillings: Int = 0,
    @SerializedName("min_fuel_thefts")
    val minFuelThefts: Int = 0,
    @SerializedName("snap_to_road")
    val snapToRoad: Int = 0,
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @SerializedName("gprs_templates_only")
    val gprsTemplatesOnly: Int = 0,
    @SerializedName("valid_by_avg_speed")
    val validByAvgSpeed: Int = 0,
    @SerializedName("stop_duration")
    val stopDuration: String = ""
)
