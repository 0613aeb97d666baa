/*
 * Runs the POI list and its editor on one screen. A list tap or the add button loads the view
 * model's draft into the editor. The icon and place are picked in separate screens, and
 * onActivityResult writes their answers into the draft. Saving copies the name and description in,
 * checks the icon and place, then asks the view model to save. The view model's dismiss flag
 * closes the editor when it turns true, and a toast shows each error it reports.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiIconSelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiLocationActivity
import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.utils.adapters.PoisAdapter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_pois.*

/**
 * Tools → POIs: the list of the user's points of interest and, over it, the editor of the shared draft
 * (PoisSharedViewModel.getSavingObject()), which picks the icon and the place in their own screens.
 */
class PoisActivity : AppCompatActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PoisSharedViewModel::class.java)
    }
    private lateinit var adapter: PoisAdapter

    companion object {
        /**
         * Request codes that tell onActivityResult which picker answered.
         */
        private const val PICK_ICON = 1
        private const val PICK_PLACE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pois)

        adapter = PoisAdapter(onPoiClickListener = { openEditor(it) }, onActiveClick = {
            // The repository sends the item's state, so the row takes the new state first.
            it.active = if (it.active == "1") "0" else "1"
            viewModel.changeActiveStatus(it)
        })
        rvPois.layoutManager = LinearLayoutManager(this)
        rvPois.adapter = adapter

        viewModel.observeUserPoisList().observe(this, Observer {
            pbLoader.visibility = View.GONE
            adapter.submitList(it)
        })
        viewModel.observeGlobalErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.dissmissNeeded.observe(this, Observer {
            if (it) {
                // The flag is reset before hiding, so a kept true is not acted on again when an
                // observer is registered anew.
                viewModel.dissmissNeeded.value = false
                flPoiEditor.visibility = View.GONE
            }
        })

        fabExit.setOnClickListener { finish() }
        fabAdd.setOnClickListener { openEditor(null) }
        fabCloseEditor.setOnClickListener { flPoiEditor.visibility = View.GONE }
        btnPoiIcon.setOnClickListener {
            val intent = Intent(this, PoiIconSelectActivity::class.java)
            // The picker gets the current icon id as a number; an empty or non-numeric id sends 0.
            intent.putExtra("key_icon", viewModel.getSavingObject().mapIconId.toIntOrNull() ?: 0)
            startActivityForResult(intent, PICK_ICON)
        }
        btnPoiPlace.setOnClickListener {
            val intent = Intent(this, PoiLocationActivity::class.java)
            // The place picker receives the draft's position as the same JSON text that
            // showIconAndPlace reads.
            intent.putExtra("key_location", viewModel.getSavingObject().actualPositionJson)
            startActivityForResult(intent, PICK_PLACE)
        }
        fabSavePoi.setOnClickListener {
            val draft = viewModel.getSavingObject()
            // The name and description go into the draft before the checks, so they stay there
            // even when a check fails. The icon is checked before the place, so a tap shows at
            // most one message.
            draft.name = etPoiName.text.toString()
            draft.description = etPoiDescription.text.toString()
            when {
                draft.mapIconId.isEmpty() -> Toast.makeText(this, R.string.t10_icon_missing, Toast.LENGTH_SHORT).show()
                draft.coordinates.isEmpty() -> Toast.makeText(this, R.string.t10_place_missing, Toast.LENGTH_SHORT).show()
                else -> viewModel.savePoi()
            }
        }
        fabDeletePoi.setOnClickListener { viewModel.deletePoi() }

        // The view model keeps the list across recreation, so the list is fetched only on a first
        // start.
        if (savedInstanceState == null) viewModel.fetchUserPois()
    }

    /** Opens the editor on a copy of [poi], or on a new draft when it is null. */
    private fun openEditor(poi: MapIcon?) {
        viewModel.setSelectedPoi(poi)
        // Both calls get the same POI, or null for a new one. The draft is read only after both,
        // and its name and description fill the fields below.
        viewModel.setSavingObject(poi)
        val draft = viewModel.getSavingObject()
        etPoiName.setText(draft.name)
        etPoiDescription.setText(draft.description)
        showIconAndPlace()
        fabDeletePoi.visibility = if (poi == null) View.GONE else View.VISIBLE
        flPoiEditor.visibility = View.VISIBLE
    }

    private fun showIconAndPlace() {
        val draft = viewModel.getSavingObject()
        Glide.with(this).load(draft.mapIcon.url).into(ivPoiEditIcon)
        // The place shows as latitude and longitude separated by a space, for example "54.5 25.3".
        // A missing position gives null, which leaves the text empty.
        tvPoiPlace.text = Gson().fromJson(draft.actualPositionJson, LatLng::class.java)?.let { "${it.latitude} ${it.longitude}" }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no data, changes nothing and skips the refresh.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == PICK_ICON) {
            // The icon picker answers the chosen icon as JSON under the same key.
            val icon = Gson().fromJson(data.getStringExtra("key_icon"), PoiIcon::class.java)
            // Setting both the id and the icon lets the save check pass and lets showIconAndPlace
            // load the new icon's URL.
            viewModel.getSavingObject().mapIconId = icon.id
            viewModel.getSavingObject().mapIcon = icon
        } else if (requestCode == PICK_PLACE) {
            // The place picker must return its location under key_location, or the !! throws.
            viewModel.setSavingObjectLatLng(data.getStringExtra("key_location")!!)
        }
        // Either answer shows at once from the updated draft.
        showIconAndPlace()
    }

    override fun onBackPressed() {
        // Back closes an open editor first; it leaves the screen only when the editor is closed.
        if (flPoiEditor.visibility == View.VISIBLE) flPoiEditor.visibility = View.GONE
        else super.onBackPressed()
    }
}
