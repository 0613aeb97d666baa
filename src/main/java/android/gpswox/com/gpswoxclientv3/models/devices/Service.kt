/*
 * Holds id, name and value, all copied from another Service.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class Service(another: Service) {
    var id: Int = another.id
    var name: String? = another.name
    var value: String? = another.value

}
