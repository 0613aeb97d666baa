/*
 * Mutable holder for one device's current state, with its DeviceData, Driver, tail items, sensors
 * and services nested inside. Text fields default to null and numbers to zero, so strings need
 * null checks.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class Device_data_trans {
    var time: String? = null
    var address: String? = null
    var altitude = 0
    var icon_color: String? = null
    var id = 0
    /**
     * lat and lng default to 0.0, which is a real coordinate, so an unset position reads the same
     * as 0,0.
     */
    var lat = 0.0
    var lng = 0.0
    var name: String? = null
    var speed = 0
    var online: String? = null
    var power: String? = null
    var stop_duration: String? = null
    var timestamp: Long = 0
    var protocol: String? = null
    var distance_unit_hour: String? = null
    var unit_of_distance: String? = null
    var unit_of_altitude: String? = null
    var unit_of_capacity: String? = null
    var device_data: DeviceData? = null
    var course: String? = null
    var selected = false
    var icon_colors: IconColors? = null
    var tail = ArrayList<TailItem>()
    var sensors = ArrayList<Sensor>()
    var services = ArrayList<Service>()
    var engine_status: String? = null
    var driver_data: Driver? = null
}
