package android.gpswox.com.gpswoxclientv3.models.devices

/**
 * The device's map icon; path is relative to the server host.
 */
class Icon {
    var path: String = ""
    var width: Int = 0
    var height: Int = 0
}
