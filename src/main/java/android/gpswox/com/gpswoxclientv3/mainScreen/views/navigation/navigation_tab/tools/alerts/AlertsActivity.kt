/*
 * Shows the alert list screen: it creates the view model, starts loading alerts, sends the list
 * adapter's delete and active-toggle taps to the view model, and redraws from the view model's
 * LiveData. Loading starts before the observers attach. LiveData hands its latest value to an
 * observer when that observer becomes active, so an early result is not lost.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.adapters.AlertsAdapter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_alerts.*

class AlertsActivity : AppCompatActivity() {

    // Created on first use, which is the load call in onCreate. ViewModelProviders returns the
    // same instance across configuration changes.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AlertsViewModel::class.java)
    }
    private lateinit var adapter:AlertsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts)

        viewModel.getAllAlerts()

        setupNavigation()
        // Must run before setupObservers, because the list observer uses the lateinit adapter and
        // would throw if the adapter were not set yet.
        setupAdapter()
        setupObservers()
    }

    private fun setupObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it,Toast.LENGTH_SHORT).show()
        })
        viewModel.observeAlertsList().observe(this, Observer {
            // The loader is hidden only when a list arrives, so an error leaves it showing.
            pbLoader.visibility = View.GONE
            adapter.submitList(it)

        })
    }

    private fun setupAdapter() {
        adapter = AlertsAdapter(click = {},
                deleteClick = {
                    viewModel.deleteAlert(it)},
                activeClick = {
                    viewModel.editActiveStatus(it)
                })
        rvAlerts.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvAlerts.adapter = adapter
    }

    private fun setupNavigation() {
        fabExit.setOnClickListener { finish() }
        fabAdd.setOnClickListener { }
    }
}
