/*
 * Shows the selected device's events as a list that loads more pages as the user scrolls. The
 * activity-scoped shared view model supplies the selected device, and its id starts an events load
 * in this fragment's own view model. That view model's list and error LiveData then feed the
 * adapter and a toast. Scrolling until the last row is visible requests the next page unless a
 * load is already running. Tapping an event is reported back to the shared view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository.DeviceEventsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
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

/**
 * The events of the selected device, one page more each time the list is scrolled to its end.
 */
class DeviceEventsFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = DeviceEventsFragment()
    }

    // Scoped to this fragment, so each new instance starts with an empty list.
    private val viewModel: DeviceEventsViewModel by lazy {
        ViewModelProviders.of(this).get(DeviceEventsViewModel::class.java)
    }
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        // Shared with the other main-screen fragments through the activity; activity!! throws if
        // this is first read while the fragment is detached.
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }
    private lateinit var adapter: NotificationsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_device_events, container, false)
        // The click only forwards the event; what happens next is up to whoever observes the
        // shared view model.
        adapter = NotificationsAdapter { event -> sharedViewModel.setNotificationClick(event) }
        val layoutManager = LinearLayoutManager(context)
        val rvEvents = rootView.findViewById<RecyclerView>(R.id.rvEvents)
        rvEvents.layoutManager = layoutManager
        rvEvents.adapter = adapter
        rvEvents.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This runs on every scroll callback, including small moves while the last row
                // stays visible. The isLoadingNewEvents check is what prevents duplicate page
                // requests. With 20 rows, the condition holds once position 19 is visible. An
                // empty list never asks for a next page.
                if (adapter.itemCount > 0 && layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1
                    && !viewModel.isLoadingNewEvents()) {
                    viewModel.getNextPage()
                }
            }
        })
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // LiveData delivers its latest value to a new observer, so recreating the view reloads the
        // events of the device that is already selected.
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer { device ->
            if (device != null) viewModel.getDeviceEvents(device.id)
        })

        viewModel.observeDeviceEventsList().observe(viewLifecycleOwner, Observer { events ->
            adapter.submitList(events)
        })

        // Every error value becomes a short toast, after NetworkingHelper turns it into the
        // message text.
        viewModel.observeErrorMessage().observe(viewLifecycleOwner, Observer { message ->
            Toast.makeText(context, NetworkingHelper.getRightErrorMessage(message), Toast.LENGTH_SHORT).show()
        })
    }
}
