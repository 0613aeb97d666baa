/*
 * Shows one checklist's rows in a full-screen dialog, using the service view model handed in by
 * newInstance. Tapping a row flips its completion and sends it. A photo request opens the system
 * picker, and the picked file is uploaded. Viewing photos and signing open child dialogs that
 * share the same view model. Rows that the view model replaces after an upload or a photo delete
 * arrive through two LiveData, and each is reset to null once applied.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceChecklistRowsAdapter
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Full-screen dialog with the rows of one checklist: tick a row, add a photo to a ticked row,
 * look at a row's photos, sign the checklist. Closing it reloads the service's checklists.
 */
class ChecklistRowsFragment : DialogFragment() {
    private lateinit var viewModel: ServicesAddEditViewModel
    private lateinit var adapter: ServiceChecklistRowsAdapter
    /**
     * Not saved in a bundle, so a fragment recreated by the system has null here and dismisses
     * itself when its view is created; viewModel then stays uninitialized.
     */
    private var checklist: Data? = null
    /**
     * The row chosen for a photo, kept across the picker round trip and cleared after any activity
     * result.
     */
    private var rowForUpload: Row? = null

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the picker's answer.
         */
        private const val PICK_IMAGE = 1201

        /**
         * Like RowImagesFragment, both fields are set only here.
         */
        fun newInstance(viewModel: ServicesAddEditViewModel, checklist: Data): ChecklistRowsFragment {
            val f = ChecklistRowsFragment()
            f.checklist = checklist
            f.viewModel = viewModel
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists at this point, so its window animation can be set before the
        // view is shown.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        return inflater.inflate(R.layout.fragment_checklist_rows, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val checklist = checklist ?: run {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.tvChecklistName).text = checklist.name

        adapter = ServiceChecklistRowsAdapter({ row ->
            row.completed = !row.completed
            viewModel.sendRowCompletedStatus(row)
            adapter.notifyItemChanged(adapter.currentList.indexOf(row))
        }, { row ->
            rowForUpload = row
            // Any image type can be picked.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }, { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }, { row ->
            RowImagesFragment.newInstance(viewModel, row).show(childFragmentManager, "row_images")
        })
        val rvRows = view.findViewById<RecyclerView>(R.id.rvRows)
        rvRows.layoutManager = LinearLayoutManager(context)
        rvRows.adapter = adapter
        // The rows come from the checklist passed to newInstance, not from a new load.
        adapter.submitList(checklist.rows)

        // A row that got a new photo, or lost one, replaces the row shown; null means done.
        viewModel.uploadedRow.observe(viewLifecycleOwner, Observer {
            it?.let { row ->
                replaceRow(row)
                // Resetting to null re-triggers this observer, which ignores null. It also stops a
                // recreated view from applying the same row twice.
                viewModel.uploadedRow.value = null
            }
        })
        viewModel.updatedRowAfeterDelete.observe(viewLifecycleOwner, Observer {
            it?.let { row ->
                replaceRow(row)
                viewModel.updatedRowAfeterDelete.value = null
            }
        })

        view.findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<FloatingActionButton>(R.id.fabSign).setOnClickListener {
            // Signing is passed the checklist as it was handed to newInstance.
            SignChecklistFragment.newInstance(viewModel, checklist).show(childFragmentManager, "sign_checklist")
        }
        // The signed mark follows the checklist as the server last sent it.
        viewModel.observeServiceChecklist().observe(viewLifecycleOwner, Observer {
            // Falls back to the passed checklist when the reloaded data does not contain it. Only
            // a String signature counts as signed; null or any other type shows the checklist as
            // unsigned.
            val current = it?.data?.firstOrNull { c -> c.id == checklist.id } ?: checklist
            view.findViewById<View>(R.id.tvSigned).visibility = if (current.signature is String) View.VISIBLE else View.GONE
        })
    }

    private fun replaceRow(row: Row) {
        // A new list is submitted so the adapter can diff it; rows with other ids keep their
        // existing objects.
        adapter.submitList(adapter.currentList.map { if (it.id == row.id) row else it })
    }

    /**
     * The picked image is sent as Base64 text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val row = rowForUpload
        val uri = data?.data
        // A cancelled pick, a different request code, or a missing row or uri uploads nothing.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && row != null && uri != null) {
            // The whole file is read into memory; if openInputStream returns null, the upload is
            // skipped.
            val bytes = requireContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
            if (bytes != null) {
                // NO_WRAP keeps the encoded text on a single line, with no line breaks.
                viewModel.uploadImage(row, Base64.encodeToString(bytes, Base64.NO_WRAP))
            }
        }
        // Cleared whatever the result was.
        rowForUpload = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skipped when newInstance never ran, as after system recreation, so there is nothing to
        // reload through.
        if (::viewModel.isInitialized) viewModel.updateServiceChecklist()
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window is showing, so the dialog fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }
}
