/*
 * Lists the user's drivers and custom events in two scrolling lists fed by the shared view model.
 * Each list has its own SetupRowsAdapter, and reaching the bottom asks the view model for the next
 * page. Each list the view model then emits replaces that adapter's rows through submitList.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.objects

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupRowsAdapter
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.onScrolledToEnd
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_object_setup.*

/**
 * The "Object" setup page: the user's drivers and custom events, each list loading its next page
 * when scrolled to the end.
 */
class ObjectSetupFragment : Fragment() {

    // This is the same activity-scoped instance the other setup pages use.
    private val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SetupSharedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_object_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val driversAdapter = SetupRowsAdapter()
        rvDrivers.layoutManager = LinearLayoutManager(requireContext())
        rvDrivers.adapter = driversAdapter
        // This fires only on a downward scroll that leaves the list unable to scroll further. A
        // list that fits on screen cannot be scrolled down, so it never asks for another page.
        rvDrivers.onScrolledToEnd { sharedViewModel.getNextUserDriversPage() }

        val eventsAdapter = SetupRowsAdapter()
        rvEvents.layoutManager = LinearLayoutManager(requireContext())
        rvEvents.adapter = eventsAdapter
        rvEvents.onScrolledToEnd { sharedViewModel.getNextEventsPage() }

        // A driver without a phone gets an empty subtitle. Events show their message over their
        // protocol.
        sharedViewModel.observeUserDriversData().observe(viewLifecycleOwner, Observer { list ->
            driversAdapter.submitList(list.map { Pair(it.name, it.phone ?: "") })
        })

        sharedViewModel.observeCustomEventsList().observe(viewLifecycleOwner, Observer { list ->
            eventsAdapter.submitList(list.map { Pair(it.message, it.protocol) })
        })
    }

    companion object {
        fun newInstance(): Fragment {
            return ObjectSetupFragment()
        }
    }
}
