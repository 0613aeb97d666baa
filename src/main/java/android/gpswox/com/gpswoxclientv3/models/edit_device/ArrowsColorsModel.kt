package android.gpswox.com.gpswoxclientv3.models.edit_device

/**
 * Arrow icon id and the colour of each state. The defaults are the colours a new device gets:
 * green when moving, yellow when stopped or engine idle, red when offline.
 */
class ArrowsColorsModel {
    var icon_id: Int = 0
    var icon_moving: String = "green"
    var icon_stopped: String = "yellow"
    var icon_engine: String = "yellow"
    var icon_offline: String = "red"
}
