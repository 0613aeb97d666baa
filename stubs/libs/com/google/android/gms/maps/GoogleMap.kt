// Plain stand-in for the Maps SDK (com.google.android.gms.maps), written from the app's callers: the
// real MapView draws through the Google Play services app, which the test host lacks, and then never
// calls onMapReady. This map draws nothing; it keeps what is added (markers, polylines, polygons,
// camera, map type, style, listeners) for a test to read, and clickMap/clickInfoWindow/idleCamera
// fire the listeners as a tap or a camera stop would.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap internal constructor() {

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng?)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker?): View?
        fun getInfoContents(marker: Marker?): View?
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
    }

    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    val polygons = mutableListOf<Polygon>()
    val uiSettings = UiSettings()
    var mapType = MAP_TYPE_NORMAL
    var style: MapStyleOptions? = null
        private set
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    internal var infoWindowAdapter: InfoWindowAdapter? = null
    private var mapClickListener: OnMapClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var infoWindowClickListener: OnInfoWindowClickListener? = null

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(this, options).also { polylines.add(it) }

    fun addPolygon(options: PolygonOptions): Polygon = Polygon(options).also { polygons.add(it) }

    /** Moves the camera at once; the callback and the camera-idle listener follow on the main looper. */
    fun animateCamera(update: CameraUpdate, callback: CancelableCallback? = null) {
        cameraPosition = update.move(cameraPosition)
        Handler(Looper.getMainLooper()).post {
            callback?.onFinish()
            cameraIdleListener?.onCameraIdle()
        }
    }

    fun setMapStyle(style: MapStyleOptions?) {
        this.style = style
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    /** A tap on the map at latLng. */
    fun clickMap(latLng: LatLng) {
        mapClickListener?.onMapClick(latLng)
    }

    /** A tap on the shown info window of marker. */
    fun clickInfoWindow(marker: Marker) {
        infoWindowClickListener?.onInfoWindowClick(marker)
    }

    /** The camera stops moving (e.g. after the user drags the map). */
    fun idleCamera() {
        cameraIdleListener?.onCameraIdle()
    }
}

class UiSettings internal constructor() {
    var isCompassEnabled = true
    var isMapToolbarEnabled = true
}

class CameraUpdate internal constructor(internal val move: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    @JvmStatic
    fun zoomIn() = CameraUpdate { it.copy(zoom = it.zoom + 1) }

    @JvmStatic
    fun zoomOut() = CameraUpdate { it.copy(zoom = it.zoom - 1) }
}

/** A plain view; its map is handed to onMapReady on the main looper. */
class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val map = GoogleMap()

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    fun onLowMemory() {}

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

/** A fragment holding a plain view; its map is handed to onMapReady on the main looper. */
class SupportMapFragment : Fragment() {
    val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
