/*
 * Shows a row of photos, each with a delete button, loading each image from its url with Glide.
 * Long-pressing a photo calls openFullView, and the delete button calls delete. Both callbacks get
 * the row's RowImage. The adapter does not remove anything itself, so a row disappears only when
 * the caller submits a new list.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PhotoWithDeleteAdapter(private val delete: (RowImage) -> Unit,
                             private val openFullView: (RowImage) -> Unit) :
    ListAdapter<RowImage, PhotoWithDeleteAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_image_with_delete, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, delete, openFullView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(image: RowImage, delete: (RowImage) -> Unit, openFullView: (RowImage) -> Unit) {
            // run makes the bare findViewById calls below resolve on itemView.
            itemView.run {
                // Glide loads the url asynchronously into ivPhoto.
                Glide.with(itemView.context).load(image.url).into(findViewById<ImageView>(R.id.ivPhoto))
                findViewById<ImageView>(R.id.ivPhoto).setOnLongClickListener {
                    openFullView(image)
                    // Returning true consumes the long press, so no ordinary click follows it.
                    true
                }
                findViewById<Button>(R.id.btnDeletePhoto).setOnClickListener {
                    delete(image)
                }
            }
        }

    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RowImage>() {
            override fun areItemsTheSame(oldItem: RowImage, newItem: RowImage): Boolean {
                // Items are matched by id, and a changed url counts as changed content, which
                // rebinds the row and reloads the image.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: RowImage, newItem: RowImage): Boolean {
                return oldItem.url == newItem.url
            }

        }
    }

}
