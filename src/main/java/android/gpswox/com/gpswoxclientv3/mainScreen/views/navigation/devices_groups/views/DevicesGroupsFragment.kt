/*
 * Lists device groups taken from MainFragmentsSharedViewModel and saves each emission into
 * DevicesGroupsViewModel. Tapping a group stores it as the selected group and raises the navigate
 * flag in the shared view model. Add and edit both open SaveEditDevicesGroupsDialogFragment, and
 * each first passes a group to setDevicesCallResult. For add, that group is a new one holding
 * every device deselected. For edit, it is the group chosen through "more", which comes back from
 * the view model's more-click result. The dialog's tag differs between the two paths.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.DevicesGroupsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.utils.adapters.testing.DeviceMoreInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The device groups; picking one selects it and asks the main screen to show its devices. A group's
 * "more" edits it and the add button creates one, both in SaveEditDevicesGroupsDialogFragment.
 */
class DevicesGroupsFragment : Fragment(), DeviceMoreInfo {

    companion object {
        fun newInstance(): Fragment = DevicesGroupsFragment()
    }

    /**
     * Fragment-scoped; it holds the saved devices and the pending "more" click for this screen.
     */
    private val viewModel: DevicesGroupsViewModel by lazy {
        ViewModelProviders.of(this).get(DevicesGroupsViewModel::class.java)
    }
    /**
     * Activity-scoped, so the selected group and the navigate flag reach the devices screen.
     */
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }
    private lateinit var adapter: DevicesGroupsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_devices_groups, container, false)
        // The group is set before the navigate flag, so whatever reacts to the flag can already
        // read the selection.
        adapter = DevicesGroupsAdapter({ group ->
            sharedViewModel.setSelectedGroup(group)
            sharedViewModel.setShouldNavigateToDevices(true)
        }, this)
        val rvGroups = rootView.findViewById<RecyclerView>(R.id.rvGroups)
        rvGroups.layoutManager = LinearLayoutManager(context)
        rvGroups.adapter = adapter
        rootView.findViewById<View>(R.id.fabAddGroup).setOnClickListener {
            // The new group gets only items, filled from getAllDevicesDeselected; its id and title
            // keep the defaults of DevicesCallResult().
            sharedViewModel.setDevicesCallResult(DevicesCallResult().apply { items = viewModel.getAllDevicesDeselected() })
            SaveEditDevicesGroupsDialogFragment().show(childFragmentManager, SaveEditDevicesGroupsDialogFragment.CREATE_NEW)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each emission is saved in the view model first and then shown.
        sharedViewModel.getDevicesCallResult().observe(viewLifecycleOwner, Observer { groups ->
            viewModel.saveAllDevices(groups)
            adapter.submitList(groups)
        })

        // Cleared once shown, so a recreated view does not open the dialog again.
        viewModel.getOnMoreGroupClickResult().observe(viewLifecycleOwner, Observer { group ->
            if (group != null) {
                viewModel.saveData(null)
                // The chosen group is handed over before the dialog is shown with the
                // EDIT_EXISTING tag.
                sharedViewModel.setDevicesCallResult(group)
                SaveEditDevicesGroupsDialogFragment().show(childFragmentManager, SaveEditDevicesGroupsDialogFragment.EDIT_EXISTING)
            }
        })
    }

    /**
     * The repository replaces the group's items with every device, so it gets a copy of the listed group.
     */
    override fun onMorePress(item: DevicesCallResult) {
        // id, title and items are copied into a new object by reference. Replacing items on the
        // copy leaves the listed group's field untouched, but both objects share the same list
        // until that happens.
        viewModel.setOnGroupMoreClickAction(DevicesCallResult().apply { id = item.id; title = item.title; items = item.items })
    }
}
