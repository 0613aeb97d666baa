/*
 * Shows a fixed list of named image resources. Selected entries get a blue border at full opacity,
 * and the rest are transparent at 60% opacity. A tap reports the item first, then moves the
 * selection by changing the items' isSelected flags in place and redraws every row.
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
import androidx.recyclerview.widget.RecyclerView

class SelectableImageAdapter(
	private val selectsList: List<SelectableTypeImage>,
	val listener: (SelectableTypeImage) -> Unit
) : RecyclerView.Adapter<SelectableImageAdapter.ViewHolder>() {
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)
		val llChildContainer: LinearLayout = itemView.findViewById(R.id.llChildContainer)
		val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
		val tvImageName: TextView = itemView.findViewById(R.id.tvImageName)

		fun bind(item: SelectableTypeImage) {
			itemView.apply {
				findViewById<TextView>(R.id.tvImageName).text = item.name
				findViewById<ImageView>(R.id.ivImage).setImageResource(item.imageId)
				findViewById<LinearLayout>(R.id.llChildContainer).apply {
					if (item.isSelected) {
						background = ContextCompat.getDrawable(context, R.drawable.ll_border_blue)
						alpha = 1.0f
					} else {
						setBackgroundColor(Color.TRANSPARENT)
						alpha = .6f
					}

				}

			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_selectable_image, parent, false)
		return ViewHolder(view)
	}

	override fun getItemCount() = selectsList.size

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val selectedItem = selectsList[position]
		holder.bind(selectedItem)
		// The listener runs before the flags change, so it still sees the old selection. Only the
		// first selected item is cleared. If none is selected, firstOrNull gives null and nothing
		// is cleared. Every row is redrawn because both the old and new selected positions need a
		// fresh border and alpha.
		holder.llRoot.setOnClickListener {
			listener.invoke(selectedItem)
			selectsList.firstOrNull { it.isSelected }?.isSelected = false
			selectsList[position].isSelected = true
			this.notifyDataSetChanged()
		}
	}
}
