/*
 * Shows events from NotificationsViewModel in a RecyclerView and forwards a tapped event to
 * MainFragmentsSharedViewModel, which is scoped to the host activity. The list is filled from the
 * latest LiveData value each time the view is created.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels.NotificationsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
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
 * The account's event history in the right drawer; tapping an event shows it on the map.
 */
class NotificationsFragment : Fragment() {

    companion object {
        fun newInstance(): Fragment = NotificationsFragment()
    }

    /**
     * Scoped to this fragment, so this data lives as long as the fragment does, not the activity.
     */
    private val viewModel: NotificationsViewModel by lazy {
        ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
    }
    /**
     * Scoped to the activity, so every fragment that asks with the same activity gets this same
     * instance.
     */
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MainFragmentsSharedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_notifications, container, false)
        val adapter = NotificationsAdapter { event -> sharedViewModel.setNotificationClick(event) }
        val rvNotifications = rootView.findViewById<RecyclerView>(R.id.rvNotifications)
        rvNotifications.layoutManager = LinearLayoutManager(context)
        rvNotifications.adapter = adapter
        // viewLifecycleOwner removes the observer when the view is destroyed, so a recreated view
        // does not add a second one.
        viewModel.notificationsList.observe(viewLifecycleOwner, Observer<List<Event>> {
            adapter.submitList(it)
        })
        return rootView
    }
}
