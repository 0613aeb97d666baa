/*
 * Shows device groups with a ListAdapter, which compares each submitted list against the current
 * one off the main thread using DIFF_CALLBACK. Each bind sets the title and the device count. It
 * also attaches two listeners: a tap on the row goes to clickListener, and a tap on the more icon
 * goes to moreInfo.onMorePress.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.utils.adapters.testing.DeviceMoreInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per device group: its title, how many devices it holds and its "more" icon.
 */
class DevicesGroupsAdapter(private val clickListener: (DevicesCallResult) -> Unit, private val moreInfo: DeviceMoreInfo) :
    ListAdapter<DevicesCallResult, DevicesGroupsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_devices_group, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // clickListener is passed into bind, while moreInfo is read from the adapter itself, which
        // is why ViewHolder is inner.
        holder.bind(getItem(position), clickListener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DevicesCallResult, clickListener: (DevicesCallResult) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvGroupTitle).text = item.title
            // Shows the size of the group's items list, for example "3" for three devices.
            itemView.findViewById<TextView>(R.id.tvGroupDevicesCount).text = item.items.size.toString()
            itemView.setOnClickListener { clickListener(item) }
            itemView.findViewById<View>(R.id.ivGroupMore).setOnClickListener { moreInfo.onMorePress(item) }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<DevicesCallResult> = object : DiffUtil.ItemCallback<DevicesCallResult>() {
            // Rows are matched by group id, so a renamed group is rebound in place rather than
            // removed and added again.
            override fun areItemsTheSame(oldItem: DevicesCallResult, newItem: DevicesCallResult) = oldItem.id == newItem.id

            // Only the title and the device count are compared. A group whose devices change while
            // the count stays the same, such as one device swapped for another, is not rebound.
            override fun areContentsTheSame(oldItem: DevicesCallResult, newItem: DevicesCallResult) =
                oldItem.title == newItem.title && oldItem.items.size == newItem.items.size
        }
    }
}
