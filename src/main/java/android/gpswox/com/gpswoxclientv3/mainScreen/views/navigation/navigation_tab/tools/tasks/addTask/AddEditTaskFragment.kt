/*
 * A bottom-sheet form that adds a new task, or edits or deletes the task currently selected in the
 * shared view model. A fragment-scoped AddTaskViewModel holds the item being edited along with the
 * device, status and priority choices. The view fields and spinners are copied into that item only
 * through fill, showItem and readItem. A new task is saved through AddTaskViewModel, and the
 * returned task is added to the shared list before the sheet closes. An edit or a delete goes
 * through the shared view model, and the sheet closes on the next change of the task list. Results
 * from the place picker fill the pickup or delivery address and its coordinates.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerData
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aldevio.android.Tasks.addTask.AddTaskViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_add_edit_task.*

class AddEditTaskFragment : BottomSheetDialogFragment() {

    // Scoped to the activity, so the list screen and this form share one instance; reading it
    // while the fragment has no activity throws NullPointerException.
    private val sharedViewModel: TasksSharedViewModel by lazy {
        activity?.let {
            return@lazy ViewModelProviders.of(it).get(
                TasksSharedViewModel::class.java
            )
        } ?: throw NullPointerException()
    }

    /**
     * Scoped to this form: its choices, checks and the item being filled in.
     */
    private val addTaskViewModel: AddTaskViewModel by lazy {
        ViewModelProviders.of(this).get(AddTaskViewModel::class.java)
    }

    /**
     * Set when an edit or a delete is sent; the list's next change then closes the form.
     */
    private var waitingForList = false

    companion object {
        const val TAG = "add_edit_task"
        /**
         * The request code tells onActivityResult which address the picked place fills.
         */
        private const val PICKUP_PLACE = 1
        private const val DELIVERY_PLACE = 2

        /**
         * Takes no task; whether the form edits or adds depends on the shared selected task, so
         * that must be set, or set to null, before the sheet is shown.
         */
        fun newInstance(): AddEditTaskFragment {
            return AddEditTaskFragment()
        }
    }

    private lateinit var rootView: View
   
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_edit_task, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once, so this value alone decides the delete button and whether saving creates or
        // updates.
        val task = sharedViewModel.observeSelectedTask().value
        // After recreation the fragment-scoped view model still holds the user's edits, so filling
        // from the task again would overwrite them.
        if (task != null && savedInstanceState == null) fill(task)
        showItem()
        btnDeleteTask.visibility = if (task == null) View.GONE else View.VISIBLE

        addTaskViewModel.observeDevicesList().observe(viewLifecycleOwner, Observer { list ->
            setChoices(spDevice, list.map { it.name ?: "" }, list.indexOfFirst { it.id.toString() == addTaskViewModel.addTaskItem.device_id })
        })
        addTaskViewModel.observeTaskStatuses().observe(viewLifecycleOwner, Observer { list ->
            setChoices(spStatus, list.map { it.title }, list.indexOfFirst { it.id.toString() == addTaskViewModel.addTaskItem.status })
        })
        addTaskViewModel.observeTaskPriorities().observe(viewLifecycleOwner, Observer { list ->
            setChoices(spPriority, list.map { it.title }, list.indexOfFirst { it.id.toString() == addTaskViewModel.addTaskItem.priority })
        })
        addTaskViewModel.observeErrorMessage().observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })
        addTaskViewModel.observeSaveObject().observe(viewLifecycleOwner, Observer {
            // Fires after a new task is created; it is appended to the shared list before the
            // sheet closes.
            sharedViewModel.updateAfterAdd(it)
            dismiss()
        })
        sharedViewModel.observerAllTaskList().observe(viewLifecycleOwner, Observer {
            // The current list is delivered when the view starts, while waitingForList is still
            // false, so only a change after a save or delete closes the sheet.
            if (waitingForList) dismiss()
        })
        // The results arrive through the observers registered above.
        addTaskViewModel.getDevicesList()
        addTaskViewModel.getStatuses()
        addTaskViewModel.getTaskPriorities()

        btnPickupPlace.setOnClickListener {
            startActivityForResult(Intent(context, PlacePickerActivity::class.java), PICKUP_PLACE)
        }
        btnDeliveryPlace.setOnClickListener {
            startActivityForResult(Intent(context, PlacePickerActivity::class.java), DELIVERY_PLACE)
        }
        btnSaveTask.setOnClickListener {
            // Reads the item first, so it holds the current text and spinner choices. For an edit,
            // that same item object is handed to the shared view model, which sends an update for
            // the selected id.
            readItem()
            if (task == null) {
                addTaskViewModel.saveTask()
            } else {
                waitingForList = true
                sharedViewModel.addTaskItem = addTaskViewModel.addTaskItem
                sharedViewModel.saveTask()
            }
        }
        btnDeleteTask.setOnClickListener {
            waitingForList = true
            sharedViewModel.deleteSelectedTask()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result with no data, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val place = Gson().fromJson(data.getStringExtra(PlacePickerActivity.ADDRESS_INFO), PlacePickerData::class.java)
        val item = addTaskViewModel.addTaskItem
        // The fields are read before the place is applied because showItem rewrites every field;
        // otherwise text typed since the last read would be lost. The picked address then
        // overwrites the typed one.
        readItem()
        if (requestCode == PICKUP_PLACE) {
            item.pickup_address = place.address
            // If latLng is null, the safe call yields null, and toString turns it into the text
            // "null".
            item.pickup_address_lat = place.latLng?.latitude.toString()
            item.pickup_address_lng = place.latLng?.longitude.toString()
        } else if (requestCode == DELIVERY_PLACE) {
            item.delivery_address = place.address
            item.delivery_address_lat = place.latLng?.latitude.toString()
            item.delivery_address_lng = place.latLng?.longitude.toString()
        }
        showItem()
    }

    private fun setChoices(spinner: Spinner, titles: List<String>, selected: Int) {
        // A new adapter is built on every call, so a list that is delivered again replaces the old
        // choices.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, titles)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        if (selected >= 0) spinner.setSelection(selected)
    }

    private fun fill(task: TaskData) {
        val item = addTaskViewModel.addTaskItem
        // Ids are stored as text so they can be compared with the choices' id.toString() in the
        // spinner observers.
        item.device_id = task.device_id.toString()
        item.title = task.title
        item.comment = task.comment
        item.priority = task.priority.toString()
        item.status = task.status.toString()
        item.invoice_number = task.invoice_number
        item.pickup_address = task.pickup_address
        item.pickup_address_lat = task.pickup_address_lat
        item.pickup_address_lng = task.pickup_address_lng
        item.pickup_time_from = task.pickup_time_from
        item.pickup_time_to = task.pickup_time_to
        item.delivery_address = task.delivery_address
        item.delivery_address_lat = task.delivery_address_lat
        item.delivery_address_lng = task.delivery_address_lng
        item.delivery_time_from = task.delivery_time_from
        item.delivery_time_to = task.delivery_time_to
    }

    private fun showItem() {
        val item = addTaskViewModel.addTaskItem
        etTaskTitle.setText(item.title)
        etInvoiceNumber.setText(item.invoice_number)
        etComment.setText(item.comment)
        etPickupAddress.setText(item.pickup_address)
        // Shown as "lat lng" separated by a space. These values are never read back, so
        // coordinates change only through fill or the place picker.
        tvPickupCoordinates.text = "${item.pickup_address_lat} ${item.pickup_address_lng}"
        etPickupTimeFrom.setText(item.pickup_time_from)
        etPickupTimeTo.setText(item.pickup_time_to)
        etDeliveryAddress.setText(item.delivery_address)
        tvDeliveryCoordinates.text = "${item.delivery_address_lat} ${item.delivery_address_lng}"
        etDeliveryTimeFrom.setText(item.delivery_time_from)
        etDeliveryTimeTo.setText(item.delivery_time_to)
    }

    private fun readItem() {
        val item = addTaskViewModel.addTaskItem
        item.title = etTaskTitle.text.toString()
        item.invoice_number = etInvoiceNumber.text.toString()
        item.comment = etComment.text.toString()
        item.pickup_address = etPickupAddress.text.toString()
        item.pickup_time_from = etPickupTimeFrom.text.toString()
        item.pickup_time_to = etPickupTimeTo.text.toString()
        item.delivery_address = etDeliveryAddress.text.toString()
        item.delivery_time_from = etDeliveryTimeFrom.text.toString()
        item.delivery_time_to = etDeliveryTimeTo.text.toString()
        // getOrNull keeps the previous id when a list has not loaded yet or nothing is selected;
        // an empty spinner reports position -1, which gives null here.
        addTaskViewModel.observeDevicesList().value?.getOrNull(spDevice.selectedItemPosition)?.let { item.device_id = it.id.toString() }
        addTaskViewModel.observeTaskStatuses().value?.getOrNull(spStatus.selectedItemPosition)?.let { item.status = it.id.toString() }
        addTaskViewModel.observeTaskPriorities().value?.getOrNull(spPriority.selectedItemPosition)?.let { item.priority = it.id.toString() }
    }
}
