/*
 * Lists the checklists of the service being added or edited, using the activity-scoped
 * ServicesAddEditViewModel it shares with the form page. Tapping a checklist opens
 * ChecklistRowsFragment, and delete is passed to the view model. The add button requests the
 * template list, shows a picker once the list arrives, and passes the chosen template to
 * addSelectedTemplate. A stored checklist-template permission decides whether the template manager
 * button appears and whether that manager may delete. When the view model signals that a checklist
 * was added, the checklists are reloaded.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ChecklistRowsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServiceTemplatesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.models.login.ChecklistTemplate
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceCheckiListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref
import kotlinx.android.synthetic.main.fragment_service_checklists.*

/**
 * The checklists of the service: open one to tick its rows, delete one, or add one made from a
 * template (for a new service the service is created first); templates are managed from here.
 */
class ServiceChecklistsFragment : Fragment() {

    private val viewModel: ServicesAddEditViewModel by lazy { ViewModelProviders.of(requireActivity()).get(ServicesAddEditViewModel::class.java) }
    private lateinit var adapter: ServiceCheckiListAdapter
    private var templatePickRequested = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_checklists, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The save icon belongs to the form page, so this page hides it while it is shown.
        viewModel.hideSaveIcon()

        adapter = ServiceCheckiListAdapter({ checklist ->
            ChecklistRowsFragment.newInstance(viewModel, checklist).show(childFragmentManager, "checklist_rows")
        }, { checklist ->
            viewModel.deleteServiceChecklistItem(checklist)
        })
        rvChecklists.layoutManager = LinearLayoutManager(context)
        rvChecklists.adapter = adapter

        fabAddChecklist.setOnClickListener {
            // The flag is set before fetching so that only a list requested by this button opens
            // the picker. The last list, delivered again when the view is recreated, does not open
            // it.
            templatePickRequested = true
            viewModel.fetchTemplatesList()
        }

        // The template manager is offered when the stored template permission allows editing
        // (or none is stored, as for the checklist page itself).
        val stored = ShPref.getString("key_checklist_template", "")
        // If the stored text is not valid JSON for ChecklistTemplate, Gson throws here.
        val permission = if (stored.isBlank()) ChecklistTemplate(true, true, true) else Gson().fromJson(stored, ChecklistTemplate::class.java)
        if (permission.edit) fabTemplates.setVisible() else fabTemplates.setGone()
        fabTemplates.setOnClickListener {
            // Only the remove flag is passed on; the template dialog uses it to show or hide its
            // delete buttons.
            ServiceTemplatesFragment.newInstance(permission.remove).show(childFragmentManager, "checklist_templates")
        }

        viewModel.observeServiceChecklist().observe(viewLifecycleOwner, Observer {
            // A null answer or null data is shown as an empty list together with the empty-state
            // text.
            val checklists = it?.data ?: emptyList()
            adapter.submitList(checklists)
            if (checklists.isEmpty()) tvNoChecklists.setVisible() else tvNoChecklists.setGone()
        })

        viewModel.observeTemplatesList().observe(viewLifecycleOwner, Observer {
            if (templatePickRequested) {
                // Cleared before the dialog opens, so a later redelivery of the same list cannot
                // open a second dialog.
                templatePickRequested = false
                showTemplatesDialog(it.templateData)
            }
        })

        // The payload is ignored; any value reloads the service's checklists.
        viewModel.obserbeUpdateAfterNewServiceChecklistAdd().observe(viewLifecycleOwner, Observer {
            viewModel.updateServiceChecklist()
        })
    }

    private fun showTemplatesDialog(templates: List<TemplateData>) {
        // An empty template list produces a toast instead of a dialog with no choices.
        if (templates.isEmpty()) {
            Toast.makeText(requireContext(), R.string.b2_service_no_templates, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.b2_service_select_template)
            .setItems(templates.map { it.name }.toTypedArray()) { _, which ->
                viewModel.addSelectedTemplate(templates[which])
            }
            .show()
    }
}
