/*
 * Holds one event as Gson fills it; with no @SerializedName, each field's own name must match its
 * JSON key.
 */
package android.gpswox.com.gpswoxclientv3.models.notifications

/**
 * One event of the account's event history ("time" is "yyyy-MM-dd HH:mm:ss").
 */
class Event {
    /**
     * Stays 0 when the JSON has no id.
     */
    var id: Int = 0
    var user_id: Int? = null
    var device_id: Int? = null
    var position_id: Int? = null
    var alert_id: Int? = null
    var type: String? = null
    var message: String? = null
    var name: String? = null
    var detail: String? = null
    var device_name: String? = null
    var geofence_name: String? = null
    var address: String? = null
    var altitude: Double? = null
    var speed: Double? = null
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Empty rather than null when the key is absent, though an explicit JSON null still sets null.
     */
    var time: String = ""
}
