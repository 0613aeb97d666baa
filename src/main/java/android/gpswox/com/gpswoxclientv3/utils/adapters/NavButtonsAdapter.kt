/*
 * Shows the navigation menu as a RecyclerView list, one row per NavigationButton, with a title and
 * an icon. ListAdapter diffs each submitted list with DIFF_CALLBACK, onCreateViewHolder inflates a
 * row and onBindViewHolder passes the row's item and the click callback to ViewHolder.bindData. A
 * tap reports the button's action type, not its position, so the caller decides what to do from
 * the type alone.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.NavigationButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * listener receives buttonActionType of the tapped row.
 */
class NavButtonsAdapter(private val listener: (Int) -> Unit) :
    ListAdapter<NavigationButton, NavButtonsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_navigation_button, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(navButton: NavigationButton, listener: (Int) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvMenuItemTitle).text = navButton.buttonTitle
            // Pick the menu icon by the button's action type
            when (navButton.buttonActionType) {
                1 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_new_object)
                2 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_history)
                3 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_tools)
                4 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_setup)
                5 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_support)
                6 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_sign_out)
            }
            // Set on every bind, so a recycled row reports the type of its current button.
            itemView.setOnClickListener { listener(navButton.buttonActionType) }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NavigationButton>() {

            // Rows are matched by action type, so two buttons sharing a type count as the same
            // item.
            override fun areItemsTheSame(oldItem: NavigationButton, newItem: NavigationButton): Boolean {
                return oldItem.buttonActionType == newItem.buttonActionType
            }

            // Only the title is compared, since the icon follows from the action type already
            // matched above.
            override fun areContentsTheSame(oldItem: NavigationButton, newItem: NavigationButton): Boolean {
                return oldItem.buttonTitle == newItem.buttonTitle
            }

        }
    }
}
