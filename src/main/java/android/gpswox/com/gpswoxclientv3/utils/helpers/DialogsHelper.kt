/*
 * Provides Android UI feedback through a custom text-input dialog and coloured Snackbar messages.
 * showInputDialog inflates dialog_text_input, fills in its title, subtitle, input and button
 * labels, and wires up two private click listeners. The positive listener hands the dialog and the
 * current input text to an InputDialogListener, which must dismiss the dialog itself. The negative
 * listener closes the dialog. notifyUserInView chooses Snackbar colours from a numeric type.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.custom_props.withColor
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

object DialogsHelper {

    fun showInputDialog(
        context: Context,
        title: String,
        subtitle: String,
        positiveButtonText: String,
        negativeButtonText: String,
        inputTextString: String,
        inputDialogListener: InputDialogListener
    ) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_text_input)
        // Replaces the default window background with transparent, so only the layout's own
        // drawing shows.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.findViewById<TextView>(R.id.tvTitle).text = title
        dialog.findViewById<TextView>(R.id.tvSubtitle).text = subtitle
        dialog.findViewById<EditText>(R.id.etInput).setText(inputTextString)
        dialog.findViewById<Button>(R.id.btnPositive).text = positiveButtonText
        dialog.findViewById<TextView>(R.id.tvNegative).text = negativeButtonText
        dialog.findViewById<Button>(R.id.btnPositive).setOnClickListener(PositiveClickListener(inputDialogListener, dialog))
        dialog.findViewById<TextView>(R.id.tvNegative).setOnClickListener(NegativeClickListener(dialog))

        dialog.show()
    }

    private class PositiveClickListener(private val inputDialogListener: InputDialogListener,
                                        private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Reads the EditText at click time, so the listener gets what the user typed rather
            // than the initial inputTextString. The dialog stays open unless the listener
            // dismisses it.
            inputDialogListener.onPositiveButtonClick(dialog, dialog.findViewById<EditText>(R.id.etInput).text.toString())
        }

    }

    private class NegativeClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Cancelling only dismisses the dialog, and no InputDialogListener callback runs for
            // this button.
            dialog.dismiss()
        }

    }

    fun notifyUserInView(context: Context?, type: Int, view: View?, message: String) {
        // Shows nothing when context or view is null or the activity is finishing. A non-null
        // context must be an Activity, or the cast throws ClassCastException.
        if(context != null && view != null && !(context as Activity).isFinishing) {
            // Type 500 gets the material_red400/white colour pair, 200 gets the primary/white
            // pair, and any other value gets the default Snackbar look.
            when (type) {
                500 -> {
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).withColor(
                        ContextCompat.getColor(
                            context,
                            R.color.material_red400,
                        ),
                        ContextCompat.getColor(
                            context,
                            R.color.white,
                        )
                    ).show()
                }
                200 -> {
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).withColor(
                        ContextCompat.getColor(
                            context,
                            R.color.primary,
                        ),
                        ContextCompat.getColor(
                            context,
                            R.color.white,
                        )
                    ).show()
                }
                else -> {
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }
}
