/*
 * Shows a list of strings in device-style rows through a ListAdapter whose DiffUtil callback
 * compares items by plain string equality. onCreateViewHolder inflates a row, and onBindViewHolder
 * passes the string at that position to ViewHolder.bind. bind writes the name plus fixed time and
 * speed texts, then styles the row from the shared counter. Every bind call advances that counter,
 * so styling follows the order of binds rather than the list position.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.testing

import android.gpswox.com.gpswoxclientv3.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class testingAdapter : ListAdapter<String, testingAdapter.ViewHolder>(
    DIFF_CALLBACK
) {
    /**
     * Counts bind calls across all holders and is never reset, so scrolling back to a recycled row
     * can flip its colour, engine icon and radio state.
     */
    var counter: Int = 0;

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(dev: String) {
            val text = itemView.findViewById<TextView>(R.id.tvDeviceName)
            text.text = dev

            val textTime = itemView.findViewById<TextView>(R.id.tvCreationDate)
            textTime.text = "2019-01-02 15:34:33"
            val textSpeed = itemView.findViewById<TextView>(R.id.tvDeviceSpeed)
            textSpeed.text = "55 kmh"

            // Every other bound row (after the first) is shown as active and selected
            if (counter != 0 && counter % 2 == 0) {
                // Worked case: the first bind sees counter 0 and the second sees 1, so both take
                // the red branch; the third sees 2 and lands here.
                val statusColor = itemView.findViewById<TextView>(R.id.llStatusColor)
                statusColor.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.material_green500
                    )
                )

                itemView.findViewById<ImageView>(R.id.ivEngineStatus).visibility = View.VISIBLE

                val select = itemView.findViewById<RadioButton>(R.id.rbDeviceSelect)
                select.isChecked = true
            } else {
                // Both branches set the same three views, so a recycled row never keeps the
                // colour, icon visibility or check state from its previous bind.
                val statusColor = itemView.findViewById<TextView>(R.id.llStatusColor)
                statusColor.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.material_red500
                    )
                )

                val engineStatus = itemView.findViewById<ImageView>(R.id.ivEngineStatus)
                engineStatus.visibility = View.INVISIBLE


                val select = itemView.findViewById<RadioButton>(R.id.rbDeviceSelect)
                select.isChecked = false
            }

            itemView.setOnClickListener {

            }

            itemView.findViewById<RadioButton>(R.id.rbDeviceSelect)
                .setOnCheckedChangeListener { _, _ ->
                }

            // Advanced only after styling, so this bind used the value from before the increment.
            counter++
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {

            // Items match only when the strings are equal, so an edited name is treated as one
            // removal plus one insertion, and duplicate strings count as the same item.
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: String,
                newItem: String
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentRecord: String = getItem(position)
        holder.bind(currentRecord)
    }

}
