/*
 * Lets the user pick the stopped arrow colour. StoppedColorClick shows a dialog of the fragment's
 * colour list. The selected index goes to StoppedColorPick, which stores the lowercased colour in
 * the view model and relabels the stopped button.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import kotlinx.android.synthetic.main.fragment_arrow.view.*

/** Function for setting arrow color to
  * device stopped */
internal class StoppedColorPick(private val clickListener: StoppedColorClick): (DialogInterface, Int) -> Unit {
    override fun invoke(dialogInterface: DialogInterface, item: Int) {
        // The label keeps the list's capitalization while the stored value is lowercased, e.g.
        // "Green" labels the button and "green" goes to the view model.
        clickListener.fragment.viewModel.setDeviceStoppedColor(clickListener.colorsList[item].toLowerCase())
        clickListener.fragment.view!!.btnColorStopped.text = "(Stopped) ${clickListener.colorsList[item]}"
    }
}

/** Opens the color list for device stopped */
internal class StoppedColorClick(val fragment: ArrowFragment, val colorsList: List<String>): View.OnClickListener{
    override fun onClick(view: View) {
        AlertDialog.Builder(fragment.requireContext())
            .setItems(colorsList.toTypedArray()) { dialogInterface, item -> StoppedColorPick(this).invoke(dialogInterface, item) }
            .show()
    }
}
