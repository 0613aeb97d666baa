/*
 * Generic adapter over the platform's two-line row layout. The three constructor functions let any
 * item type use it: the caller supplies the text of both lines and what a tap does. Rows are
 * matched by object identity and redrawn when equals reports a change.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Two-line rows for the history pages (timeline, sensor values, messages): the callers say what
 * each line shows and what a tap does.
 */
class HistoryRowsAdapter<T : Any>(
    private val firstLine: (T) -> String,
    private val secondLine: (T) -> String,
    private val onClick: (T) -> Unit
) : ListAdapter<T, HistoryRowsAdapter.ViewHolder>(DiffCallback<T>()) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Uses the platform's simple_list_item_2, whose text1 and text2 ids are filled in
         * onBindViewHolder.
         */
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = firstLine(item)
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = secondLine(item)
        // Set on each bind with the current item, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class DiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
        /**
         * Matched by instance. A new list of equal but freshly made objects counts as every row
         * removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem === newItem

        /**
         * Uses T's equals; for a class without its own equals, this is identity again.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }
}
