/*
 * Gson model of one user point of interest, with its icon nested as a PoiIcon; the two transient
 * fields are left for code to fill after parsing.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.userPois

import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.gson.annotations.SerializedName

/**
 * A point of interest of the user; coordinates is the text {"lat":..,"lng":..}.
 */
data class MapIcon(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("map_icon_id")
    var mapIconId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("coordinates")
    var coordinates: String = "",
    @SerializedName("active")
    var active: String = "",
    @SerializedName("created_at")
    var createdAt: String = "",
    @SerializedName("updated_at")
    var updatedAt: String = "",
    @SerializedName("map_icon")
    var mapIcon: PoiIcon = PoiIcon(),
    @Transient
    var actualPositionJson: String = "",
    @Transient
    var iconDescriptor: BitmapDescriptor? = null
) {
    /**
     * Returns whatever iconDescriptor holds: Gson skips transient fields, so it is null until code
     * outside the parse sets it.
     */
    fun getIconBitmapDescriptor(): BitmapDescriptor? = iconDescriptor
}
