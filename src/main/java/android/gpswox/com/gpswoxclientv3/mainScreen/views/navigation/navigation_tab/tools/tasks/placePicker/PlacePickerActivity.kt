/*
 * Lets the user pick a place by panning a map: each time the camera stops, the point at the map's
 * center is turned into an address by LocationHelper, shown on screen and stored. onCreate only
 * requests the map; onMapReady then attaches the camera-idle and done-button listeners, so neither
 * works before the map has loaded. Both listeners share one PlacePickerData. The done button sends
 * it back as JSON with RESULT_OK.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

class PlacePickerActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_picker)

        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Shared by both listeners below: the idle listener overwrites it on every stop and the
        // done handler serializes whatever it holds last.
        val placePickerData = PlacePickerData()

        mMap.setOnCameraIdleListener {
            val latLng = mMap.cameraPosition.target

            val address =
                LocationHelper.getAddress(this, latLng)
            findViewById<TextView>(R.id.addressTv).text = address
            placePickerData.latLng = latLng
            placePickerData.address = address
        }

        findViewById<FloatingActionButton>(R.id.done).setOnClickListener {
            // Clicks are ignored while the address is still empty, for example before the camera
            // has gone idle for the first time.
            if (placePickerData.address != "") {
                // The literal key equals ADDRESS_INFO; the extra is put on this activity's own
                // intent, which is then handed back as the result.
                intent.putExtra("pickup_address_info", Gson().toJson(placePickerData))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }
    companion object {
        const val ADDRESS_INFO = "pickup_address_info"
    }

}
