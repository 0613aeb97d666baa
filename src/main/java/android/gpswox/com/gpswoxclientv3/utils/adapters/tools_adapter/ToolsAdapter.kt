/*
 * Renders a mixed list of title, subtitle and button items in one RecyclerView. getItemViewType
 * maps each element's class to a view type, and onCreateViewHolder inflates the matching layout
 * and holder. onBindViewHolder then casts the element back to the type that holder binds. Only
 * button rows react to taps, passing their AdapterButton to the listener given at construction.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

import android.gpswox.com.gpswoxclientv3.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter keeps the list it is given and reads it by position on every call, and any element
 * that is not one of the three item classes throws when its view type is requested.
 */
class ToolsAdapter(
    val dataList: List<Any>,
    val listener: (AdapterButton) -> Unit
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_SUBTITLE = 1
        private const val TYPE_BUTTON = 2
    }

    /**
     * Example: [AdapterTitle, AdapterButton] yields types 0 then 2, and RecyclerView uses these
     * values to create and reuse holders of the right kind.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dataList[position]) {
            is AdapterTitle -> TYPE_TITLE
            is AdapterSubtitle -> TYPE_SUBTITLE
            is AdapterButton -> TYPE_BUTTON
            else -> throw IllegalArgumentException("Invalid data type at: $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_TITLE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_title, parent, false)
                TitleViewHolder(itemView)
            }
            TYPE_SUBTITLE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_subtitle, parent, false)
                SubtitleViewHolder(itemView)
            }
            TYPE_BUTTON -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_button, parent, false)
                ButtonViewHolder(itemView)
            }
            else -> throw IllegalArgumentException("Invalid data type")
        }
    }

    /**
     * The casts hold because each holder was created for the view type derived from the same
     * element's class, but if dataList changes between those calls without a notify, a cast can
     * fail.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is TitleViewHolder -> holder.bind(dataList[position] as AdapterTitle)
            is SubtitleViewHolder -> holder.bind(dataList[position] as AdapterSubtitle)
            is ButtonViewHolder -> holder.bind(dataList[position] as AdapterButton)
            else -> throw IllegalArgumentException("Invalid Holder type at: $position")
        }
    }

    override fun getItemCount(): Int = dataList.size

    inner class TitleViewHolder(itemView: View) : BaseViewHolder<AdapterTitle>(itemView) {
        override fun bind(item: AdapterTitle) {
            itemView.findViewById<TextView>(R.id.tvToolsTitle).text = item.title;
        }
    }

    inner class SubtitleViewHolder(itemView: View) : BaseViewHolder<AdapterSubtitle>(itemView) {
        override fun bind(item: AdapterSubtitle) {
            itemView.findViewById<TextView>(R.id.tvToolsSubtitle).text = item.subtitle;
        }
    }

    inner class ButtonViewHolder(itemView: View) : BaseViewHolder<AdapterButton>(itemView) {
        override fun bind(item: AdapterButton) {
            itemView.findViewById<TextView>(R.id.tvButtonName).text = item.buttonText

            // The listener is set again on every bind, so a recycled row passes its newest item
            // rather than the one it first showed.
            itemView.setOnClickListener { listener(item) }
        }
    }
}
