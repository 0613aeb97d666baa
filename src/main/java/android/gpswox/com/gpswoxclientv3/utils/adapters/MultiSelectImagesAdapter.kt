/*
 * Shows selectable images with names in a RecyclerView, and tapping a row hands its
 * SelectableTypeImage to the listener given to the constructor. A selected item gets a blue border
 * at full opacity, and the others get no border at 60% opacity. The adapter only displays the
 * selection: whoever owns the listener must change isSelected and submit a list again for the rows
 * to update.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class MultiSelectImagesAdapter(private val listener : (SelectableTypeImage) -> Unit): ListAdapter<SelectableTypeImage, MultiSelectImagesAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<SelectableTypeImage> = object : DiffUtil.ItemCallback<SelectableTypeImage>() {
            override fun areItemsTheSame(oldItem: SelectableTypeImage, newItem: SelectableTypeImage): Boolean {
                // Items are matched by image resource id, so two entries that share an imageId are
                // treated as the same item.
                return oldItem.imageId == newItem.imageId
            }

            override fun areContentsTheSame(oldItem: SelectableTypeImage, newItem: SelectableTypeImage): Boolean {
                // Only isSelected is compared, so a new list that changes nothing but an item's
                // name does not rebind that row.
                return oldItem.isSelected == newItem.isSelected
            }
        }
    }

    override fun submitList(list: List<SelectableTypeImage>?) {
        // Wrapping the list in a new ArrayList gives ListAdapter a different list object each
        // time, so submitting one list object again still reaches the diff instead of being
        // skipped as identical. Null still clears the list.
        super.submitList(list?.let { ArrayList(it) })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindData(selectableTypeImage: SelectableTypeImage, listener : (SelectableTypeImage) -> Unit) {
            // The click listener is set again on every bind so it captures the item bound now, not
            // one from an earlier use of this recycled view.
            itemView.findViewById<LinearLayout>(R.id.llRoot_s).setOnClickListener {
                listener(selectableTypeImage)
            }

            selectableTypeImage.apply {
                if (isSelected) {
                    // Both branches set the background and alpha, so a recycled view never keeps
                    // the previous item's look.
                    itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).background = ContextCompat.getDrawable(itemView.context, R.drawable.ll_border_blue)
                    itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).alpha = 1f
                } else {
                    // A fully transparent colour removes the blue border.
                    itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).setBackgroundColor(Color.TRANSPARENT)
                    itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).alpha = 0.6f
                }

            }

            itemView.findViewById<TextView>(R.id.tvImageName_s).text = selectableTypeImage.name
            // imageId is both the diff key and the drawable resource shown.
            itemView.findViewById<ImageView>(R.id.ivImage_s).setImageResource(selectableTypeImage.imageId)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_selectable_image_small, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).also {
            holder.bindData(it, listener)
        }
    }
}
