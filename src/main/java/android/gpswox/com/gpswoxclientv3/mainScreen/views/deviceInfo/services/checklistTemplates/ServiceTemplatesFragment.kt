/*
 * Runs the template manager in a full-screen dialog backed by its own ServiceTemplatesViewModel.
 * The list is fetched when the view is created and again after each success. A success also closes
 * the open edit dialog and calls resetDialog. Create and edit share one form dialog. On save, its
 * non-blank lines are split into new rows, sent as plain text, and existing rows, sent as a map
 * keyed by row id, before the matching view model method is called.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.utils.adapters.getCorrectItemType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Full-screen dialog managing the user's checklist templates: list, create, edit and delete.
 * A template's rows are edited as lines of text; a cleared line drops that row.
 */
class ServiceTemplatesFragment : DialogFragment() {
    /**
     * Scoped to this dialog fragment rather than the activity, so each newly created dialog gets
     * its own view model.
     */
    private val viewModel: ServiceTemplatesViewModel by lazy { ViewModelProviders.of(this).get(ServiceTemplatesViewModel::class.java) }
    /**
     * Set only by newInstance, so a fragment recreated by the system falls back to false.
     */
    private var canRemove = false
    /**
     * Only the most recent edit dialog is kept, and it is the one a success closes.
     */
    private var editDialog: AlertDialog? = null

    companion object {
        fun newInstance(canRemove: Boolean): ServiceTemplatesFragment {
            val f = ServiceTemplatesFragment()
            f.canRemove = canRemove
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_templates, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ServiceTemplatesAdapter(canRemove, { template -> showEditDialog(template) }, { template ->
            viewModel.deleteTemplate(template)
        })
        val rvTemplates = view.findViewById<RecyclerView>(R.id.rvTemplates)
        rvTemplates.layoutManager = LinearLayoutManager(context)
        rvTemplates.adapter = adapter
        view.findViewById<View>(R.id.fabAddTemplate).setOnClickListener { showEditDialog(null) }
        view.findViewById<View>(R.id.fabClose).setOnClickListener { dismissAllowingStateLoss() }

        viewModel.observeTemplatesList().observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
        viewModel.observeErrorMessage().observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        })
        viewModel.observeSuccess().observe(viewLifecycleOwner, Observer { success ->
            if (success) {
                editDialog?.dismiss()
                viewModel.resetDialog()
                viewModel.fetchTemplates()
            }
        })
        viewModel.fetchTemplates()
    }

    /** The create (template null) or edit dialog. */
    private fun showEditDialog(template: TemplateData?) {
        val form = layoutInflater.inflate(R.layout.dialog_template_edit, null)
        val etName = form.findViewById<EditText>(R.id.etTemplateName)
        val spType = form.findViewById<Spinner>(R.id.spTemplateType)
        val llRows = form.findViewById<LinearLayout>(R.id.llTemplateRows)
        // Two fixed entries; position p stands for type p + 1, so position 0 is type 1.
        spType.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, listOf(1.getCorrectItemType(), 2.getCorrectItemType()))
        // Existing rows keep their id in the tag; rows added here have none.
        fun addRow(line: String, rowId: Int?) {
            llRows.addView(EditText(requireContext()).apply {
                setText(line)
                tag = rowId
            })
        }
        template?.let {
            etName.setText(it.name)
            // The inverse mapping: type 2 selects position 1.
            spType.setSelection(it.type - 1)
            it.templateData.forEach { row -> addRow(row.activity, row.id) }
        }
        form.findViewById<View>(R.id.btnAddTemplateRow).setOnClickListener { addRow("", null) }
        form.findViewById<View>(R.id.btnSaveTemplate).setOnClickListener {
            // Blank lines are dropped, so clearing an existing row's text leaves it out of the map
            // sent for the update.
            val rows = (0 until llRows.childCount).map { llRows.getChildAt(it) as EditText }.filter { it.text.isNotBlank() }
            val newRows = ArrayList(rows.filter { it.tag == null }.map { it.text.toString() })
            val type = spType.selectedItemPosition + 1
            if (template == null) {
                // A new template has no tagged lines, so every line is sent as a new row.
                viewModel.createNewTemplate(etName.text.toString(), newRows, type)
            } else {
                // Keys follow a form-field pattern; for example, a row with id 15 and text "Check
                // oil" becomes "rows[15]" → "Check oil".
                val existing = rows.filter { it.tag != null }.associate { "rows[${it.tag}]" to it.text.toString() }
                viewModel.updateTemplateData(template.id, etName.text.toString(), existing, newRows, type)
            }
        }
        // Saving does not close this dialog. It stays open until the success observer dismisses
        // it, so a failed save keeps the typed form.
        editDialog = AlertDialog.Builder(requireContext())
            .setTitle(if (template == null) R.string.b2_add_template else R.string.b2_edit)
            .setView(form)
            .show()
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
