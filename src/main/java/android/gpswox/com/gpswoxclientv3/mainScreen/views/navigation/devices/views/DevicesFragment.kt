/*
 * Lists the devices of the group selected in MainFragmentsSharedViewModel, and rebuilds the list
 * each time that selection emits. Each row has three actions: showing the device on the map,
 * opening DeviceMoreFragment with the device as Gson JSON, and toggling its active flag through
 * DevicesViewModel. The toggle's outcome comes back through two observers. successObserver redraws
 * the matching row, and errorMessageObserver shows a toast.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels.DevicesViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.DevicesAdapter
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson

/**
 * The devices of the group selected in the shared view model.
 */
class DevicesFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = DevicesFragment()
    }

    /**
     * Fragment-scoped, so the device list and the toggle results belong to this screen alone.
     */
    private val viewModel: DevicesViewModel by lazy {
        ViewModelProviders.of(this).get(DevicesViewModel::class.java)
    }
    /**
     * Activity-scoped, so a group picked on another screen reaches this one, and the device picked
     * here is visible to others.
     */
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }
    private lateinit var adapter: DevicesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_devices, container, false)
        // The callbacks, in order: show on map, open the more sheet as a child dialog with the
        // device serialised, and toggle activation.
        adapter = DevicesAdapter({ device -> showOnMap(device) }, { device ->
            DeviceMoreFragment.newInstance(Gson().toJson(device))
                .show(childFragmentManager, DeviceMoreFragment::class.java.simpleName)
        }, { device -> changeActivation(device) })
        val rvDevices = rootView.findViewById<RecyclerView>(R.id.rvDevices)
        rvDevices.layoutManager = LinearLayoutManager(context)
        rvDevices.adapter = adapter
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The group is handed to the view model before its device list is read. That list then
        // goes through getAsNewList before being submitted.
        sharedViewModel.selectedGroup.observe(viewLifecycleOwner, Observer { group ->
            viewModel.setCurrentDevicesGroup(group)
            adapter.submitList(viewModel.getAsNewList(viewModel.getDevicesList()))
        })

        // The stored flag changed on the server: the row binds again to show it.
        viewModel.successObserver().observe(viewLifecycleOwner, Observer { device ->
            adapter.notifyItemChanged(adapter.currentList.indexOfFirst { it.id == device.id })
        })

        // Each emitted message passes through NetworkingHelper.getRightErrorMessage and is shown
        // as a short toast.
        viewModel.errorMessageObserver().observe(viewLifecycleOwner, Observer { message ->
            Toast.makeText(context, NetworkingHelper.getRightErrorMessage(message), Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Only records the device and the drawer flag in the shared view model; the effect on screen
     * is left to their observers.
     */
    private fun showOnMap(device: Device) {
        sharedViewModel.setSelectedDevice(device)
        sharedViewModel.disableDrawer(true)
    }

    /**
     * The repository sends device_data.active as it is, so it is flipped here first.
     */
    private fun changeActivation(device: Device) {
        // active 1 becomes 0, and any other value, 0 included, becomes 1. If device_data is null
        // nothing is flipped, but the call below is still made.
        device.device_data?.let { it.active = if (it.active == 1) 0 else 1 }
        viewModel.changeDeviceActivation(device)
    }
}
