/*
 * Lets the user pick the moving-state arrow colour. MovingColorClick opens a dialog built from the
 * fragment's colour list. The tapped row's index goes to MovingColorPick, which sends the
 * lowercased colour to the view model and updates the button label itself.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import kotlinx.android.synthetic.main.fragment_arrow.view.*

/** Function for setting arrow color to
  * device moving */
internal class MovingColorPick(private val clickListener: MovingColorClick): (DialogInterface, Int) -> Unit {
    override fun invoke(dialogInterface: DialogInterface, item: Int) {
        clickListener.fragment.viewModel.setDeviceMovingColor(clickListener.colorsList[item].toLowerCase())
        // The label is set directly here, not through view model LiveData; fragment.view!! throws
        // if the view is already gone.
        clickListener.fragment.view!!.btnColorMoving.text = "(Moving) ${clickListener.colorsList[item]}"
    }
}

/** Opens the color list for device moving */
internal class MovingColorClick(val fragment: ArrowFragment, val colorsList: List<String>): View.OnClickListener{
    override fun onClick(view: View) {
        AlertDialog.Builder(fragment.requireContext())
            .setItems(colorsList.toTypedArray()) { dialogInterface, item -> MovingColorPick(this).invoke(dialogInterface, item) }
            .show()
    }
}
