/*
 * Plain sensor record; the copy constructor duplicates the five constructor fields.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class Sensor (var id: Int, var type: String, var name: String, var value: String, var scale_value: Int?) {

    var show_in_popup: Int = 0

    /**
     * The copy starts with show_in_popup at 0, not the source's value.
     */
    constructor(another: Sensor) : this(
        another.id,
        another.type,
        another.name,
        another.value,
        another.scale_value
    )
}
