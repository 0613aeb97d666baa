/*
 * Lets the user pick the engine-idle arrow colour. EngineIdleColorClick opens a dialog listing the
 * fragment's colours, and the tapped index goes to EngineIdleColorPick. That class stores the
 * lowercased colour in the view model and relabels the button.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import kotlinx.android.synthetic.main.fragment_arrow.view.*

internal class EngineIdleColorPick(private val clickListener: EngineIdleColorClick): (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, item: Int) {
        // item is the dialog row index, which matches colorsList because the dialog was built from
        // that list in the same order.
        clickListener.fragment.viewModel.setDeviceEngineIdleColor(clickListener.colorsList[item].toLowerCase())
        clickListener.fragment.view!!.btnColorEngineIdle.text = "(Engine Idle) ${clickListener.colorsList[item]}"
    }
}

/** Opens the color list for device engine idle */
internal class EngineIdleColorClick(val fragment: ArrowFragment, val colorsList: List<String>): View.OnClickListener{
    override fun onClick(view: View) {
        AlertDialog.Builder(fragment.requireContext())
            .setItems(colorsList.toTypedArray()) { dialog, item -> EngineIdleColorPick(this).invoke(dialog, item) }
            .show()
    }
}
