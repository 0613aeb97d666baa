/*
 * Shows geofence rows. Assigning items replaces the whole list and redraws every row. Each bind
 * wires the row tap to click and the switch tap to activeClick, both with that row's geofence.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Geofence rows: colour, name and an on/off switch. A row tap and a switch tap go to separate callbacks.
 */
class GeofencesAdapter(
    private val click: (Geofence) -> Unit,
    private val activeClick: (Geofence) -> Unit
) : RecyclerView.Adapter<GeofencesAdapter.ViewHolder>() {

    var items: List<Geofence> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_geofence, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView
        // polygonColor must be a string Color.parseColor accepts, such as "#629bf7"; any other
        // text makes it throw.
        itemView.findViewById<View>(R.id.vGeofenceColor).setBackgroundColor(Color.parseColor(item.polygonColor))
        itemView.findViewById<TextView>(R.id.tvGeofenceName).text = item.name
        itemView.findViewById<Switch>(R.id.swGeofenceActive).isChecked = item.active == 1
        // A click listener is used rather than a checked-change listener, so setting isChecked
        // during a bind never calls activeClick.
        itemView.findViewById<Switch>(R.id.swGeofenceActive).setOnClickListener { activeClick(item) }
        itemView.setOnClickListener { click(item) }
    }
}
