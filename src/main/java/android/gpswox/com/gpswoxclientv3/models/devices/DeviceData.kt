/*
 * Mutable holder for one device's settings and details. Each field starts at a default (zero,
 * empty string or empty list), so an unfilled instance reads as zeros and blanks instead of nulls;
 * only icon starts as null.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class DeviceData {
    /**
     * Declared nullable even though it defaults to 0, so readers must still handle a null here.
     */
    var active: Int? = 0
    var expiration_date: String = ""
    var group_id:Int = 0
    var id:Int = 0
    var icon_id: Int = 0
    var icon_type: String = ""
    var name:String = ""
    var imei:String = ""
    var detect_engine: String = ""
    var current_geofences = ""
    var min_moving_speed: Int = 0
    var min_fuel_fillings = 0
    var min_fuel_thefts = 0
    var plate_number: String = ""
    var device_model: String = ""
    var vin: String = ""
    var registration_number: String = ""
    var object_owner: String = ""
    var additional_notes: String = ""
    var fuel_measurement_id = 0
    var fuel_quantity: String = ""
    var fuel_price: String = ""
    var fuel_per_km: String = ""
    var timezone_id = 0
    var sim_number:String = ""
    var tail_length = 0
    var tail_color: String = ""
    var traccar_device_id = 0
    var user_id = 0
    var deleted = 0
    var snap_to_road = 0
    /**
     * Each instance gets its own empty list, so adding sensors to one DeviceData never changes
     * another.
     */
    var sensors = ArrayList<TraccarSensors>()

    var icon: Icon? = null
    var course: String = ""
    var engine_hours: String = ""

}
