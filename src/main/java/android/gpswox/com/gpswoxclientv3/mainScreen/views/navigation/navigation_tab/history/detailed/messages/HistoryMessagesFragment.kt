/*
 * Builds the messages page. Rows come from the shared view model's messages data, and a new page
 * is requested when the list cannot scroll further down. A tap stores the message as the selected
 * log, and the observer then shows it in a dialog. logClicked marks a selection made by a tap, so
 * the dialog opens only then. It does not open when LiveData replays the last selected log to a
 * newly created view, such as after switching tabs or rotating.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.messages

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryRowsAdapter
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.Data
import android.gpswox.com.gpswoxclientv3.utils.adapters.LogAttrAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The raw messages of the period, a page at a time as the list is scrolled to its end; a tap
 * shows the message's attributes.
 */
class HistoryMessagesFragment : Fragment() {

    private val sharedViewModel by lazy { ViewModelProviders.of(requireActivity()).get(HistoryDetailsViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first line is the time; the second is the speed, two spaces, then the latitude and
        // longitude.
        val adapter = HistoryRowsAdapter<Data>({ it.time }, {
            "${it.speed}  ${it.latitude}, ${it.longitude}"
        }, {
            // Set first, so the selection is known to come from a tap by the time the observer
            // handles it.
            sharedViewModel.logClicked = true
            sharedViewModel.setSelectedLog(it)
        })
        val rvHistoryList = view.findViewById<RecyclerView>(R.id.rvHistoryList)
        rvHistoryList.layoutManager = LinearLayoutManager(context)
        rvHistoryList.adapter = adapter
        rvHistoryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom. onScrolled fires many times
                // there, so no fetch starts while the view model reports a load in progress.
                if (!recyclerView.canScrollVertically(1) && !sharedViewModel.isLoading) {
                    sharedViewModel.fetchDeviceMessages()
                }
            }
        })

        sharedViewModel.observeHistoryMessagesData().observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
        sharedViewModel.observeSelectedLog().observe(viewLifecycleOwner, Observer {
            if (sharedViewModel.logClicked) {
                // Cleared before showing, so a later replay of the same log opens nothing.
                sharedViewModel.logClicked = false
                showLog(it)
            }
        })

        // Fetches the first page only when nothing is loaded and no load is running. A returning
        // view keeps the pages it already has.
        if (sharedViewModel.observeHistoryMessagesData().value == null && !sharedViewModel.isLoading) {
            sharedViewModel.fetchDeviceMessages()
        }
    }

    /**
     * Lists the message's otherArr attributes in a RecyclerView built in code, inside a dialog
     * titled with the message time; OK just closes it.
     */
    private fun showLog(data: Data) {
        val logAdapter = LogAttrAdapter()
        val rvLog = RecyclerView(requireContext())
        rvLog.layoutManager = LinearLayoutManager(context)
        rvLog.adapter = logAdapter
        logAdapter.submitList(data.otherArr)
        AlertDialog.Builder(requireContext())
            .setTitle(data.time)
            .setView(rvLog)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
