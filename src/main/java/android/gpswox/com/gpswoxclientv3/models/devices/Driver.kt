/*
 * Driver record linked to one user and one device.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class Driver() {
    var id: Int = 0

    var name: String = ""
    var rfid: String = ""
    var phone: String = ""
    var email: String = ""
    var description: String = ""

    // Belongs to user
    var user_id: Int = 0

    // Has one device
    var device_id: Int = 0
    var device: Device? = null

    /**
     * Copies every scalar field but leaves device null, so a copy never carries the linked Device
     * object.
     */
    constructor(another: Driver) : this() {
        id = another.id
        user_id = another.user_id
        device_id = another.device_id
        name = another.name
        rfid = another.rfid
        phone = another.phone
        email = another.email
        description = another.description
    }
}
