/*
 * Loads devices and templates through the view model and shows each device as a checkbox. Each
 * toggle passes the checked devices to the view model, and picking a template fills the message
 * field. Send passes the field's current text to the view model, and the result comes back as an
 * error toast or a success toast.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_sms_commands.*

/**
 * Sends one SMS to the checked devices: the message is typed or taken from a template.
 */
class SmsCommandsActivity : AppCompatActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SmsCommandsViewModel::class.java)
    }
    // The devices currently checked, in the order they were ticked; the view model receives this
    // list after every toggle.
    private val selectedDevices = mutableListOf<Device>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_commands)

        // The request starts before the observers are registered. LiveData still delivers its
        // latest value once they are.
        viewModel.getData()
        setupObservers()
        fabExit.setOnClickListener { finish() }
        btnSendSms.setOnClickListener { viewModel.sendSmsCommand(etMessage.text.toString()) }
    }

    private fun setupObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            pbLoader.visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.observeDevicesList().observe(this, Observer { devices ->
            pbLoader.visibility = View.GONE
            // Every emitted list rebuilds the checkboxes from scratch, one per device, in list
            // order.
            llSmsDevices.removeAllViews()
            devices.forEach { device ->
                val cbDevice = CheckBox(this)
                cbDevice.text = device.name
                // remove drops the first equal device, so ticking and then unticking a box leaves
                // the list as it was.
                cbDevice.setOnCheckedChangeListener { _, checked ->
                    if (checked) selectedDevices.add(device) else selectedDevices.remove(device)
                    viewModel.setSelectedDevices(selectedDevices)
                }
                llSmsDevices.addView(cbDevice)
            }
        })
        // Template titles fill the spinner in list order, so a spinner position is also the index
        // into templates.
        viewModel.observeAllTemplates().observe(this, Observer { templates ->
            spTemplates.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, templates.map { it.title })
            spTemplates.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The first entry is "No Template": it leaves the typed message as it is.
                    if (position > 0) etMessage.setText(templates[position].message)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        })
        viewModel.observeSuccessStatus().observe(this, Observer {
            // Only a true status shows the success toast; false shows nothing here.
            if (it) Toast.makeText(this, R.string.c1_sms_sent, Toast.LENGTH_SHORT).show()
        })
    }
}
