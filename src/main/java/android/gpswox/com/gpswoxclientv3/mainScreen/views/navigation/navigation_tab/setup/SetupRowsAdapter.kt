/*
 * Shows a list of title and subtitle pairs as rows of item_setup_row. submitList hands a new list
 * to ListAdapter, which uses DIFF to decide which rows change. onBindViewHolder then writes the
 * pair at that position into the row's two text views.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.gpswox.com.gpswoxclientv3.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of the setup lists (drivers, events, templates), each a title and a subtitle.
 */
class SetupRowsAdapter : ListAdapter<Pair<String, String>, SetupRowsAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_setup_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: Pair<String, String>) {
            itemView.findViewById<TextView>(R.id.tvSetupRowTitle).text = item.first
            itemView.findViewById<TextView>(R.id.tvSetupRowSubtitle).text = item.second
        }
    }

    companion object {
        /**
         * Both checks compare whole pairs. A row whose subtitle changes therefore counts as one
         * removed item and one added item rather than an update. Two equal pairs count as the same
         * item.
         */
        private val DIFF = object : DiffUtil.ItemCallback<Pair<String, String>>() {
            override fun areItemsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>): Boolean =
                oldItem == newItem
        }
    }
}
