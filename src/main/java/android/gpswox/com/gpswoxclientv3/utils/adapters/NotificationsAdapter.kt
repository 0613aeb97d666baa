/*
 * Lists notification events in a RecyclerView, each row showing a description, a time and an icon.
 * Text and icon come from NotificationHelper, and the time is shown as the event's time string. A
 * tap hands the whole Event to the listener. DIFF_CALLBACK matches and compares events by id
 * alone.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.helpers.NotificationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class NotificationsAdapter(private val listener: (Event) -> Unit) :
    ListAdapter<Event, NotificationsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(event: Event, listener: (Event) -> Unit) {
            // The listener gets the full Event, so the caller can open details without looking it
            // up again.
            itemView.setOnClickListener { listener(event) }
            // NotificationHelper builds the text from the context and the event, and the result
            // may be null.
            itemView.findViewById<TextView>(R.id.tvNotificationTitle).text = getCorrectEventName(itemView.context, event)
            itemView.findViewById<TextView>(R.id.tvNotificationDate).text = getCorrectEventTime(event)
            // NotificationHelper picks the drawable resource from the event.
            itemView.findViewById<ImageView>(R.id.ivNotifIcon).setImageResource(NotificationHelper.getRightDrawable(event))
        }

        private fun getCorrectEventName(context: Context, event: Event): CharSequence? {
            return NotificationHelper.getNotificationDescription(context, event)
        }

        private fun getCorrectEventTime(event: Event): String {
            return event.time
        }

    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Event>() {
            override fun areItemsTheSame(oldItem: Event, newItem: Event): Boolean {
                return oldItem.id == newItem.id
            }

            // Contents are judged equal whenever ids match, so an event whose other fields change
            // under the same id is not rebound.
            override fun areContentsTheSame(oldItem: Event, newItem: Event): Boolean {
                return oldItem.id == newItem.id
            }

        }
    }

}
