/*
 * Binds the SMS gateway settings to the shared save object and lists the GPRS and SMS templates.
 * When the gateway data arrives, the switch, three spinners and six text fields are filled from
 * the save object. Each gets a listener that writes edits straight back, and the gateway data
 * itself supplies only the spinner options. The two template lists page like the object page:
 * reaching the bottom asks the view model for more, and each emitted list replaces the rows.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.sms

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupRowsAdapter
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.onScrolledToEnd
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.showAndWatch
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.showOptions
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_sms_setup.*

/**
 * The "SMS" setup page: the SMS gateway settings, written into the view model's save object, and
 * the user's GPRS and SMS templates, each list loading its next page when scrolled to the end.
 */
class SmsSetupFragment : Fragment() {

    private val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SetupSharedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sms_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the same object the other setup pages write into; every listener below writes to
        // it.
        val saveObject = sharedViewModel.getSetupSaveObject()

        sharedViewModel.observeSmsGatewayData().observe(viewLifecycleOwner, Observer { gateway ->
            swSmsGateway.isChecked = saveObject.sms_gateway == 1
            // Only a stored 1 turns the switch on. The listener is set after isChecked, so filling
            // the switch does not go through this new listener. A toggle writes 1 for on and 0 for
            // off, so any other stored value becomes 0 or 1 after the first toggle.
            swSmsGateway.setOnCheckedChangeListener { _, isChecked -> saveObject.sms_gateway = if (isChecked) 1 else 0 }
            etSmsGatewayUrl.showAndWatch(saveObject.sms_gateway_url) { saveObject.sms_gateway_url = it }
            // Options are matched by id as on the main page. A stored value not among them shows
            // the first entry and is kept until the user picks another.
            spRequestMethod.showOptions(gateway.requestMethodSelect.map { it.title }, gateway.requestMethodSelect.indexOfFirst { it.id == saveObject.request_method }) {
                saveObject.request_method = gateway.requestMethodSelect[it].id
            }
            spEncoding.showOptions(gateway.encodingSelect.map { it.title }, gateway.encodingSelect.indexOfFirst { it.id == saveObject.encoding }) {
                saveObject.encoding = gateway.encodingSelect[it].id
            }
            spAuthentication.showOptions(gateway.authenticationSelect.map { it.title }, gateway.authenticationSelect.indexOfFirst { it.id == saveObject.authentication }) {
                saveObject.authentication = gateway.authenticationSelect[it].id
            }
            // Text fields are stored exactly as typed, with no trimming or checks here; clearing a
            // field stores an empty string.
            etUsername.showAndWatch(saveObject.username) { saveObject.username = it }
            etPassword.showAndWatch(saveObject.password) { saveObject.password = it }
            etAuthId.showAndWatch(saveObject.auth_id) { saveObject.auth_id = it }
            etAuthToken.showAndWatch(saveObject.auth_token) { saveObject.auth_token = it }
            etSendersPhone.showAndWatch(saveObject.senders_phone) { saveObject.senders_phone = it }
            etCustomHeaders.showAndWatch(saveObject.customHeaders) { saveObject.customHeaders = it }
        })

        val gprsTemplatesAdapter = SetupRowsAdapter()
        rvGprsTemplates.layoutManager = LinearLayoutManager(requireContext())
        rvGprsTemplates.adapter = gprsTemplatesAdapter
        rvGprsTemplates.onScrolledToEnd { sharedViewModel.getNextGprsTemplatesPage() }

        val smsTemplatesAdapter = SetupRowsAdapter()
        rvSmsTemplates.layoutManager = LinearLayoutManager(requireContext())
        rvSmsTemplates.adapter = smsTemplatesAdapter
        rvSmsTemplates.onScrolledToEnd { sharedViewModel.getNextSmsTemplatesPage() }

        // Both template lists show each template's title over its message.
        sharedViewModel.observeGprsTemplesList().observe(viewLifecycleOwner, Observer { list ->
            gprsTemplatesAdapter.submitList(list.map { Pair(it.title, it.message) })
        })

        sharedViewModel.observeSmsTemplesList().observe(viewLifecycleOwner, Observer { list ->
            smsTemplatesAdapter.submitList(list.map { Pair(it.title, it.message) })
        })
    }

    companion object {
        fun newInstance(): Fragment {
            return SmsSetupFragment()
        }
    }
}
