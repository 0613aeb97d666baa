/*
 * Draws the history items from a view model shared with the activity on a Google map, and replays
 * their recorded points by moving a single marker along them. Each item becomes a polyline, a
 * direction arrow on every fifth point and, when an image matches its status, a status marker. The
 * observers are attached only once both the map is ready and the activity has been created,
 * whichever happens second, after a 100 ms delay. The timeline list feeds the drawing and the
 * replay buttons. The selected route item moves the camera to the status marker whose tag matches
 * it. The replay state lives in local variables that the button listeners and a main-looper
 * Handler capture.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.map

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.models.history.Item
import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.utils.map.IconHelper
import android.gpswox.com.gpswoxclientv3.utils.map.MarkerAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

import net.alexandroid.shpref.ShPref

/**
 * Implements OnMapReadyCallback so the getMapAsync call in onCreateView hands the map back to
 * onMapReady.
 */
class HistoryMapFragment : Fragment(), OnMapReadyCallback {


    private lateinit var mMapView: MapView
    private lateinit var rootView : View
    private lateinit var mGoogleMap : GoogleMap
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance; it is
     * first read in setObservers, and activity!! throws if the fragment is detached then.
     */
    private val sharedViewModel by lazy { ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java) }
    /**
     * Status markers are kept here so zoomToSelectedRouteItem can find one by its tag.
     */
    private val statusMarkersOnMapList = mutableListOf<Marker>()
    /**
     * Records that onActivityCreated ran before the map was ready, so onMapReady must attach the
     * observers.
     */
    private var isActivityCreated = false
    /**
     * Read once when the fragment is constructed; "kph" is used when no preference is stored.
     */
    val speedUnit: String =
        ShPref.getString("speed_unit_selected", "kph")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_history_map, container, false)

        mMapView = rootView.findViewById(R.id.mapView)
        // The MapView must receive onCreate before getMapAsync, and the lifecycle callbacks below
        // forward the rest.
        mMapView.onCreate(savedInstanceState)
        mMapView.getMapAsync(this)
        // The zoom listeners read mGoogleMap only when tapped, so they can be registered before
        // the map exists.
        setMapControls()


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

    override fun onDestroyView() {
        mMapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Two-way handshake with onMapReady. If the map came first, the observers are posted from
        // here. Otherwise the flag is set and onMapReady posts them.
        if(::mGoogleMap.isInitialized){
            Handler().postDelayed({
                setObservers()
            }, 100)
        }else{
            isActivityCreated = true //set flag to trigger observers in onMapReady
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map is ignored, which leaves the observers unattached.
        if(googleMap!=null){

            mGoogleMap = googleMap


            if(isActivityCreated){

                Handler().postDelayed({
                    setObservers()
                }, 100)
            }
        }
    }

    private fun setMapControls() {

        rootView.findViewById<FloatingActionButton>(R.id.fabPlus)
            .setOnClickListener {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn())
            }

        rootView.findViewById<FloatingActionButton>(R.id.fabMinus)
            .setOnClickListener {
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut())
            }

    }

    private fun setObservers(){
        // Using viewLifecycleOwner removes these observers when the fragment's view is destroyed.
        sharedViewModel.observeItemsForTimeline().observe(viewLifecycleOwner, Observer {
            if (it != null) prepareMarkersAndPolys(it)
        })
        sharedViewModel.observeSelectedRouteItem().observe(viewLifecycleOwner, Observer {
            if (it != null) zoomToSelectedRouteItem(it)

        })
    }

    /**
     * The animation list is shared across all items. Each call to prepareMarkerAnimationsControls
     * replaces the button listeners, so after the loop Play covers every point of every item in
     * order.
     */
    private fun prepareMarkersAndPolys(items: List<Item>) {
        val listForMarkerAnimationing = mutableListOf<AllMarkersAnimationItem>()
        for (item in items) {
            val itemFromList = item.items.firstOrNull()
            if(itemFromList!=null) addStatusMarker(item, itemFromList)
            val polyLineOptions = PolylineOptions()
            polyLineOptions.color(getColor(R.color.primary))
            polyLineOptions.width(8.0f)
            for (i in 0 until item.items.count()) {
                val lat = item.items[i].lat.toDouble()
                val lng = item.items[i].lng.toDouble()
                val latLng = LatLng(lat, lng)
                polyLineOptions.add(latLng)
                listForMarkerAnimationing.add(AllMarkersAnimationItem(latLng, item.items[i]))


                // Arrows go on indices 5, 10, 15 and so on; index 0 never gets one.
                if (i > 0 && i % 5 == 0)
                    addDirectionArrow(latLng, item.items[i])

                // The camera jumps to each item's last point at zoom 10, so with several items it
                // ends on the last item's final point.
                if(i==item.items.size-1)
                    zoomTo(10f, latLng)
            }
            prepareMarkerAnimationsControls(listForMarkerAnimationing)
            mGoogleMap.addPolyline(polyLineOptions)
        }
    }

    /**
     * Pairs a map position with its source point so each replay step can show that point's time
     * and speed.
     */
    data class AllMarkersAnimationItem (val position : LatLng, val item: ItemX)

    private fun prepareMarkerAnimationsControls(animationItem: MutableList<AllMarkersAnimationItem>) {


        /**
         * Serves both as the marker animation length and as the delay before the next step, in
         * milliseconds.
         */
        var aniDuration = 2000

        val listOfMarkers = animationItem.map { it.position }
        /**
         * Play places the marker here. It is null for an empty list, in which case Play does
         * nothing.
         */
        var selectedMarkerPosition = listOfMarkers.firstOrNull()
        var isRunning = false

        var i = 0

        var marker : Marker? = null

        val handler = Handler(Looper.getMainLooper())
        val animHandler = object : Runnable {
            override fun run() {
                // Each run moves the marker to point i, updates the text, advances i and
                // reschedules itself. For example, with 3 points at 2000 ms, steps run at 0, 2000
                // and 4000 ms, and the run at 6000 ms stops.
                if (listOfMarkers.size > i) {
                    // The marker is set by the Play listener before the runnable is first posted.
                    MarkerAnimator.animateMarkerTo(marker!!, listOfMarkers[i], aniDuration)
                    // The camera follows only on even steps 0, 2, 4 and so on, at zoom 12.
                    if(i%2==0){
                        zoomTo(12f,listOfMarkers[i] )
                    }
                    val selectedItem = animationItem[i].item
                    updateText(selectedItem)
                    i += 1
                    handler.postDelayed(this, aniDuration.toLong())
                } else {
                    // When the steps run out, isRunning stays true, so Play stays disabled until
                    // Pause or Stop is tapped.
                    handler.removeCallbacks(this)
                }
            }
        }
        // The replay ends with the view, so it never steps a destroyed map.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) handler.removeCallbacks(animHandler)
        })

        rootView.findViewById<FloatingActionButton>(R.id.fabPlay)
            .setOnClickListener { view ->
                if (!listOfMarkers.isNullOrEmpty() && selectedMarkerPosition != null) {
                    // Removes any earlier moving marker, so only one is on the map.
                    marker?.remove()
                    marker = mGoogleMap.addMarker(
                        MarkerOptions().position(selectedMarkerPosition!!).icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.history_moving_marker
                        )
                    ))
                    // i is not reset here, so after a Pause the first step animates from the saved
                    // point back to that same point and then continues.
                    handler.post(animHandler)
                    rootView.findViewById<LinearLayout>(R.id.llInfoContainer).visibility = View.VISIBLE
                    // Disabling Play keeps a second tap from starting a second chain of posts that
                    // would also advance i.
                    rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = false
                    isRunning = true
                }
            }

        rootView.findViewById<FloatingActionButton>(R.id.fabPause)
            .setOnClickListener { view ->
                if (isRunning) {
                    // At this point i already holds the next point, so Play puts the marker there
                    // and carries on from that step; past the last point it stays on the last one.
                    selectedMarkerPosition = listOfMarkers[minOf(i, listOfMarkers.size - 1)]
                    handler.removeCallbacks(animHandler)
                    rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = true
                    isRunning = false
                }
            }

        rootView.findViewById<FloatingActionButton>(R.id.fabStop)
            .setOnClickListener { view ->
                if (isRunning) {
                    // Stop rewinds fully: first point, index 0, default 2000 ms step and the speed
                    // button enabled again.
                    selectedMarkerPosition = listOfMarkers[0]
                    handler.removeCallbacks(animHandler)
                    marker?.remove()
                    i = 0
                    rootView.findViewById<LinearLayout>(R.id.llInfoContainer).visibility = View.GONE
                    rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = true
                    rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).isEnabled = true
                    aniDuration=2000
                    isRunning = false
                }
            }

        rootView.findViewById<FloatingActionButton>(R.id.fabSpeed)
            .setOnClickListener { view ->
                if (isRunning) {
                    // Each tap shortens the step by 100 ms. From 2000, ten taps reach 1000, and
                    // the eleventh tap disables the button. The runnable reads aniDuration on each
                    // run, so the change applies from the next step.
                    if(aniDuration>1000){
                        aniDuration-=100
                    }else{
                        rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).isEnabled = false
                    }

                }
            }
    }

    private fun updateText(item: ItemX) {
        // Shows the point's device time and its speed followed by the speed unit read at
        // construction.
        rootView.findViewById<TextView>(R.id.tvDeviceMomentDateTime).text = item.deviceTime
        rootView.findViewById<TextView>(R.id.tvDeviceMomentSpeed)
            .text = "${item.speed} $speedUnit"
    }

    private fun addDirectionArrow(latLng: LatLng, geoInfo: ItemX) {
        // An empty course adds no arrow; otherwise course.toFloat() is passed to IconHelper
        // together with the compass drawable.
        if (geoInfo.course.length > 0) {

            mGoogleMap.addMarker(
                MarkerOptions().position(latLng)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            IconHelper.getBitmapFromVectorDrawable(
                                context!!, R.drawable.compass_small_sec, geoInfo.course.toFloat()
                            )
                        )
                    )
            )
        }
    }


    private fun addStatusMarker(status: Item, statusMarker: ItemX) {
        /// add status marker
        val statusImage = status.images.firstOrNull { it.id == status.status }
        statusImage?.let {
            // Glide loads the image asynchronously into a 76 by 76 target, so status markers
            // appear after the polylines.
            Glide
                .with(context!!)
                .asBitmap()
                .load(Uri.parse(it.value))
                .into(object : CustomTarget<Bitmap>(76, 76) {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        val marker = mGoogleMap.addMarker(
                            MarkerOptions()
                                .title(statusMarker.deviceTime)
                                .position(
                                    LatLng(
                                        statusMarker.lat.toDouble(), statusMarker.lng.toDouble()
                                    )
                                )
                                .icon(BitmapDescriptorFactory.fromBitmap(resource))
                        )
                        // The tag is the whole item, which lets zoomToSelectedRouteItem match a
                        // marker by rawTime.
                        marker.tag = status
                        statusMarkersOnMapList.add(marker)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    private fun zoomToSelectedRouteItem(selectedItem: Item) {
        // Every marker in the list got an Item tag at creation, so the cast holds for them.
        val desiredMarker = statusMarkersOnMapList.firstOrNull { (it.tag as Item).rawTime==selectedItem.rawTime }
        if(desiredMarker!=null){
            val pos = desiredMarker.position
            zoomTo(15f, pos)
            // Clearing the selection triggers the observer with null, which the null check in
            // setObservers ignores. If no marker matches yet, the selection is left unchanged.
            sharedViewModel.selectedRouteItem(null) //reset selection after
        }
    }

    private fun zoomTo(zoom: Float, pos : LatLng){
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom))
    }

    private fun getColor(@ColorRes colorRes : Int) : Int{
        // context!! throws if the fragment is not attached.
        return ContextCompat.getColor(context!!, colorRes)
    }
}
