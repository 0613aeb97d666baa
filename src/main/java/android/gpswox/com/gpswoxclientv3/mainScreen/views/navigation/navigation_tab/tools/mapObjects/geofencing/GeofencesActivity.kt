/*
 * Runs the geofence list and its map editor on one screen. Tapping a list row opens the editor,
 * which loads the draft's stored points into points; map taps and the undo button then change
 * them, and the polygon is redrawn after each change. Saving copies the typed name and the points,
 * as JSON, into the draft before the view model saves it. The view model's dismiss flag hides the
 * editor again.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_geofences.*

/**
 * Tools → Geofences: the list of the user's geofences and, over it, the map editor of the shared draft
 * (GeofencingSharedViewModel.geofenceForSave). Taps on the map add the polygon's points.
 */
class GeofencesActivity : AppCompatActivity(), OnMapReadyCallback {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(GeofencingSharedViewModel::class.java)
    }
    private lateinit var adapter: GeofencesAdapter
    // Set in onMapReady; openEditor, drawPolygon and the map taps need it to be set first.
    private lateinit var map: GoogleMap
    // The shape drawn last. drawPolygon hides it before adding the next, so only the newest shape
    // shows.
    private var polygon: Polygon? = null
    // The points being edited; they reach the draft only when save is tapped.
    private val points = mutableListOf<LatLng>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geofences)

        adapter = GeofencesAdapter(click = { openEditor(it) }, activeClick = {
            // The server toggles the flag; the row keeps the new state.
            it.active = if (it.active == 1) 0 else 1
            viewModel.changeGeofenceActiveStatus(it)
        })
        rvGeofences.layoutManager = LinearLayoutManager(this)
        rvGeofences.adapter = adapter

        viewModel.observeGeofences().observe(this, Observer {
            pbLoader.visibility = View.GONE
            adapter.items = it
        })
        viewModel.observeGlobalActivityError().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // The flag is reset to false before hiding. Otherwise a redelivered true, for example to a
        // new observer after recreation, would close an editor opened later.
        viewModel.updateCreateDismissNeeded.observe(this, Observer {
            if (it) {
                viewModel.updateCreateDismissNeeded.value = false
                flGeofenceEditor.visibility = View.GONE
            }
        })

        // The map view gets the saved state and is resumed here; getMapAsync later calls
        // onMapReady.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)

        fabExit.setOnClickListener { finish() }
        fabAdd.setOnClickListener { openEditor(null) }
        fabCloseEditor.setOnClickListener { flGeofenceEditor.visibility = View.GONE }
        fabUndoPoint.setOnClickListener {
            if (points.isNotEmpty()) points.removeAt(points.size - 1)
            drawPolygon()
        }
        for (i in 0 until llGeofenceColors.childCount) llGeofenceColors.getChildAt(i).setOnClickListener {
            // Each colour swatch must carry its colour string as a String tag. The tag becomes the
            // draft's polygon colour and is drawn at once.
            viewModel.geofenceForSave.polygonColor = it.tag as String
            drawPolygon()
        }
        fabSaveGeofence.setOnClickListener {
            viewModel.geofenceForSave.name = etGeofenceName.text.toString()
            // Gson writes the points as a JSON array of LatLng objects, the same form openEditor
            // reads back.
            viewModel.geofenceForSave.coordinates = Gson().toJson(points)
            viewModel.saveGeofence()
        }
        fabDeleteGeofence.setOnClickListener { viewModel.deleteGeofence() }

        // The view model keeps the list across recreation, so the list is fetched only on a first
        // start.
        if (savedInstanceState == null) viewModel.fetchGeofences()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap!!
        map.setOnMapClickListener {
            if (it != null) points.add(it)
            drawPolygon()
        }
    }

    /** Opens the editor on a copy of [geofence], or on a new draft when it is null. */
    private fun openEditor(geofence: Geofence?) {
        viewModel.setSelectedGeofence(geofence)
        val draft = viewModel.geofenceForSave
        // A new draft starts with a fixed default colour; an existing geofence keeps its own.
        if (geofence == null) draft.polygonColor = "#629bf7"
        etGeofenceName.setText(draft.name)
        // Gson gives null for empty or missing coordinates, which leaves the list empty.
        points.clear()
        // The draft keeps its points as LatLng JSON.
        points.addAll(Gson().fromJson(draft.coordinates, Array<LatLng>::class.java) ?: emptyArray())
        fabDeleteGeofence.visibility = if (geofence == null) View.GONE else View.VISIBLE
        flGeofenceEditor.visibility = View.VISIBLE
        drawPolygon()
        // With three or more points, the camera centres on them at zoom 14; with fewer, it stays
        // where it is.
        if (points.size > 2) map.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationHelper.getLatLngCenterPoint(points), 14f))
    }

    private fun drawPolygon() {
        polygon?.isVisible = false
        polygon = map.addPolygon(LocationHelper.getPolygonOptions(viewModel.geofenceForSave, points))
    }

    override fun onBackPressed() {
        if (flGeofenceEditor.visibility == View.VISIBLE) flGeofenceEditor.visibility = View.GONE
        else super.onBackPressed()
    }
}
