/*
 * Builds the timeline page. Rows come from the shared view model's timeline items, and a tap
 * passes the item back as the selected route segment. The details activity reacts to that by
 * switching to the map tab.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.timeline

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryRowsAdapter
import android.gpswox.com.gpswoxclientv3.models.history.Item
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
 * The route segments of the history, one row each; a tap shows that segment on the map.
 */
class HistoryTimelineFragment : Fragment() {

    private val sharedViewModel by lazy { ViewModelProviders.of(requireActivity()).get(HistoryDetailsViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is that of the itemClass entry whose id equals the item's status: status 2
        // takes the entry with id 2. When no entry matches, the title is blank and only show
        // follows.
        val adapter = HistoryRowsAdapter<Item>({ item ->
            val title = item.itemClass.firstOrNull { it.id == item.status }?.title ?: ""
            "$title ${item.show}"
        }, { item ->
            "${item.time ?: ""}  ${item.distance}"
        }, { item ->
            sharedViewModel.selectedRouteItem(item)
        })
        val rvHistoryList = view.findViewById<RecyclerView>(R.id.rvHistoryList)
        rvHistoryList.layoutManager = LinearLayoutManager(context)
        rvHistoryList.adapter = adapter

        sharedViewModel.observeItemsForTimeline().observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }
}
