/*
 * Base holder whose subclasses each bind one typed item into their row view.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T> (itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
