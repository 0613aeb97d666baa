/*
 * Holds the values for creating a device as mutable properties, each with a default, so a caller
 * can set only the fields it knows and leave the rest at their starting values. The only behaviour
 * is toString, which joins the properties into one line of text.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class DeviceCreationModel {
    /**
     * Builds the text by joining each label and its value between pipe characters. For example, a
     * name of "Car" gives " |name Car|" as the opening piece, and string fields left unset show
     * nothing after their label.
     */
    override fun toString(): String {
        return " |name " + this.name+"|  |imei " + this.imei+"| |name " + this.name+"| |expiration_date " + this.expiration_date +"| |icon_id " + this.icon_id +
                "| |fuel_measurement_id "  + this.fuel_measurement_id+"| |tail_length " + this.tail_length+"| |tail_color " + this.tail_color +"| |min_moving_speed " +
                this.min_moving_speed +"| |min_fuel_fillings " + this.min_fuel_fillings+"| |min_fuel_thefts " + this.min_fuel_thefts +"| |fuel_quantity " +
                this.fuel_quantity +"| |fuel_price " + this.fuel_price +"| |group_id " + this.group_id + "| |device_icons_type " + this.device_icons_type +
                "| |timezone_id " + this.timezone_id+"| |icon_moving " + this.icon_moving +"| |icon_stopped " + this.icon_stopped +"| |icon_offline " + this.icon_offline +
                "| |icon_engine " + this.icon_engine +"|  |sim_number " + this.sim_number+"| |vin " + this.vin+"|  |device_model " + this.device_model+
                "|  |plate_number " + this.plate_number + "|  |registration_number " + this.registration_number+"|  |object_owner " + this.object_owner+
                "| |additional_notes " + this.additional_notes+"|"
    }
    var name: String =""

    var imei: String =""

    var expiration_date: String=""

    var group_id: Int = 0

    var fuel_measurement_id: Int = 1

    var icon_id: Int = 0

    /**
     * Tail colour is a hex colour string, while the icon fields below hold colour names.
     */
    var tail_color: String = "#63f542"

    var timezone_id: Int = 0

    var tail_length: Int = 0

    var min_moving_speed: Int = 1

    var min_fuel_fillings: Int = 1

    var min_fuel_thefts: Int = 1

    /**
     * Fuel quantity and price are kept as strings, so this class does not check that they are
     * numbers.
     */
    var fuel_quantity: String = "0"

    var fuel_price: String = "0"

    var device_icons_type: String = "arrow"

    var icon_moving: String = "green"

    var icon_stopped: String = "yellow"

    var icon_offline: String = "red"

    var icon_engine: String = "yellow"

    var sim_number: String =""

    var vin: String=""

    var device_model: String=""

    var plate_number: String=""

    var registration_number: String=""

    var object_owner: String=""

    var additional_notes: String=""
}
