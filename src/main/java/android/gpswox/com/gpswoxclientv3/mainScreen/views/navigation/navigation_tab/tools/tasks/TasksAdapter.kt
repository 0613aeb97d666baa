/*
 * Binds tasks to item_task rows and turns status and priority ids into titles from the lookup
 * lists the activity sets. Row taps and delete taps go out through the two callbacks.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_task.view.*

class TasksAdapter(private val click: (TaskData) -> Unit,
                   private val deleteClick: (TaskData) -> Unit) : RecyclerView.Adapter<TasksAdapter.ViewHolder>() {

    private var items: List<TaskData> = listOf()
    var statuses: List<TaskStatus> = listOf()
    var priorities: List<TaskStatus> = listOf()

    // Replaces the whole list and rebinds every row, with no item diffing.
    fun submitList(list: List<TaskData>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = items[position]
        holder.itemView.tvTaskTitle.text = task.title
        holder.itemView.tvTaskInvoice.text = task.invoice_number
        holder.itemView.tvTaskDelivery.text = "${task.delivery_address} ${task.delivery_time_from}"
        // Ids with no match are dropped: a status titled "Open" with no matching priority gives
        // "Open", and no matches at all give an empty label.
        holder.itemView.tvTaskStatus.text = listOfNotNull(statuses.find { it.id == task.status }?.title,
            priorities.find { it.id == task.priority }?.title).joinToString(" · ")
        // Holders are reused, so the listeners are set again on each bind and each click reports
        // the task bound at that moment.
        holder.itemView.setOnClickListener { click(task) }
        holder.itemView.ibDeleteTask.setOnClickListener { deleteClick(task) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
