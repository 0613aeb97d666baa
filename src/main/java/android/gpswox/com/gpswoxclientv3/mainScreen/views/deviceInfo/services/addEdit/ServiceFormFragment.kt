/*
 * Edits the service's own fields through the activity-scoped ServicesAddEditViewModel. Opening the
 * page shows the save icon and requests creation data. That data fills the expiration spinner and
 * the current odometer and engine-hours text, while values entered earlier come back through the
 * existing-data stream. Each validator signal checks the name and, if one is present, builds a
 * SaveServiceObject from the views for saveAndSend. When the view is destroyed, the fields are
 * written back to the view model so they survive switching pages.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.gpswox.com.gpswoxclientv3.models.services.ExpirationByItem
import android.gpswox.com.gpswoxclientv3.models.services.SaveServiceObject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_service_form.*

/**
 * The service's own fields. The activity's save button asks this page to validate and send them.
 */
class ServiceFormFragment : Fragment() {

    private val viewModel: ServicesAddEditViewModel by lazy { ViewModelProviders.of(requireActivity()).get(ServicesAddEditViewModel::class.java) }
    // Empty until creation data arrives, so until then the spinner has no entries.
    private var expirationItems = listOf<ExpirationByItem>()
    // The expiration key to select, kept apart from the spinner so it can be applied whichever of
    // the two streams arrives first.
    private var expirationBy = "days"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showSaveIcon()
        viewModel.getServiceCreationData()

        viewModel.observeExistingData().observe(viewLifecycleOwner, Observer { data ->
            etServiceName.setText(data.name)
            etInterval.setText(data.interval.toString())
            etLastService.setText(data.lastService)
            etTriggerEventLeft.setText(data.triggerEventLeft.toString())
            cbRenewAfterExpiration.isChecked = data.renewAfterExpiration
            etEmail.setText(data.email)
            etDescription.setText(data.description)
            // A blank stored key keeps the current one, which is "days" unless set earlier.
            if (data.expirationBy.isNotBlank()) expirationBy = data.expirationBy
            // Selection is tried here and again after the spinner is filled. Whichever stream
            // arrives second finds both the items and the key.
            selectExpirationBy()
        })

        viewModel.observeServiceCreationData().observe(viewLifecycleOwner, Observer {
            // The order of this list fixes the spinner positions, so a key's index is its
            // position: "days" is 0, "odometer" 1, "engine_hours" 2.
            expirationItems = listOf(
                ExpirationByItem(it.expirationBy.days, "days"),
                ExpirationByItem(it.expirationBy.odometer, "odometer"),
                ExpirationByItem(it.expirationBy.engineHours, "engine_hours")
            )
            spExpirationBy.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, expirationItems.map { item -> item.title })
            selectExpirationBy()
            tvCurrentValues.text = getString(R.string.b2_service_current_values, it.odometerValue, it.engineHoursValue)
        })

        viewModel.observeValidator().observe(viewLifecycleOwner, Observer {
            // Only the name is checked; every other field is sent as typed, including empty text.
            if (etServiceName.text.isNullOrBlank()) {
                etServiceName.error = getString(R.string.b2_service_name_required)
            } else {
                // Numbers are sent as the entered text here and the checkbox as 1 or 0, unlike the
                // Int and Boolean values stored when the page is left.
                viewModel.saveAndSend(
                    SaveServiceObject(
                        name = etServiceName.text.toString(),
                        expiration_by = selectedExpirationBy(),
                        interval = etInterval.text.toString(),
                        last_service = etLastService.text.toString(),
                        trigger_event_left = etTriggerEventLeft.text.toString(),
                        renew_after_expiration = if (cbRenewAfterExpiration.isChecked) 1 else 0,
                        email = etEmail.text.toString(),
                        description = etDescription.text.toString()
                    )
                )
            }
        })
    }

    private fun selectExpirationBy() {
        // indexOfFirst gives -1 when the key is not among the items, for example before they
        // arrive, and the selection is then left unchanged.
        val position = expirationItems.indexOfFirst { it.value == expirationBy }
        if (position >= 0) spExpirationBy.setSelection(position)
    }

    private fun selectedExpirationBy(): String {
        // If the spinner has no valid position, as with an empty adapter (position -1), the
        // remembered key is used instead.
        return expirationItems.getOrNull(spExpirationBy.selectedItemPosition)?.value ?: expirationBy
    }

    /**
     * The form is kept in the view model while the checklist page is shown, and comes back from
     * there when this page is opened again.
     */
    override fun onDestroyView() {
        // Text that is not a whole number is stored as 0; for example "12a" becomes 0, so the
        // restored form shows 0 rather than what was typed.
        viewModel.setDataBeforeNavigating(
            Data(
                name = etServiceName.text.toString(),
                expirationBy = selectedExpirationBy(),
                interval = etInterval.text.toString().toIntOrNull() ?: 0,
                lastService = etLastService.text.toString(),
                triggerEventLeft = etTriggerEventLeft.text.toString().toIntOrNull() ?: 0,
                renewAfterExpiration = cbRenewAfterExpiration.isChecked,
                email = etEmail.text.toString(),
                description = etDescription.text.toString()
            )
        )
        // The views are read before super runs.
        super.onDestroyView()
    }
}
