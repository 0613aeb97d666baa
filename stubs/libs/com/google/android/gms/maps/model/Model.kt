// Plain stand-in for the Maps SDK's model classes (com.google.android.gms.maps.model), written from the
// app's callers. Options are plain builders; Marker, Polyline and Polygon are what GoogleMap keeps.
package com.google.android.gms.maps.model

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.google.android.gms.maps.GoogleMap

/**
 * Unlike the Maps SDK's LatLng, which clamps latitude to -90..90 and wraps longitude into
 * -180..180 (190 becomes -170), this stub keeps both values as given.
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

/** Longitudes run east from southwest to northeast, across the antimeridian when west > east. */
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    val center: LatLng
        get() {
            val west = southwest.longitude
            var east = northeast.longitude
            if (west > east) east += 360
            var longitude = (west + east) / 2
            if (longitude >= 180) longitude -= 360
            return LatLng((southwest.latitude + northeast.latitude) / 2, longitude)
        }

    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var west = Double.NaN
        private var east = Double.NaN

        /** Grows the bounds to take in point, on the side (east or west) that grows them least. */
        fun include(point: LatLng): Builder {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            val lng = point.longitude
            if (west.isNaN()) {
                west = lng
                east = lng
            } else if (!(if (west <= east) lng in west..east else lng >= west || lng <= east)) {
                val eastward = (lng - east + 360) % 360
                val westward = (west - lng + 360) % 360
                if (westward < eastward) west = lng else east = lng
            }
            return this
        }

        /**
         * With no point included, this stub builds bounds with south +Infinity, north -Infinity
         * and NaN longitudes and raises no error, whereas the Maps SDK's build throws
         * IllegalStateException.
         */
        fun build() = LatLngBounds(LatLng(south, west), LatLng(north, east))
    }
}

/** An image for a marker: a bitmap, or a drawable resource id. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image, 0)

    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(null, resourceId)
}

class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int) =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
}

class Marker internal constructor(private val map: GoogleMap, val options: MarkerOptions) {
    var position: LatLng = options.position!!
    val title = options.title
    var tag: Any? = null
    var isVisible = true
    var isInfoWindowShown = false
        private set
    /** The view the map's InfoWindowAdapter gave for the shown info window. */
    var infoWindow: View? = null
        private set

    fun remove() {
        map.markers.remove(this)
    }

    /**
     * The Maps SDK keeps only one info window open and closes any other, but this stub leaves
     * other markers' windows marked as shown.
     */
    fun showInfoWindow() {
        val adapter = map.infoWindowAdapter
        infoWindow = adapter?.getInfoWindow(this) ?: adapter?.getInfoContents(this)
        isInfoWindowShown = true
    }

    fun hideInfoWindow() {
        infoWindow = null
        isInfoWindowShown = false
    }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f
        private set
    var color = 0xff000000.toInt()
        private set

    fun add(point: LatLng) = apply { points.add(point) }
    fun width(width: Float) = apply { this.width = width }
    fun color(color: Int) = apply { this.color = color }
}

class Polyline internal constructor(private val map: GoogleMap, val options: PolylineOptions) {
    fun remove() {
        map.polylines.remove(this)
    }
}

class PolygonOptions {
    val points = mutableListOf<LatLng>()
    var strokeColor = 0xff000000.toInt()
        private set
    var fillColor = 0
        private set

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
}

class Polygon internal constructor(val options: PolygonOptions) {
    var isVisible = true
}
