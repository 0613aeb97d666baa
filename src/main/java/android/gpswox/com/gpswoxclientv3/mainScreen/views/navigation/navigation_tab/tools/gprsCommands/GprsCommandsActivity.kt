/*
 * Lets the user send one GPRS command to a device, with the results shown as toasts. onCreate asks
 * the view model for the device list and, when a device id came in, for that device's commands.
 * The view model's LiveData then drive the screen: the device list fills spDevices, a device's
 * commands fill spCommands, and picking a command rebuilds the parameter fields through
 * showCommand. The send button turns parametersToSend into a map for the view model, which also
 * holds the chosen device id and command type, so a device and a command must be chosen before
 * sending.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_gprs_commands.*

/**
 * Sends a GPRS command to one device: the device comes as the Int extra "device_id_incoming" or is
 * picked in the devices list, the user picks one of the device's commands, fills its parameters
 * and sends it.
 */
class GprsCommandsActivity : AppCompatActivity() {

    // Created on first use in onCreate and kept in this activity's ViewModelStore, so it outlives
    // configuration changes.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(GprsCommandsViewModel::class.java)
    }
    // Id of the device whose commands are loaded or being loaded; 0 means none.
    private var deviceId = 0
    // Holds one entry per field of the shown command, in field order, so a field's index is also
    // its position here.
    private val parametersToSend = mutableListOf<ParameterToSend>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gprs_commands)

        // A missing extra gives 0, which is read as no preselected device.
        deviceId = intent.getIntExtra("device_id_incoming", 0)
        viewModel.getData()
        if (deviceId != 0) viewModel.getSelectedDeviceCommands(deviceId.toString())

        setupObservers()
        fabExit.setOnClickListener { finish() }
        btnSendCommand.setOnClickListener {
            // A command without parameters sends an empty map.
            viewModel.sendCommand(parametersToSend.associate { it.parameter to it.value })
        }
    }

    private fun setupObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            pbLoader.visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        viewModel.observerCommandsData().observe(this, Observer { data ->
            val devices = data.devicesGprs
            spDevices.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, devices.map { it.title })
            // Preselects the incoming device; indexOfFirst gives -1 when nothing matches, for
            // example with deviceId 0, and maxOf turns that into the first device.
            spDevices.setSelection(maxOf(0, devices.indexOfFirst { it.id == deviceId.toString() }))
            spDevices.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The incoming device's commands are already asked for in onCreate.
                    if (devices[position].id != deviceId.toString()) {
                        // deviceId changes before the request, so selecting the same device again
                        // later does not ask for its commands a second time.
                        deviceId = devices[position].id.toInt()
                        viewModel.getSelectedDeviceCommands(devices[position].id)
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        })
        viewModel.observeDeviceCommands().observe(this, Observer { commands ->
            pbLoader.visibility = View.GONE
            // Each new command list replaces both the adapter and the listener, so the listener
            // always indexes into the list it shows.
            spCommands.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, commands.map { it.title })
            spCommands.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                    showCommand(commands[position])
                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        })
        viewModel.observeSuccessStatus().observe(this, Observer {
            Toast.makeText(this, R.string.c1_command_sent, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Makes the command the one to send and shows one field per parameter; each field keeps its
     * entry in parametersToSend up to date.
     */
    private fun showCommand(command: DeviceCommandsResponse) {
        viewModel.setSelectedCommandType(command.type)
        // Clearing the list and the views together keeps the new fields' indexes aligned with
        // parametersToSend, which the index-based updates below rely on.
        parametersToSend.clear()
        llCommandParameters.removeAllViews()
        command.attributes.forEachIndexed { index, attribute ->
            parametersToSend.add(ParameterToSend(attribute.name, ""))
            val etParameter = TextInputEditText(this)
            etParameter.hint = attribute.title
            llCommandParameters.addView(etParameter)
            // Replaces the entry at this field's index on each edit; onTextChange also calls back
            // once right away with the still empty text.
            etParameter.onTextChange { parametersToSend[index] = ParameterToSend(attribute.name, it) }
        }
    }
}

// Reports the current text right away, then again on every change
fun TextInputEditText.onTextChange(text: (String) -> Unit) {
    // The immediate call lets callers start from the field's current value instead of waiting for
    // the first edit.
    text.invoke(this.text.toString())
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
            text.invoke(s.toString())
    })
}
