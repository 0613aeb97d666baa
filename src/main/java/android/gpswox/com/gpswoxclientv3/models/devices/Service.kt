package android.gpswox.com.gpswoxclientv3.models.devices

/**
 * The only constructor needs an existing Service, and each field is copied from it.
 */
class Service(another: Service) {
    var id = another.id
    var name = another.name
    var value = another.value

}
