/*
 * Shows the rows of one checklist, each with its activity text, a check control mirroring
 * completed, and buttons for photos and uploads. The four callbacks from the host are passed into
 * every bindData call. The check control reports the row through onCheckClick and the photo button
 * through onPhotoClick. The upload button reports through onUploadClick, or through errorMessage
 * with a fixed prompt when the row is incomplete. The adapter never changes a Row itself; a new
 * state appears only once the host submits an updated list, which DIFF compares by id and content.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_checklist_row.view.*

class ServiceChecklistRowsAdapter(
    private val onCheckClick: (Row) -> Unit,
    private val onUploadClick: (Row) -> Unit,
    private val errorMessage: (String) -> Unit,
    private val onPhotoClick: (Row) -> Unit,
) : ListAdapter<Row, ServiceChecklistRowsAdapter.ViewHolder>(DIFF) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(
            item: Row,
            onCheckClick: (Row) -> Unit,
            onUploadClick: (Row) -> Unit,
            errorMessage: (String) -> Unit,
            onPhotoClick: (Row) -> Unit,
        ) {
            itemView.tvActivity.text = item.activity
            // The control is set from the model on each bind, and its listener below does not
            // write back to the Row. A lasting change therefore depends on the host submitting a
            // list with the updated Row.
            itemView.rbActive.isChecked = item.completed
            // The photo button is shown and wired only when the row has at least one image; a
            // recycled row without images drops the listener of the row it showed before.
            if (!item.image.isNullOrEmpty()) {
                itemView.fabPhoto.show()
                itemView.fabPhoto.setOnClickListener {
                    onPhotoClick(item)
                }
            } else {
                itemView.fabPhoto.hide()
                itemView.fabPhoto.setOnClickListener(null)
            }

            itemView.rbActive.setOnClickListener {
                onCheckClick(item)
            }

            itemView.fabUpload.setOnClickListener {
                // This reads completed from the Row captured at bind time. For example, a row
                // bound with completed false keeps showing the prompt until it is rebound with a
                // Row whose completed is true.
                if (item.completed) {
                    onUploadClick(item)
                } else {
                    errorMessage("Please mark active/complete")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_service_checklist_row, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), onCheckClick, onUploadClick, errorMessage, onPhotoClick)
    }

    companion object {
        private val DIFF: DiffUtil.ItemCallback<Row> = object : DiffUtil.ItemCallback<Row>() {
            override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
                return oldItem.id == newItem.id
            }

            // Contents match when activity, completed and the number of images all match. A
            // difference in any of them rebinds the row and replaces the Row its listeners hold.
            // Replacing one image with another keeps the count the same, so no rebind follows.
            override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean {
                return (oldItem.activity == newItem.activity)
                        && (oldItem.completed == newItem.completed)
                        && (oldItem.image.size == newItem.image.size)
            }
        }
    }
}
