/*
 * Shows a full-screen dialog with a signature pad and sends the drawing to the view model passed
 * to newInstance. The save button turns the pad into a PNG, encodes it as one-line Base64 and
 * passes it to signeChecklistRow together with the checklist's id. After that the dialog only
 * waits on the view model's closeAfterSigne flag. When the flag becomes true, the flag is reset,
 * updateServiceChecklist is called and the dialog closes, in that order.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.graphics.Bitmap
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import java.io.ByteArrayOutputStream

/**
 * Full-screen dialog where the user signs a checklist. The signature is sent as Base64 PNG text;
 * once the server has it the dialog closes and the service's checklists are reloaded.
 */
class SignChecklistFragment : DialogFragment() {
    /**
     * Set only by newInstance; being lateinit, any read before that throws.
     */
    private lateinit var viewModel: ServicesAddEditViewModel
    /**
     * Null when the fragment was built without newInstance; onViewCreated then closes the dialog
     * before wiring anything.
     */
    private var checklist: Data? = null

    companion object {
        /**
         * Hands both objects over through fields, so they must be set here before the dialog is
         * shown, because onViewCreated reads them.
         */
        fun newInstance(viewModel: ServicesAddEditViewModel, checklist: Data): SignChecklistFragment {
            val f = SignChecklistFragment()
            f.checklist = checklist
            f.viewModel = viewModel
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_checklist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a checklist there is no id to sign, so the dialog closes and no listener or
        // observer is added.
        val checklist = checklist ?: run {
            dismissAllowingStateLoss()
            return
        }
        val pad = view.findViewById<SignatureView>(R.id.svSignature)
        view.findViewById<View>(R.id.btnSaveSignature).setOnClickListener {
            val png = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 has no effect; the pad's bitmap is white with
            // the strokes, at the pad's size and at least 1x1.
            pad.bitmap().compress(Bitmap.CompressFormat.PNG, 100, png)
            // NO_WRAP keeps the Base64 text free of line breaks, so it travels as a single value.
            viewModel.signeChecklistRow(checklist.id, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
        }
        view.findViewById<View>(R.id.fabClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        viewModel.closeAfterSigne.observe(viewLifecycleOwner, Observer { signed ->
            if (signed == true) {
                // Clearing the shared flag first means that a later observer, or this one after
                // the view is rebuilt, does not see a stale true and close again.
                viewModel.closeAfterSigne.value = false
                viewModel.updateServiceChecklist()
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog's window exists, so that the dialog fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }
}
