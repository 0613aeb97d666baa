/*
 * Shows each device as a checkbox labelled with its name and ticked from its selected flag.
 * ListAdapter compares each submitted list with the previous one through DIFF_CALLBACK before it
 * rebinds rows. A tap writes straight into the Device object held in the list, so the choices end
 * up in the submitted objects themselves and no callback reaches the caller.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The devices of the group dialog, each ticked when it belongs to the group; a tap sets its selected flag.
 */
class GroupDevicesAdapter : ListAdapter<Device, GroupDevicesAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_group_device, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Device) {
            val cbDevice = itemView.findViewById<CheckBox>(R.id.cbGroupDevice)
            cbDevice.text = item.name
            cbDevice.isChecked = item.selected
            // The click has already toggled the box when this runs, so selected takes the box's
            // new state. The listener is replaced on every bind, so a recycled row writes only
            // into the item it now shows.
            cbDevice.setOnClickListener { item.selected = cbDevice.isChecked }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Device> = object : DiffUtil.ItemCallback<Device>() {
            // Rows match by id, so two Device objects with the same id count as the same row.
            override fun areItemsTheSame(oldItem: Device, newItem: Device) = oldItem.id == newItem.id

            // Only the selected flag is compared, so a row with a matching id is rebound only when
            // that flag differs.
            override fun areContentsTheSame(oldItem: Device, newItem: Device) = oldItem.selected == newItem.selected
        }
    }
}
