package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Rows are matched by id and redrawn only when updatedAt differs. Row taps and check-box taps
 * go to separate callbacks.
 */
class PoisAdapter(
	private val onPoiClickListener: (MapIcon) -> Unit,
	private val onActiveClick: (MapIcon) -> Unit,
): ListAdapter<MapIcon, PoisAdapter.ViewHolder>(DIFF_CALBACK) {

	inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

		fun bindData(
			item: MapIcon,
			onPoiClickListener: (MapIcon) -> Unit,
			onActiveClick: (MapIcon) -> Unit,
		) {
			Glide.with(itemView)
				.load(item.mapIcon.url)
				.into(itemView.findViewById<ImageView>(R.id.ivPoiIcon))

			itemView.findViewById<TextView>(R.id.tvPoiName).text = item.name
			itemView.findViewById<TextView>(R.id.tvPoiDescription).text = item.description
			// The active flag is compared as text, so only the exact value "1" checks the box
			// and any other value leaves it unchecked.
			itemView.findViewById<CheckBox>(R.id.rbActive).isChecked = item.active == "1"
			itemView.setOnClickListener {
				onPoiClickListener(item)
			}
			// The check box takes its own click, so tapping it calls onActiveClick and not the
			// row listener.
			itemView.findViewById<CheckBox>(R.id.rbActive).setOnClickListener {
				onActiveClick(item)
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_poi_rv, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = getItem(position)
		holder.bindData(item, onPoiClickListener, onActiveClick)
	}

	companion object {
		private val DIFF_CALBACK: DiffUtil.ItemCallback<MapIcon> =
			object : DiffUtil.ItemCallback<MapIcon>() {

				override fun areItemsTheSame(oldItem: MapIcon, newItem: MapIcon): Boolean {
					return oldItem.id == newItem.id
				}

				// Only updatedAt is compared, so a change to name, description or icon is redrawn
				// only if updatedAt also changes.
				override fun areContentsTheSame(oldItem: MapIcon, newItem: MapIcon): Boolean {
					return oldItem.updatedAt == newItem.updatedAt
				}
			}
	}
}
