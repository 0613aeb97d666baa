/*
 * Shows POI icons for picking one, loading each icon url with Glide and highlighting the icon
 * whose shouldBeSelected is true. A tap passes the PoiIcon to onSelectListener. The adapter keeps
 * no selection state of its own, so the caller must submit a list with shouldBeSelected updated.
 * The diff compares that flag, so only rows whose flag changed are rebound.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PoiIconSelectAdapter(
    private val onSelectListener: (PoiIcon) -> Unit
) : ListAdapter<PoiIcon, PoiIconSelectAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_poi_icon_select, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onSelectListener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: PoiIcon, onSelectListener: (PoiIcon) -> Unit) {
            // Glide.with(itemView) ties the request to the view, so it is cleared if the view is
            // detached.
            Glide.with(itemView).load(item.url).into(itemView.findViewById<ImageView>(R.id.ivIcon))

            // Both branches set the background, so a recycled row never keeps the highlight of an
            // icon it showed before.
            if (item.shouldBeSelected) {
                itemView.findViewById<FrameLayout>(R.id.flIconContainer)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.primaryGradient))
            } else itemView.findViewById<FrameLayout>(R.id.flIconContainer).setBackgroundColor(Color.TRANSPARENT)

            itemView.setOnClickListener { onSelectListener(item) }
        }

    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<PoiIcon>() {
            override fun areItemsTheSame(oldItem: PoiIcon, newItem: PoiIcon): Boolean =
                oldItem.id == newItem.id

            // With the flag in this check, moving the selection from icon A to icon B rebinds just
            // A and B.
            override fun areContentsTheSame(oldItem: PoiIcon, newItem: PoiIcon): Boolean =
                oldItem.url == newItem.url && oldItem.shouldBeSelected == newItem.shouldBeSelected
        }
    }

}
