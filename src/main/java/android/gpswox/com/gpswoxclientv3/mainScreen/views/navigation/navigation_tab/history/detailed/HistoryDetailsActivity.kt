/*
 * Reads the request from the "data" extra and hands it to the activity-scoped view model. Four
 * page fragments share one container and are switched by show and hide, so each keeps its views
 * and state. On a first start the history is requested and the fragments are added. After
 * recreation the fragment manager restores them and only the visible page is reset. The pages get
 * this same view model through the activity, which is how a timeline selection reaches the map
 * tab.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.graph.HistoryGraphFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.map.HistoryMapFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.messages.HistoryMessagesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.timeline.HistoryTimelineFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_history_details.*

/**
 * History of one device for one period (the "data" extra, a DeviceHistoryData as JSON): map
 * replay, route segments, sensor values and raw messages, one tab each.
 */
class HistoryDetailsActivity : AppCompatActivity() {

    // Activity-scoped; each page fragment gets the same instance through requireActivity().
    private val viewModel by lazy { ViewModelProviders.of(this).get(HistoryDetailsViewModel::class.java) }
    // The index in this list is both the tab position and the position in the pages list in
    // onCreate, so the three orders must stay the same.
    private val pageTags = listOf("map", "timeline", "graph", "messages")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_details)

        // A missing extra gives null and closes the screen before any view model call.
        val data = intent.getStringExtra("data")?.let {
            Gson().fromJson(it, HistorySelectActivity.DeviceHistoryData::class.java)
        }
        if (data == null) {
            finish()
            return
        }
        // Set before getHistoryData so the request is built from this period and device.
        viewModel.setInfoData(data)

        if (savedInstanceState == null) {
            // Runs only on a first start. After recreation the view model already holds the
            // response, so nothing is requested again.
            viewModel.getHistoryData()
            val pages = listOf<Fragment>(HistoryMapFragment(), HistoryTimelineFragment(), HistoryGraphFragment(), HistoryMessagesFragment())
            val transaction = supportFragmentManager.beginTransaction()
            pages.forEachIndexed { index, fragment ->
                transaction.add(R.id.flHistoryContainer, fragment, pageTags[index])
                // All four pages go in one transaction, and every page but the map starts hidden.
                if (index != 0) transaction.hide(fragment)
            }
            transaction.commit()
        } else {
            // The rebuilt tabs below start with the first tab selected, so the loader is hidden
            // and the map page shown to match.
            pbLoader.visibility = View.GONE
            showPage(0)
        }

        // Tabs are added before the listener is attached, so the automatic selection of the first
        // tab does not call showPage.
        pageTags.forEach { tlHistory.addTab(tlHistory.newTab().setText(getPageTitle(it))) }
        tlHistory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showPage(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        fabExit.setOnClickListener { finish() }

        setObservers()
    }

    private fun getPageTitle(tag: String): String {
        return when (tag) {
            "map" -> getString(R.string.b2_history_page_map)
            "timeline" -> getString(R.string.b2_history_page_timeline)
            "graph" -> getString(R.string.b2_history_page_graph)
            else -> getString(R.string.b2_history_page_messages)
        }
    }

    // Shows the page at position and hides the rest. For position 2, "graph" is shown and "map",
    // "timeline" and "messages" are hidden. A tag with no fragment yet is skipped.
    private fun showPage(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pageTags.forEachIndexed { index, tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let {
                if (index == position) transaction.show(it) else transaction.hide(it)
            }
        }
        transaction.commit()
    }

    private fun setObservers() {
        viewModel.observeHistoryResponse().observe(this, Observer {
            // Any response, with or without data, ends the loading state.
            pbLoader.visibility = View.GONE
        })
        // "NULL" is how the repository says the period holds no data.
        viewModel.observeGlobalErrorMessage().observe(this, Observer {
            pbLoader.visibility = View.GONE
            val message = if (it == "NULL") getString(R.string.b2_history_no_data) else it
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        })
        // A segment picked on the timeline is shown on the map page.
        viewModel.observeSelectedRouteItem().observe(this, Observer {
            // Selecting tab 0 fires the tab listener, which shows the map page. A null value
            // changes nothing.
            if (it != null) tlHistory.getTabAt(0)?.select()
        })
    }
}
