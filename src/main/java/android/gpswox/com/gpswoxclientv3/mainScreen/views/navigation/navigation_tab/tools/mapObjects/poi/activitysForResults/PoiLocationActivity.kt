/*
 * Lets the user pick a map location and returns it to the caller as a result. onCreate creates the
 * MapView, requests the map asynchronously and wires the buttons. Once onMapReady supplies the
 * map, any location passed in is drawn, and map taps start placing the marker. Only one marker
 * exists at a time, and Save returns its position as JSON under the same "key_location" extra.
 * Closing, or receiving a null map, returns RESULT_CANCELED.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.R
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_poi_location.*

class PoiLocationActivity : AppCompatActivity(), OnMapReadyCallback {

    // Set only in onMapReady. Every other use either checks isInitialized first or runs on a path
    // that starts there.
    private lateinit var mGoogleMap: GoogleMap
    private lateinit var mMapView: MapView
    // The single marker on the map. It stays uninitialized until the first location is drawn,
    // which is how Save tells that nothing was picked.
    private lateinit var marker: Marker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_poi_location)

        mMapView = findViewById(R.id.mapView)
        // The MapView has the activity's lifecycle calls forwarded to it, starting here with
        // onCreate and the saved state.
        mMapView.onCreate(savedInstanceState)
        mMapView.getMapAsync(this)

        setNavigation()
    }

    // The map view pauses, resumes and ends with the screen.
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        // The map view is paused and destroyed before the activity, the reverse of the order used
        // in onResume.
        mMapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mMapView.onDestroy()
        super.onDestroy()
    }

    // Runs only from onMapReady, because drawing the marker needs mGoogleMap. It expects
    // "key_location" as Gson JSON of a LatLng, the same form Save writes. A missing or empty
    // string leaves the map without a marker.
    private fun checkExtras() {
        if (intent != null) {
            val strLocation = intent.getStringExtra("key_location")
            if (strLocation != null && strLocation.isNotEmpty()) {
                val location = Gson().fromJson(
                    strLocation,
                    LatLng::class.java
                )
                drawAndShowMarker(location)
            }
        }
    }

    private fun setNavigation() {
        fabExitLocationPick.setOnClickListener {
            close()
        }

        // The map arrives later, in onMapReady; a tap before that does nothing.
        fabPlus.setOnClickListener {
            if (this::mGoogleMap.isInitialized) mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn())
        }

        fabMinus.setOnClickListener {
            if (this::mGoogleMap.isInitialized) mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut())
        }

        fabSave.setOnClickListener {
            if (!this::marker.isInitialized) {
                val toast = Toast.makeText(this, "Nothing selected!", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Writes the marker's position as JSON over the incoming "key_location" extra and
                // returns that same intent.
                intent.putExtra("key_location", Gson().toJson(marker.position))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // Without a map nothing can be picked, so a null map closes the screen as cancelled, with
        // a toast.
        if (googleMap != null) {
            mGoogleMap = googleMap
            checkExtras()
            setMapClickListener()
        } else closeWithError("Error with Google Maps")
    }

    private fun setMapClickListener() {
        mGoogleMap.setOnMapClickListener {
            // Each tap replaces the marker with one at the tapped point.
            if (it != null) {
                drawAndShowMarker(it)
            }
        }
    }

    private fun drawAndShowMarker(latLng: LatLng) {
        // Removing the previous marker keeps at most one on the map, so Save always returns the
        // last point drawn.
        if (this::marker.isInitialized) {
            marker.remove()
        }
        marker = mGoogleMap.addMarker(
            MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromResource(
                    R
                        .drawable.history_moving_marker
                )
            )
        )
        // Zoom level 10 is applied on every draw, so a tap also resets any zoom set with the plus
        // and minus buttons.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
        tvLat.text = "${getString(R.string.latitude)}: ${latLng.latitude}"
        tvLng.text = "${getString(R.string.longitude)}: ${latLng.longitude}"
        // Shows Save now that a marker exists. The Save handler still checks the marker and shows
        // a toast when none is set.
        fabSave.show()
    }

    private fun closeWithError(error: String) {
        val toast = Toast.makeText(this, error, Toast.LENGTH_SHORT)
        toast.show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    // Leaving without saving returns RESULT_CANCELED with no data.
    private fun close() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
