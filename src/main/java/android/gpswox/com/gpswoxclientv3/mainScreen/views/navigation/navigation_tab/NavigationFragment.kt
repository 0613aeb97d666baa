/*
 * Builds the menu page. The view model supplies the NavigationButton list, NavButtonsAdapter shows
 * it, and each click hands back an action number. onMenuItemClick maps that number to a screen,
 * the support e-mail or a log-out. The list is observed on the view's lifecycle, so a recreated
 * view subscribes again and receives the current list.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels.NavigationViewModel
import android.gpswox.com.gpswoxclientv3.models.NavigationButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.NavButtonsAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.IntentHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.alexandroid.shpref.ShPref

/**
 * The main menu page of the left drawer.
 */
class NavigationFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments; the fragment needs nothing from the caller.
         */
        fun newInstance(): Fragment = NavigationFragment()
    }

    private val viewModel: NavigationViewModel by lazy {
        ViewModelProviders.of(this).get(NavigationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_navigation, container, false)
        // A new adapter is made with each view. Its lambda passes only the action number, not the
        // button.
        val adapter = NavButtonsAdapter { actionType -> onMenuItemClick(actionType) }
        val rvNavigation = rootView.findViewById<RecyclerView>(R.id.rvNavigation)
        rvNavigation.layoutManager = LinearLayoutManager(context)
        rvNavigation.adapter = adapter
        viewModel.observeMenuItems().observe(viewLifecycleOwner, Observer<List<NavigationButton>> {
            adapter.submitList(it)
        })
        return rootView
    }

    private fun onMenuItemClick(actionType: Int) {
        // The numbers must match the action types in the buttons the view model supplies. A number
        // not listed here does nothing.
        when (actionType) {
            1 -> startActivity(Intent(requireContext(), AddEditObjectActivity::class.java))
            2 -> startActivity(Intent(requireContext(), HistorySelectActivity::class.java))
            3 -> startActivity(Intent(requireContext(), ToolsActivity::class.java))
            4 -> startActivity(Intent(requireContext(), SetupActivity::class.java))
            // The second text is the support prefix, then the app name, then " app". The recipient
            // array holds the single address from resources.
            5 -> IntentHelper().openEmailIntent(requireContext(), getString(R.string.getSupport),
                getString(R.string.support_prefix_text) + getString(R.string.app_name) + " app",
                arrayOf(getString(R.string.support_email)))
            6 -> logOut()
        }
    }

    private fun logOut() {
        // Clears the stored key and the remember-me flag before the login screen opens.
        ShPref.put("user_hash_key_api", "")
        ShPref.put("user_remember_me_status", false)
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so Back on the
        // login screen cannot return to this one.
        startActivity(Intent(requireContext(), LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
