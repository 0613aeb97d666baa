package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.app.Dialog

/**
 * Passes the dialog button callbacks to the class which implements [InputDialogListener]
 */
interface InputDialogListener {
    fun onPositiveButtonClick(dialog: Dialog, inputText: String)
    /**
     * DialogsHelper's negative button never calls this; it only dismisses.
     */
    fun onNegativeButtonClick(dialog: Dialog)
}
