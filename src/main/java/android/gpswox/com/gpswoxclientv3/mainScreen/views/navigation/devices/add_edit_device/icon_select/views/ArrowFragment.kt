/*
 * Shows colour buttons for four device states (moving, stopped, engine idle and offline) plus a
 * save button, all wired through the activity-scoped IconSelectViewModel. When the colour list
 * arrives, each state button gets a click handler that opens a pick dialog. Arrow data from the
 * intent sets the button labels, and save publishes the picks.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.fragment_arrow.view.*

class ArrowFragment(): Fragment(){

    private lateinit var rootView: View
    // Scoped to the activity, so this fragment shares one instance with the activity and its other
    // fragments; activity!! throws if this is read while the fragment is detached.
    internal val viewModel by lazy { ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_arrow, container, false)
        return rootView
    }

    // Observers use viewLifecycleOwner and are added after onCreateView, so the view exists when
    // they fire; a value set before this still reaches them when they start.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /** Setting listeners */
        viewModel.arrowColorsList.observe(viewLifecycleOwner, Observer {
            setListeners(it)
        })

        /** Observe if view needs to change text on buttons */
        viewModel.observeArrowInfoFromIntent().observe(viewLifecycleOwner, Observer {
            updateButtonsText(it)
        })
    }

    // Null leaves the labels unchanged; otherwise each colour is capitalized after its state, e.g.
    // icon_moving "red" gives "(Moving) Red".
    private fun updateButtonsText(arrowsModel: ArrowsColorsModel?){
        if (arrowsModel != null){
            view!!.btnColorMoving.text = "(Moving) ${arrowsModel.icon_moving.capitalize()}"
            view!!.btnColorStopped.text = "(Stopped) ${arrowsModel.icon_stopped.capitalize()}"
            view!!.btnColorEngineIdle.text = "(Engine Idle) ${arrowsModel.icon_engine.capitalize()}"
            view!!.btnColorOffline.text = "(Offline) ${arrowsModel.icon_offline.capitalize()}"
        }
    }

    private fun setListeners(colors: List<String>){
        // The dialogs show these capitalized names; the pick classes lowercase the chosen entry
        // before sending it on, so "red" is shown as "Red" and stored as "red".
        val list = colors.map { it.capitalize() }

        view!!.btnColorMoving.setOnClickListener(MovingColorClick(this@ArrowFragment, list))
        view!!.btnColorStopped.setOnClickListener(StoppedColorClick(this@ArrowFragment, list))
        view!!.btnColorEngineIdle.setOnClickListener(EngineIdleColorClick(this@ArrowFragment, list))
        view!!.btnColorOffline.setOnClickListener(OfflineColorClick(this@ArrowFragment, list))

        view!!.btnSaveArrowColorSelect.setOnClickListener {
            viewModel.saveArrowsSelections()
        }
    }
}
