/*
 * Colour names per device state; each is empty until set.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

class IconColors {
    var moving: String = ""
    var stopped: String = ""
    var offline: String = ""
    var engine: String = ""
}
