/*
 * Shows the name, address, speed, time and sensors of the device picked on the main screen. Both
 * LiveData come from the activity-scoped shared view model. The selected-device stream sets
 * deviceId and fills the views. The new-info stream refreshes them only while its device id
 * matches that deviceId. The services button opens DeviceServicesActivity with whatever deviceId
 * holds when it is tapped, which is 0 before any device has been shown.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.adapters.SensorsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity

/**
 * Details and sensors of the selected device, refreshed with each update of it.
 */
class DeviceInfoFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = DeviceInfoFragment()
    }

    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }
    /**
     * Created once per fragment and attached to each newly inflated RecyclerView, so it outlives
     * individual views.
     */
    private val adapter = SensorsAdapter()
    private lateinit var rootView: View
    /**
     * Stays 0 until showDevice runs; it serves both as the filter for incoming updates and as the
     * extra passed to the services screen.
     */
    private var deviceId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_device_info, container, false)
        val rvSensors = rootView.findViewById<RecyclerView>(R.id.rvSensors)
        rvSensors.layoutManager = LinearLayoutManager(context)
        rvSensors.adapter = adapter
        rootView.findViewById<View>(R.id.btnServices).setOnClickListener {
            requireActivity().startActivity<DeviceServicesActivity>(DeviceServicesActivity.DEVICE_ID to deviceId)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer { device ->
            if (device != null) showDevice(device)
        })
        // Updates for other devices are ignored; for example, while device 7 is shown, an update
        // for id 9 changes nothing.
        sharedViewModel.observeSelectedDeviceNewInfo().observe(viewLifecycleOwner, Observer { device ->
            if (device != null && device.id == deviceId) showDevice(device)
        })
    }

    private fun showDevice(device: Device) {
        deviceId = device.id
        rootView.findViewById<TextView>(R.id.tvDeviceName).text = device.name
        rootView.findViewById<TextView>(R.id.tvDeviceAddress).text = device.address
        // A null unit leaves a trailing space, for example "42 ".
        rootView.findViewById<TextView>(R.id.tvDeviceSpeed).text = "${device.speed} ${device.distance_unit_hour ?: ""}"
        rootView.findViewById<TextView>(R.id.tvDeviceTime).text = device.time
        // toList hands the adapter a new list object each time instead of the device's own
        // collection.
        adapter.submitList(device.sensors.toList())
    }
}
