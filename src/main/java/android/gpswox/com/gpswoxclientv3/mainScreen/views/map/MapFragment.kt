/*
 * Shows a Google map with tracked devices as clusters and colored trail polylines, geofence
 * polygons with text markers, user points of interest and a marker for a chosen notification
 * event. The fragment forwards its lifecycle to the MapView. Once the map is ready, it registers
 * LiveData observers on the activity-scoped shared view model and on its own view model, then asks
 * the shared one to fetch geofences and devices. Geofences go through two stages: raw geofences
 * become polygon and marker options held in the fragment view model, and that list's observer adds
 * the shapes to the map and stores them for later visibility toggles. Map taps, device selection
 * and event selection each clear the overlays left by the others, including the directions button.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.map

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MapFragmentViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.geofences.FinalGeofence
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.utils.adapters.MapInfoViewAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Serves as its own map-ready callback and map-tap listener; the first is passed to getMapAsync
 * and the second is set in onMapReady.
 */
class MapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Devices whose tail polylines are on the map now, kept so the next tail redraw can remove
     * them first.
     */
    private var previosDevicesList = mutableListOf<Device>()
    /**
     * Becomes true in onMapReady; setMapType does nothing until then.
     */
    private var isMapReady: Boolean = false
    private lateinit var rootView: View
    private lateinit var mMapView: MapView
    /**
     * Assigned only in onMapReady, and every observer that touches it is registered from there,
     * after the assignment.
     */
    lateinit var mGoogleMap: GoogleMap
    lateinit var sharedViewModel: MainFragmentsSharedViewModel
    lateinit var mapFragmentViewModel: MapFragmentViewModel

    /**
     * Position and marker of the most recently selected notification event; the marker is replaced
     * on each selection.
     */
    private lateinit var notificationMarkerPosition: LatLng
    private lateinit var notificationMarker: Marker

    /**
     * Built on the first device-list emission because it needs the map instance.
     */
    private lateinit var clusterManager: ClusterManager<Device>


    companion object {
        fun newInstance() =
            MapFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_map, container, false)
        mMapView = rootView.findViewById<MapView>(R.id.mapView)
        // MapView needs the host's lifecycle calls forwarded; onResume below starts it rendering.
        mMapView.onCreate(savedInstanceState)
        // The map arrives later through onMapReady, which relies on sharedViewModel having been
        // set in onActivityCreated.
        mMapView.getMapAsync(this)
        // Listeners only read sharedViewModel when clicked, so they can be set before
        // onActivityCreated assigns it.
        setNavigationButtonsClicksListeners()
        return rootView
    }

    // The map view pauses and resumes with the fragment and ends with its view.
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    /**
     * The map view is destroyed together with the fragment's view, matching the view-lifecycle
     * scope of most observers.
     */
    override fun onDestroyView() {
        mMapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * Each of the three buttons passes only its own view id to the shared view model, which
     * decides what the click means; the fragment does no navigation itself.
     */
    private fun setNavigationButtonsClicksListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabMapType).setOnClickListener {
            val button = requireView().findViewById<FloatingActionButton>(R.id.fabMapType)
            sharedViewModel.setOnNavigationButtonClick(button.id)
        }
        rootView.findViewById<FloatingActionButton>(R.id.fabNavigationDrawer).setOnClickListener {
            val button = requireView().findViewById<FloatingActionButton>(R.id.fabNavigationDrawer)
            sharedViewModel.setOnNavigationButtonClick(button.id)
        }
        rootView.findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).setOnClickListener {
            val button = requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
            sharedViewModel.setOnNavigationButtonClick(button.id)
        }
    }

    /**
     * The shared model is scoped to the activity, so every fragment of that activity gets the same
     * instance; the `!!` throws if the fragment is not attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedViewModel = activity?.let { ViewModelProviders.of(it).get(MainFragmentsSharedViewModel::class.java) }!!
        mapFragmentViewModel = ViewModelProviders.of(this).get(MapFragmentViewModel::class.java)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        isMapReady = true
        mGoogleMap = googleMap
        mGoogleMap.uiSettings.isCompassEnabled = false
        mGoogleMap.setOnMapClickListener(this)
        prepareMapControls(mGoogleMap)
        mGoogleMap.setInfoWindowAdapter(MapInfoViewAdapter(context))
        mGoogleMap.uiSettings.isMapToolbarEnabled = false
        // Info-window taps on POI, device or geofence markers reveal the directions button;
        // notification markers, tagged with an Event, do not.
        mGoogleMap.setOnInfoWindowClickListener { marker ->
            if (marker != null && marker.tag !is Event) {
                showDirectionButton(marker.position)
            }
        }
        // Observers are attached before fetchData starts the requests whose results they render.
        setObservers()
        fetchData()
    }

    private fun openAddress(postion: LatLng) {
        // For example, position (54.6, 25.3) gives "geo:54.6,25.3?q=54.6,25.3&z=8".
        val gmmIntentUri =
            Uri.parse("geo:${postion.latitude},${postion.longitude}?q=${postion.latitude},${postion.longitude}&z=8")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)

    }

    /**
     * Each call replaces the click listener, so the button always opens the position of the last
     * tapped info window.
     */
    private fun showDirectionButton(position: LatLng) {
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).show()
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).setOnClickListener {
            openAddress(position)
        }
    }

    private fun fetchData() {
        sharedViewModel.fetchGeofences()
        sharedViewModel.fetchDevices()
    }

    /**
     * A tap on empty map clears every selection. Setting the selected device to null makes
     * setOnDeviceSelectObserver hide the name card.
     */
    override fun onMapClick(latLng: LatLng?) {
        hideNotificationMarker()
        sharedViewModel.showBottomNavigation(false)
        sharedViewModel.setSelectedDevice(null)
        sharedViewModel.setNotificationClick(null)
        hideDirectionsButton()
    }

    fun hideDirectionsButton() {
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).hide()
    }

    /**
     * All observers here are bound to the view lifecycle except the notification-button one, which
     * is bound to the fragment. POIs are fetched after their observers exist.
     */
    private fun setObservers() {
        sharedViewModel.mapType.observe(viewLifecycleOwner, Observer {
            setMapType(it)
        })

        setNotificationClickObserver()
        setGeofencesObserver()
        setErrorMessageObserver()
        setGeofencesObserver()
        setGeofenceWithTextObserver()
        setGeofencesVisabilityObserver()
        setDevicesObserver()
        setMarkersObserver()
        setOnDeviceSelectObserver()
        setNotifButtonStateObserver()
        setPoisObserver()
        sharedViewModel.fetchUserPois()

    }

    /**
     * Null or empty lists are ignored, so markers from the last non-empty list stay as they are.
     */
    private fun setPoisObserver() {
        sharedViewModel.observePoisList().observe(viewLifecycleOwner, Observer { poisList: List<MapIcon>? ->
            if (poisList != null && poisList.isNotEmpty()) {
                setPoisStatusObserver(poisList)
            }
        })
    }

    private fun setPoisStatusObserver(poisList: List<MapIcon>) {
        // A new list takes over: the earlier list's observer and markers go first.
        hidePois()
        sharedViewModel.observePoisStatus().removeObservers(viewLifecycleOwner)
        // The observer keeps poisList, so later status toggles redraw or hide this list. Because
        // LiveData hands a new observer its current value, markers appear at once when the status
        // is already true.
        sharedViewModel.observePoisStatus().observe(viewLifecycleOwner, Observer { showPois: Boolean ->
            if (showPois) {
                showPois(poisList)
            } else {
                hidePois()
            }
        })
    }

    /**
     * Removes the markers from the map and resets the fragment view model's record, which showPois
     * fills again.
     */
    private fun hidePois() {
        mapFragmentViewModel.getPoisMarkerList().forEach { it.remove() }
        mapFragmentViewModel.setPoisMarkersList(mutableListOf())
    }

    /**
     * Points whose coordinates LocationHelper cannot turn into a LatLng are skipped. The created
     * markers are recorded so hidePois can remove them.
     */
    private fun showPois(poisList: List<MapIcon>) {
        val markers = mutableListOf<Marker>()
        poisList.forEach { userPoiMarker ->
            val latLng = LocationHelper.getLatLngFromCoordinates(userPoiMarker.coordinates)
            if (latLng != null) {
                val marker = mGoogleMap.addMarker(
                    MarkerOptions()
                        .title(userPoiMarker.name)
                        .position(latLng)
                        .icon(userPoiMarker.getIconBitmapDescriptor())
                )

                markers.add(marker)
            }
        }
        mapFragmentViewModel.setPoisMarkersList(markers)
    }

    /**
     * Bound to the fragment rather than its view, so the view may be absent and is looked up with
     * `view?`. The notification button is hidden while bottom navigation is shown, and shown for
     * false or null.
     */
    private fun setNotifButtonStateObserver() {
        sharedViewModel.observeBottomNavigationStatus().observe(this, Observer { isShown ->
            val button = view?.findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
            if (isShown == true) {
                button?.hide()
            } else {
                button?.show()
            }
        })
    }

    /**
     * A selected device opens bottom navigation, shows its name card and zooms to zoom level 16 on
     * it. Null hides the card.
     */
    private fun setOnDeviceSelectObserver() {
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer {
            hideDirectionsButton()
            if (it != null) {
                sharedViewModel.showBottomNavigation(true)
                showMarkerNameAndSpeed(it.name,  it.speed, it.unit_of_distance)
                val latLng = LatLng(it.lat, it.lng)
                zoomIn(latLng)
            } else {
                hideMarkerName()
            }
        })
    }

    private fun setMarkersObserver() {
        sharedViewModel.observeDevicesListForMarkers().observe(viewLifecycleOwner, Observer { devicesList ->
            if (!this::clusterManager.isInitialized) {
                clusterManager = ClusterManager(requireContext(), mGoogleMap)
                mGoogleMap.setOnCameraIdleListener(clusterManager)
            }
            // Every emission replaces all cluster items, and cluster() redraws them; tails are
            // then rebuilt for the same list.
            clusterManager.clearItems()
            if (devicesList != null) {
                clusterManager.addItems(devicesList)
            }
            clusterManager.cluster()
            preparePolylineTails(devicesList)
        })
        // Fresh data for the selected device moves the camera to its new position; nothing happens
        // when no device is selected or its id is 0 or below.
        sharedViewModel.observeSelectedDeviceNewInfo().observe(viewLifecycleOwner, Observer {
            val selectedDevice = sharedViewModel.observeSelectedDevice().value
            if (selectedDevice != null && selectedDevice.id > 0) {
                val latLng = LatLng(it.lat, it.lng)
                zoomIn(latLng)
            }
        })
        // Swaps the list entry that has the same id for the updated device and posts the list
        // back, which triggers the marker observer above. For example, [A(1), B(2)] with B'(2)
        // gives [A, B']. With no id match, minus(null) removes nothing and the device is appended,
        // giving [A, B, C(3)].
        sharedViewModel.deviceActive.observe(viewLifecycleOwner, Observer { device ->
            if (device != null) {
                val devicesList = sharedViewModel.observeDevicesListForMarkers().value
                if (devicesList != null) {
                    val selectedDevice = devicesList.firstOrNull { it.id == device.id }
                    sharedViewModel
                        .setDevicesMarkersList(
                            (devicesList
                            .minus(selectedDevice)
                            .plus(device)
                            .filterNotNull())
                            .toMutableList())
                }
            }
        })
    }

    /**
     * For example, name "Van", speed 40 and unit "km" give "Van (40 " plus the kph string plus
     * ")". Any other non-blank unit uses the mph string. Speed 0, speed null or a blank unit shows
     * the name alone, and a blank name leaves the card unchanged.
     */
    private fun showMarkerNameAndSpeed(name: String?, speed: Int?, unit_of_distance: String?) {
        if (!name.isNullOrBlank()) {
            if (speed != null && speed > 0 && !unit_of_distance.isNullOrBlank()) {
                if (unit_of_distance == "km") {
                    requireView().findViewById<TextView>(R.id.tvMarkerName).text =
                        "$name ($speed ${getString(R.string.kph)})"
                } else {
                    requireView().findViewById<TextView>(R.id.tvMarkerName).text =
                        "$name ($speed ${getString(R.string.mph)})"
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvMarkerName).text = name
            }
            requireView().findViewById<CardView>(R.id.cvMarkerNameContainer).visibility = View.VISIBLE
        }
    }

    fun hideMarkerName() {
        // INVISIBLE hides the card but keeps its space in the layout.
        requireView().findViewById<CardView>(R.id.cvMarkerNameContainer).visibility = View.INVISIBLE
    }

    /**
     * Old tails are removed on the UI thread first. Then the new PolylineOptions are built off the
     * main thread, and only addPolyline runs back on the UI thread, after removing the tails that an
     * earlier call drew meanwhile. previosDevicesList is only touched on the UI thread.
     */
    fun preparePolylineTails(devicesList: List<Device>?) {
        if (previosDevicesList.size > 0) {
            previosDevicesList.forEach {
                it.polyline?.remove()
            }
            previosDevicesList.clear()
        }

        doAsync {
            devicesList?.forEach { device ->
                if (device.tail.size > 2) {
                    val latLngTail = device.tail.mapNotNull { tail ->
                        if (tail.lat != null && tail.lng != null) {
                            LatLng(tail.lat!!.toDouble(), tail.lng!!.toDouble())
                        } else {
                            null
                        }
                    }
                    // A missing or blank tail_color falls back to green; otherwise the string goes
                    // through Color.parseColor.
                    val tailColor =
                        device.device_data?.tail_color?.takeIf { it.isNotBlank() }?.let { Color.parseColor(it) } ?: Color.GREEN
                    val polylineOptions = PolylineOptions().width(5f).color(tailColor)
                    latLngTail.forEach {
                        polylineOptions.add(it)
                    }
                    // The options are stored on the device object and read back in the uiThread
                    // block below.
                    device.polylineOptions = polylineOptions
                }
            }
            uiThread {
                previosDevicesList.forEach { it.polyline?.remove() }
                previosDevicesList.clear()
                // Tails are drawn only while the "tails" switch is on.
                if (sharedViewModel.tailsStatus().value != true) return@uiThread
                devicesList?.forEach {
                    val polyline = it.polylineOptions?.let { options -> mGoogleMap.addPolyline(options) }
                    if (polyline != null) {
                        it.polyline = polyline
                    }
                    // Every device is recorded, even one without a polyline, so the next call
                    // clears the whole list.
                    previosDevicesList.add(it)
                }
            }
        }

    }

    private fun setDevicesObserver() {
        sharedViewModel.getDevicesCallResult().observe(viewLifecycleOwner, Observer { })
    }


    /**
     * Toggles visibility of shapes already on the map without rebuilding them. While no shapes are
     * stored yet, the toggle has no effect on the map.
     */
    private fun setGeofencesVisabilityObserver() {
        sharedViewModel.geofencesStatus().observe(viewLifecycleOwner, Observer {
            val showGeofences = it
            val geofencesList = mapFragmentViewModel.getGeofencesFinalList()
            if (geofencesList != null) {
                geofencesList.forEach {
                    it.actualGeofence.isVisible = showGeofences
                    it.actualPolygonText.isVisible = showGeofences
                }
            }
        })
        // The tails switch redraws tails for the current device list. When the switch is off, the
        // UI-thread step only removes the old tails.
        sharedViewModel.tailsStatus().observe(viewLifecycleOwner, Observer { preparePolylineTails(sharedViewModel.observeDevicesListForMarkers().value) })
    }

    private fun setGeofenceWithTextObserver() {
        mapFragmentViewModel.getGeofencesWithText()
            .observe(viewLifecycleOwner, Observer {
                val finalGeofencesList = mutableListOf<FinalGeofence>()
                it.forEach {
                    // Polygons with fewer than three points are skipped. The text marker is tagged
                    // with its GeofenceWithText, which is not an Event, so tapping its info window
                    // shows the directions button.
                    if (it.polygone.points.size > 2) {
                        val polygon = mGoogleMap.addPolygon(it.polygone)
                        val marker = mGoogleMap.addMarker(it.markerAsText)
                        marker.tag = it
                        val mFinalGeofence = FinalGeofence(polygon, marker)
                        // Visibility follows the current geofence switch and defaults to visible
                        // while the switch has no value.
                        val geofencesStatus = sharedViewModel.geofencesStatus().value
                        if (geofencesStatus != null) {
                            mFinalGeofence.actualGeofence.isVisible = geofencesStatus
                            mFinalGeofence.actualPolygonText.isVisible = geofencesStatus
                        } else {
                            mFinalGeofence.actualGeofence.isVisible = true
                            mFinalGeofence.actualPolygonText.isVisible = true
                        }
                        finalGeofencesList.add(mFinalGeofence)
                        // The same growing list is stored after each added geofence, so once the
                        // loop ends it holds every drawn shape.
                        mapFragmentViewModel.setGeofencesList(finalGeofencesList)
                    }
                }
            })
    }

    private fun setErrorMessageObserver() {
        sharedViewModel.errorMessage().observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Geofences are turned into options only while the fragment view model holds no drawn shapes.
     * After the first drawing, later emissions post an empty list and nothing is added. Only
     * active geofences with non-empty coordinates are included.
     */
    private fun setGeofencesObserver() {
        sharedViewModel.geofences().observe(viewLifecycleOwner, Observer {
            val geofencesWithTextList = mutableListOf<GeofenceWithText>()
            it.forEach { actualGeofence ->
                if (it != null && mapFragmentViewModel.getGeofencesFinalList() == null) {
                    if (actualGeofence.coordinates != null && actualGeofence.coordinates != "") {
                        if (actualGeofence.active == 1) {
                            geofencesWithTextList.add(prepareGeofences(actualGeofence))
                        }
                    }
                }
            }
            mapFragmentViewModel.setGeofencesWithTextList(geofencesWithTextList)
        })
    }

    /**
     * Only builds options; nothing is added to the map here. The caller has already checked that
     * coordinates are non-null and non-empty.
     */
    private fun prepareGeofences(geofence: Geofence): GeofenceWithText {
        val coordinates: MutableList<LatLng> =
            LocationHelper.parseCoordinatesJson(geofence.coordinates!!)
        val polygonTextMarkerOptions: MarkerOptions =
            LocationHelper.getPolygonTextMarkerOptions(geofence, coordinates)
        val polygonOptions: PolygonOptions = LocationHelper.getPolygonOptions(geofence, coordinates)
        return GeofenceWithText(polygonOptions, polygonTextMarkerOptions)
    }

    /**
     * Any previous event marker and the directions button are cleared first. Events with a null or
     * 0.0 latitude or longitude get no marker, so (0.0, 25.3) shows nothing.
     */
    private fun setNotificationClickObserver() {
        sharedViewModel.selectedEvent.observe(viewLifecycleOwner, Observer {
            hideDirectionsButton()
            hideNotificationMarker()
            if (it != null) {
                val lat: Double? = it.latitude
                val lng: Double? = it.longitude
                val name = it.name

                if (lat != null && lng != null) {
                    if (lat != 0.0 && lng != 0.0) {
                        notificationMarkerPosition = LatLng(lat, lng)
                        val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.test_marker)
                        notificationMarker =
                            mGoogleMap.addMarker(
                                MarkerOptions()
                                    .position(notificationMarkerPosition)
                                    .title(name)
                                    .snippet(name)
                                    .icon(descriptor)
                            )
                        // The Event tag keeps info-window taps on this marker from showing the
                        // directions button.
                        notificationMarker.tag = it

                        zoomIn(notificationMarker)
                    }
                }
            }
        })
    }

    /**
     * The initialization check covers the case where no event has been selected yet.
     */
    private fun hideNotificationMarker() {
        hideDirectionsButton()
        if (this::notificationMarker.isInitialized) {
            notificationMarker.hideInfoWindow()
            notificationMarker.remove()
        }
    }

    /**
     * Device selections and position updates zoom to level 16.
     */
    private fun zoomIn(latLng: LatLng) {
        val zoomIn: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16f)
        mGoogleMap.animateCamera(zoomIn)
    }

    /**
     * Events zoom to level 10. The info window is opened whether the animation finishes or is
     * cancelled, and the directions button is hidden again in both cases.
     */
    private fun zoomIn(marker: Marker) {
        val zoomIn: CameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.position, 10f)
        mGoogleMap.animateCamera(zoomIn, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                marker.showInfoWindow()
                hideDirectionsButton()
            }

            override fun onCancel() {
                marker.showInfoWindow()
                hideDirectionsButton()
            }
        })
    }

    private fun zoomOut(latLng: LatLng) {
        val zoomOut: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
        mGoogleMap.animateCamera(zoomOut)
    }

    /**
     * Each button zooms by one level. requireView works here because the map only becomes ready
     * after the view exists.
     */
    private fun prepareMapControls(googleMap: GoogleMap) {
        requireView().findViewById<FloatingActionButton>(R.id.fabPlus).setOnClickListener {
            googleMap.animateCamera(CameraUpdateFactory.zoomIn())
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabMinus)
            .setOnClickListener {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut())
            }
    }

    /**
     * Codes: 1 is normal with the light style, 2 hybrid, 3 satellite, 4 terrain, and 5 normal with
     * the dark style. Other values and null change nothing.
     */
    private fun setMapType(mapType: Int?) {
        if (isMapReady) {
            when (mapType) {
                1 -> {
                    mGoogleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                    mGoogleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(),
                            R.raw.normal_map_style
                        )
                    )
                }
                3 ->
                    mGoogleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
                2 ->
                    mGoogleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                4 ->
                    mGoogleMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
                5 -> {
                    mGoogleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                    mGoogleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(),
                            R.raw.dark_map_style
                        )
                    )
                }
            }
        }
    }
}
