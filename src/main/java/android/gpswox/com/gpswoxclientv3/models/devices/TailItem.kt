/*
 * Holds one map point's latitude and longitude as strings, initially empty.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class TailItem {
    var lat: String? = ""
    var lng: String? = ""
}
