/*
 * Room entity of one tracked device, and also a map clustering item placed at its lat and lng with
 * its name as title and snippet. Plain fields become columns of individual_devices. Fields marked
 * @Ignore or @Transient are not stored, so sensors, services, tail, driver, colours and map
 * objects live only in memory.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.ClusterItem

/**
 * Represents a individual device
 *
 */
@Entity(tableName = "individual_devices")
class Device : ClusterItem {
    @PrimaryKey
    var id: Int = 0



    @Transient
    var polyline: Polyline? = null




    var name: String? = null

    var timestamp: Long = 0

    @Ignore
    var driver_data: Driver? = null

    var distance_unit_hour: String? = null

    var unit_of_altitude: String? = null

    var unit_of_distance: String? = null

    var unit_of_capacity: String? = null


    var time: String? = null

    var lat: Double = 0.0

    var lng: Double = 0.0

    var speed: Int = 0

    var altitude: Int = 0

    var power: String? = null

    var address: String? = null

    var protocol: String? = null

    var icon_color: String? = null


    var stop_duration: String? = null

    var engine_status: String? = null

    @Ignore
    var icon_colors: IconColors? = null

    @Ignore
    var device_data: DeviceData? = null

    var selected: Boolean = false

    var online: String? = null

    var course: String? = null


    @Transient
    var polylineOptions: PolylineOptions? = null
    @Ignore
    var sensors: ArrayList<Sensor> = arrayListOf()
    @Ignore
    var services: ArrayList<Service> = arrayListOf()
    @Ignore
    var tail: ArrayList<TailItem> = arrayListOf()

    @Transient
    var iconBitmapDescriptor: BitmapDescriptor? = null



    /**
     * True when name, position, engine status and timestamp all match. Speed, address, selection
     * and every other field are not compared, so two copies that differ only in speed count as
     * equal.
     */
    fun compare(oldItem: Device) : Boolean{
        return (oldItem.name==this.name) &&
                (oldItem.lat==this.lat) &&
                (oldItem.lng==this.lng) &&
                (oldItem.engine_status==this.engine_status) &&
                (oldItem.timestamp==this.timestamp)
    }

    /**
     * The snippet repeats the title; both fall back to an empty string when name is null.
     */
    override fun getSnippet(): String {
        return name ?: ""

    }

    override fun getTitle(): String {
        return name ?: ""
    }

    /**
     * Builds a new LatLng on each call; a device whose position was never set sits at 0,0.
     */
    override fun getPosition(): LatLng {
        return LatLng(lat,lng)
    }


}
