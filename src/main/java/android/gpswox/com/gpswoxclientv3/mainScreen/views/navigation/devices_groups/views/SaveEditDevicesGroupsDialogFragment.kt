/*
 * Dialog for one device group. onCreateView builds the title field, a paged device list and the
 * save button. onActivityCreated then fills the dialog's own view model from the shared one, once,
 * and observes it. The title, id and paged list live in the fragment-scoped view model, so they
 * outlast a rotation. The activity-scoped shared view model supplies the group and takes the
 * request to reload devices. Saving hands the dialog's tag to saveGroup, and a true
 * devicesRecallNeeded closes the dialog.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates or edits a device group (the tag says which): its title and ticked devices, from the group
 * handed over through MainFragmentsSharedViewModel.setDevicesCallResult. A save reloads the groups.
 */
class SaveEditDevicesGroupsDialogFragment : DialogFragment() {

    companion object {
        /**
         * Tag values for showing the dialog. The tag goes to saveGroup as tag!!, so if the dialog
         * was shown without a tag, pressing save throws.
         */
        const val EDIT_EXISTING = "devices_groups_edit_existing"
        const val CREATE_NEW = "devices_groups_create_new"
    }

    /**
     * Scoped to this fragment, so it outlives a configuration change but not the dialog.
     */
    private val viewModel: SaveEditDevicesGroupsFragmentDialogViewModel by lazy {
        ViewModelProviders.of(this).get(SaveEditDevicesGroupsFragmentDialogViewModel::class.java)
    }
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        // Scoped to the activity, so other fragments share it. Being lazy, it is first reached in
        // onActivityCreated, while the fragment is attached and activity is not null.
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }
    /**
     * Created with the fragment, so a recreated view attaches the same adapter.
     */
    private val adapter = GroupDevicesAdapter()
    private lateinit var etTitle: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_save_edit_group, container, false)
        etTitle = rootView.findViewById(R.id.etGroupTitle)
        val layoutManager = LinearLayoutManager(context)
        val rvDevices = rootView.findViewById<RecyclerView>(R.id.rvGroupDevices)
        rvDevices.layoutManager = layoutManager
        rvDevices.adapter = adapter
        rvDevices.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This runs on every scroll event while the last row is visible, so paginateList
                // can be called several times in a row. When the list is empty, both sides are -1
                // (NO_POSITION and 0 - 1), so it is called too.
                if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) viewModel.paginateList()
            }
        })
        rootView.findViewById<View>(R.id.btnSaveGroup).setOnClickListener {
            // The title is read from the field only on save, and it is set before saveGroup so the
            // save uses the typed text.
            viewModel.setGroupTitle(etTitle.text.toString())
            viewModel.saveGroup(tag!!)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null list means the view model is new. After a rotation the list is already set, so
        // the incoming group is not loaded again over the dialog's state. The value!! throws if no
        // group was handed over.
        if (viewModel.paginatedList.value == null) {
            val group = sharedViewModel.getDevicesCallResultForSaveEdit().value!!
            viewModel.setGroupId(group.id)
            viewModel.setGroupTitle(group.title)
            viewModel.setIncomesDevicesList(group.items)
        }
        etTitle.setText(viewModel.getGroupTitle())

        viewModel.paginatedList.observe(viewLifecycleOwner, Observer { devices ->
            adapter.submitList(devices)
        })

        // On true, the shared device list is fetched again and the dialog closes.
        viewModel.devicesRecallNeeded.observe(viewLifecycleOwner, Observer { recall ->
            if (recall) {
                sharedViewModel.fetchDevices()
                dismiss()
            }
        })

        viewModel.getErrorMessageObserver().observe(viewLifecycleOwner, Observer { message ->
            Toast.makeText(context, NetworkingHelper.getRightErrorMessage(message), Toast.LENGTH_SHORT).show()
        })
    }
}
