/*
 * Shows a dialog holding only a ProgressBar until cancel() closes it.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * A small dialog holding only a spinning progress bar.
 */
class CustomProgressDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.setContentView(ProgressBar(requireContext()))
        return dialog
    }

    fun cancel() {
        // Skips unattached fragments; dismissAllowingStateLoss still works after the activity's
        // state is saved.
        if (isAdded) dismissAllowingStateLoss()
    }
}
