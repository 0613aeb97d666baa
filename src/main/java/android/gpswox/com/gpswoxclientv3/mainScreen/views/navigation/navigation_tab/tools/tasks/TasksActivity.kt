/*
 * Lists tasks in a vertical RecyclerView and passes user actions to an activity-scoped
 * TasksSharedViewModel, whose LiveData fill the adapter and show errors as toasts. Row taps and
 * the add button set the selected task (the row's task or null) before opening
 * AddEditTaskFragment, and delete selects a task and then deletes it. Reaching the end of the list
 * requests more tasks unless a load is already running.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddEditTaskFragment
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_tasks.*

class TasksActivity : AppCompatActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TasksSharedViewModel::class.java)
    }
    private lateinit var adapter: TasksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)

        // Both callbacks set the selection first, because deleteSelectedTask takes no task
        // argument and works on whatever is selected.
        adapter = TasksAdapter(click = {
            viewModel.setSelectedTask(it)
            showForm()
        }, deleteClick = {
            viewModel.setSelectedTask(it)
            viewModel.deleteSelectedTask()
        })
        rvTasks.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTasks.adapter = adapter
        // The next page loads when the list is scrolled to its end.
        rvTasks.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom of the list, and the isLoading
                // check keeps repeated scroll events from starting a second request.
                if (!recyclerView.canScrollVertically(1) && !viewModel.isLoading) viewModel.getAllTasks()
            }
        })

        viewModel.observerAllTaskList().observe(this, Observer { adapter.submitList(it) })
        // The adapter looks up labels when it binds a row, so visible rows are rebound whenever a
        // lookup list changes.
        viewModel.observeTaskStatuses().observe(this, Observer {
            adapter.statuses = it
            adapter.notifyDataSetChanged()
        })
        viewModel.observeTaskPriorities().observe(this, Observer {
            adapter.priorities = it
            adapter.notifyDataSetChanged()
        })
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        btnFilter.setOnClickListener { viewModel.getFilteredTasks("", etInvoiceFilter.text.toString()) }
        fabAddTask.setOnClickListener {
            viewModel.setSelectedTask(null)
            showForm()
        }
        fabExit.setOnClickListener { finish() }

        // A recreated activity gets the same view model back, so these first requests run only on
        // a fresh start.
        if (savedInstanceState == null) {
            viewModel.getAllTasks()
            viewModel.getTaskStatusesAndPriorities()
        }
    }

    private fun showForm() {
        AddEditTaskFragment.newInstance().show(supportFragmentManager, AddEditTaskFragment.TAG)
    }
}
