/*
 * Shows plain strings in a RecyclerView, one TextView row each, and lets ListAdapter work out row
 * changes from each submitted list. Identity and contents are both string equality, so an edited
 * string is seen as one row removed and another inserted, not as a row changed in place.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class LogAttrAdapter : ListAdapter<String, LogAttrAdapter.ViewHolder>(DIFF_CALLBACK) {


    companion object{
        val DIFF_CALLBACK: DiffUtil.ItemCallback<String> = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                // Two equal strings count as the same item, so duplicates in a list cannot be told
                // apart by the diff.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(atrr: String) {
            // The TextView is looked up again on every bind instead of being cached in the holder.
            itemView.findViewById<TextView>(R.id.tvAttr).text = atrr
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_log_in_dialog, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).also { item ->
            holder.bindData(item)
        }
    }


}
