/*
 * Shows a list of rotating marker icons and highlights the ones flagged as selected. Each icon is
 * loaded by Glide from the stored base URL joined to the item's path. A tap passes only the item's
 * id to the listener. The adapter never changes isSelected itself, so the highlight moves only
 * when the caller submits a list with new flags.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.edit_device.Rotating
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.alexandroid.shpref.ShPref

class RotatingIconSelectAdapter(
	private val listener: (rotatingPathId: Int) -> Unit,
) : ListAdapter<Rotating, RotatingIconSelectAdapter.ViewHolder>(DIFF_CALLBACK) {

	/**
	 * Read once, when the adapter is built, from the "base_app_url" preference with every "/api"
	 * removed. For example, "X/api" becomes "X". Item paths are then appended with no separator
	 * added.
	 */
	private val baseUrl = ShPref.getString("base_app_url")
		.replace("/api", "")

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		// A selected item gets the primary colour, any other the plain card colour.
		fun setSelectionStatus(status: Boolean) {
			if (status) {
				itemView.findViewById<CardView>(R.id.llSelectionContainer)
					.setCardBackgroundColor((ContextCompat.getColor(itemView.context, R.color.primary)))

			} else itemView.findViewById<CardView>(R.id.llSelectionContainer)
				.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.cardview_light_background))
		}

		fun loadImage(url: String) {
			Glide.with(itemView)
				.load(url)
				.into(itemView.findViewById<ImageView>(R.id.ivImage))
		}

		fun onItemClick(item: Rotating, listener: (Int) -> Unit) {
			itemView.setOnClickListener {
				listener(item.id)
			}
		}

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_marker_icon_select, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = getItem(position)

		holder.setSelectionStatus(item.isSelected)
		holder.loadImage(baseUrl + item.path)
		holder.onItemClick(item, listener)
	}

	companion object {
		val DIFF_CALLBACK: DiffUtil.ItemCallback<Rotating> = object : DiffUtil.ItemCallback<Rotating>() {
			override fun areItemsTheSame(oldItem: Rotating, newItem: Rotating): Boolean {
				return oldItem.id == newItem.id
			}

			override fun areContentsTheSame(oldItem: Rotating, newItem: Rotating): Boolean {
				// Only a change in isSelected counts as changed content, so a row is redrawn when
				// its selection flips but not when only its path changes.
				return oldItem.isSelected == newItem.isSelected
			}
		}
	}
}
