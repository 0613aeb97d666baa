/*
 * Shows a device's services from models.services.Data as item_service_edit rows and sends each
 * row's Data to the edit or delete listener. Lists are diffed with DIFF: the same id means the
 * same row, and data-class equality over all its constructor fields decides a redraw.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_edit.view.*

/**
 * Rows of a device's services: name and expiry, with edit (also a row tap) and delete buttons.
 */
class ServiceEditAdapter(
    private val onEditClick: (Data) -> Unit,
    private val onDeleteClick: (Data) -> Unit
) : ListAdapter<Data, ServiceEditAdapter.ViewHolder>(DIFF) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: Data) {
            itemView.tvServiceName.text = item.name
            // Services that expire by days carry a date; the others only the "expires" value.
            itemView.tvExpirationDate.text = if (item.expiresDate.isNullOrBlank()) item.expires else item.expiresDate
            itemView.fabEdit.setOnClickListener {
                onEditClick(item)
            }
            itemView.fabDelete.setOnClickListener {
                onDeleteClick(item)
            }
            // A tap anywhere on the row does the same as the edit button.
            itemView.setOnClickListener {
                onEditClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false; RecyclerView adds the row to parent itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_service_edit, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    companion object {
        private val DIFF: DiffUtil.ItemCallback<Data> = object : DiffUtil.ItemCallback<Data>() {
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean {
                // Data is a data class, so a change in any field, such as remindDate, redraws the
                // row.
                return oldItem == newItem
            }
        }
    }
}
