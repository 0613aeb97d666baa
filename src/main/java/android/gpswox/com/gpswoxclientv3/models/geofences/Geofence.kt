/*
 * Describes one geofence as the server sends it and as geofences_table stores it: Gson fills each
 * var by its JSON key, and Room maps the same var to its column. All fields are mutable with
 * defaults, giving the no-argument constructor both libraries build from.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/**
 * One class is both the Gson model and the Room row, so JSON keys and column names match.
 */
@Entity(tableName = "geofences_table")
class Geofence {

    /**
     * A key missing from the JSON keeps these defaults; an explicit null replaces them, as the
     * types are nullable.
     */
    @SerializedName("active")
    @ColumnInfo(name = "active")
    var active: Int? = 0

    @SerializedName("center")
    @ColumnInfo(name = "center")
    var center: Any = Any()

    @SerializedName("coordinates")
    @ColumnInfo(name = "coordinates")
    var coordinates: String? = ""

    @SerializedName("created_at")
    @ColumnInfo(name = "created_at")
    var createdAt: String? = ""

    @SerializedName("group_id")
    @ColumnInfo(name = "group_id")
    var groupId: Int? = 0

    /**
     * Keyed by the server's id, not autoGenerate, so the stored key is whatever Gson read.
     */
    @SerializedName("id")
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Int? = 0

    @SerializedName("name")
    @ColumnInfo(name = "name")
    var name: String? = ""

    @SerializedName("polygon_color")
    @ColumnInfo(name = "polygon_color")
    var polygonColor: String? = ""

    @SerializedName("radius")
    @ColumnInfo(name = "radius")
    var radius: Int? = 0

    @SerializedName("type")
    @ColumnInfo(name = "type")
    var type: String? = ""

    @SerializedName("updated_at")
    @ColumnInfo(name = "updated_at")
    var updatedAt: String? = ""

    @SerializedName("user_id")
    @ColumnInfo(name = "user_id")
    var userId: Int? = 0

    /**
     * Not persisted. The coordinates string is the stored form.
     */
    @Ignore
    private var coordinatesList: List<LatLng>? = null

}
