/*
 * Binds a list of Alert objects to item_alert rows in a RecyclerView and routes each row's three
 * controls to the listeners given at construction. Submitted lists are diffed by DIFF_CALLBACK,
 * which matches rows by id and then redraws those whose Alert is not equal.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per alert: name and type, an on/off switch and a delete button. Each control hands the
 * row's Alert to its listener.
 */
class AlertsAdapter(
    private val click: (Alert) -> Unit,
    private val deleteClick: (Alert) -> Unit,
    private val activeClick: (Alert) -> Unit
) : ListAdapter<Alert, AlertsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only for its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_alert, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Rebinds all listeners on every call, so a recycled row reports the Alert it shows now,
         * not an earlier one.
         */
        fun bindData(alert: Alert) {
            itemView.findViewById<TextView>(R.id.tvAlertName).text = alert.name
            itemView.findViewById<TextView>(R.id.tvAlertType).text = alert.type
            val swActive = itemView.findViewById<SwitchCompat>(R.id.swAlertActive)
            // Only active == 1 shows as on; 0 or any other value shows as off.
            swActive.isChecked = alert.active == 1
            // A click listener, not a checked-change one, so setting isChecked above sends nothing.
            swActive.setOnClickListener { activeClick(alert) }
            itemView.findViewById<ImageView>(R.id.ivAlertDelete).setOnClickListener { deleteClick(alert) }
            itemView.setOnClickListener { click(alert) }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Alert>() {
            override fun areItemsTheSame(oldItem: Alert, newItem: Alert): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Alert, newItem: Alert): Boolean {
                return oldItem == newItem
            }
        }
    }
}
