/*
 * Binds checklist templates into item_service_edit rows, reusing that layout's service-row fields
 * for the template name and type label. DiffUtil matches items by id and compares their contents
 * with equals, so an edited template with the same id is rebound in place.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.utils.adapters.getCorrectItemType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_edit.view.*

/**
 * Rows of the checklist templates: name and type, with edit (also a row tap) and, when allowed,
 * delete.
 */
class ServiceTemplatesAdapter(
    private val canRemove: Boolean,
    private val onEditClick: (TemplateData) -> Unit,
    private val onDeleteClick: (TemplateData) -> Unit
) : ListAdapter<TemplateData, ServiceTemplatesAdapter.ViewHolder>(DIFF) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: TemplateData) {
            itemView.tvServiceName.text = item.name
            // The numeric type is shown through its getCorrectItemType label.
            itemView.tvExpirationDate.text = item.type.getCorrectItemType()
            // canRemove is fixed when the adapter is built, so every row shows or hides delete
            // together.
            itemView.fabDelete.visibility = if (canRemove) View.VISIBLE else View.GONE
            // Listeners are set again on every bind, so a recycled row always reports the item it
            // currently shows.
            itemView.fabEdit.setOnClickListener { onEditClick(item) }
            itemView.setOnClickListener { onEditClick(item) }
            itemView.fabDelete.setOnClickListener { onDeleteClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_edit, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    companion object {
        private val DIFF: DiffUtil.ItemCallback<TemplateData> = object : DiffUtil.ItemCallback<TemplateData>() {
            override fun areItemsTheSame(oldItem: TemplateData, newItem: TemplateData): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: TemplateData, newItem: TemplateData): Boolean {
                // TemplateData's equals decides whether a row with the same id needs rebinding.
                return oldItem == newItem
            }
        }
    }
}
