/*
 * Lists service checklists as cards, each showing its name, a label derived from its numeric type
 * and a colour for its completion state. The hosting screen supplies two callbacks at
 * construction. bindData wires a tap on the card to onItemClick and the delete button to
 * onDeleteClick, each receiving the bound Data. Submitted lists are diffed by id through DIFF. The
 * file also holds two extension helpers used in binding: one turns a type number into a label, the
 * other resolves a colour resource against a Context.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_edit.view.*

class ServiceCheckiListAdapter(
    private val onItemClick: (Data) -> Unit,
    private val onDeleteClick: (Data) -> Unit
) : ListAdapter<Data, ServiceCheckiListAdapter.ViewHolder>(DIFF) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(
            item: Data,
            onItemClick: (Data) -> Unit,
            onDeleteClick: (Data) -> Unit,
        ) {
            // The edit button is hidden on every bind, so these cards offer only delete and a tap
            // on the whole card.
            itemView.fabEdit.hide()
            itemView.tvServiceName.text = item.name
            // For a type other than 1 or 2, for example 3, getCorrectItemType returns null and the
            // card reads "Unknown type".
            itemView.tvExpirationDate.text = item.type.getCorrectItemType() ?: "Unknown type"
            itemView.fabDelete.setOnClickListener {
                onDeleteClick(item)
            }

            itemView.setOnClickListener {
                onItemClick(item)
            }

            // A non-null completedAt marks the checklist done and tints the card green; an open one has the plain card colour.
            itemView.cvContainer.setCardBackgroundColor(itemView.context.color(
                if (item.completedAt != null) R.color.material_green400 else R.color.cardview_light_background))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_service_edit, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), onItemClick, onDeleteClick)
    }

    companion object {
        private val DIFF: DiffUtil.ItemCallback<Data> = object : DiffUtil.ItemCallback<Data>() {
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
                // Identity is the id alone, so a reordered list with the same ids is animated as
                // moves.
                return oldItem.id == newItem.id
            }

            // Items are always treated as changed, so they are rebound on every update.
            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean = false
        }
    }
}

/**
 * Maps a checklist type number to its label: 1 gives the pre-start label and 2 the service label.
 * Every other value, 0 and negatives included, gives null, and callers supply their own fallback
 * text.
 */
fun Int.getCorrectItemType(): String? {
    return when (this) {
        1 -> "Pre-start checklist"
        2 -> "Service checklist"
        else -> null
    }
}

/**
 * Resolves a colour resource id to a colour int for this Context through ContextCompat, which also
 * covers API levels that predate Context.getColor.
 */
fun Context.color(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}
