/*
 * Shows a four-column grid of icons taken from the activity's IconSelectViewModel, and reports
 * taps back to it. Each time the icons info is emitted, icons() picks a list from it and the
 * adapter receives that list. A tap sends a map to setSelectedIconIdForResult that holds iconType
 * and the id as a string. Subclasses change only iconType and icons(), so the grid, the click
 * handling and the observation are shared.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.Rotating
import android.gpswox.com.gpswoxclientv3.utils.adapters.RotatingIconSelectAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The rotating icons; a tap returns the icon's id with the type "rotating". IconsFragment shows
 * the static icons the same way.
 */
open class RotatingIconsFragment : Fragment() {

    /**
     * Sent as the type value with every tap from this page.
     */
    internal open val iconType = "rotating"

    /**
     * Chooses which list from the loaded info fills the grid; here the rotating group is used
     * unchanged.
     */
    internal open fun icons(info: IconsDataModel): List<Rotating> = info.deviceIconsGrouped.rotating

    /**
     * Activity-scoped, so every page of the picker shares one selection and one icons info;
     * activity!! throws if read while detached.
     */
    internal val viewModel by lazy { ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java) }
    private lateinit var adapter: RotatingIconSelectAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_icons, container, false)
        // The adapter is created here because the observer set up in onActivityCreated submits
        // into it.
        adapter = RotatingIconSelectAdapter { id ->
            viewModel.setSelectedIconIdForResult(
                hashMapOf(IconSelectActivity.KEY_TYPE to iconType, IconSelectActivity.KEY_ID to id.toString())
            )
        }
        val rvIcons = rootView.findViewById<RecyclerView>(R.id.rvIcons)
        rvIcons.layoutManager = GridLayoutManager(context, 4)
        rvIcons.adapter = adapter
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to the view's lifecycle, so updates stop when the view is gone and the latest info
        // is submitted again when the view is rebuilt.
        viewModel.observeIconsInfo().observe(viewLifecycleOwner, Observer {
            adapter.submitList(icons(it))
        })
    }
}
