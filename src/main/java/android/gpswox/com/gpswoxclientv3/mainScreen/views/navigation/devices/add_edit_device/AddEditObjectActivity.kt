/*
 * Shows the add/edit device form. Bottom navigation switches between screens that share one
 * AddEditSharedViewModel scoped to this activity. On start, a device passed in as JSON is parsed
 * off the main thread and loaded into the view model, which switches the form to edit mode.
 * Observers then show the save button only while the form is valid, close the screen when a save
 * call succeeds, and show a toast for errors. Tapping save either updates or creates the device,
 * depending on the stored device id.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AddEditObjectActivity : BaseActivity() {

    /**
     * Lazy because the nav host exists only after setContentView; it is first read in
     * initNavigation.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(this, R.id.mainNavigationFragmentHost)
    }
    /**
     * Scoped to this activity, so anything that asks for it through this activity gets the same
     * instance and form state.
     */
    private val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(this)
            .get(AddEditSharedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_object)
        // Starts hidden; the saveButtonStatus observer shows it once the name and IMEI are valid.
        findViewById<FloatingActionButton>(R.id.fabSaveDevice).hide()
        // Parsing runs in the background, so the edited device arrives after the observers are
        // attached. LiveData still delivers the latest value to them.
        checkIfNeedEdit()
        initNavigation()
        setObservers()
        setListeners()
    }

    private fun setListeners() {
        findViewById<FloatingActionButton>(R.id.fabSaveDevice).setOnClickListener {
            val deviceInfo = sharedViewModel.getDeviceInfo()
            val deviceId = sharedViewModel.getDeviceId()
            // An id of 0 means a new device. For example, id 0 calls createDevice, while id 42
            // calls updateDevice(42, info).
            if (deviceId != 0) {
                sharedViewModel.updateDevice(deviceId, deviceInfo)
            } else {
                sharedViewModel.createDevice(deviceInfo)
            }
        }
    }

    private fun setObservers() {
        sharedViewModel.observeSaveButtonStatus().observe(this, { isValid ->
            if (isValid)
                findViewById<FloatingActionButton>(R.id.fabSaveDevice).show()
            else
                findViewById<FloatingActionButton>(R.id.fabSaveDevice).hide()
        })
        // Only true closes the screen; false leaves the form open.
        sharedViewModel.observeCallStatus().observe(this, { isSuccess ->
            if (isSuccess) {
                finish()
            }
        })
        // Null is ignored. An empty string falls back to the generic something_wrong text.
        sharedViewModel.observeErrorMessage().observe(this, { error ->
            if (error != null) {
                if (error != "") {
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    /**
     * Only delegates to super and adds no handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation)
            .setupWithNavController(navController)

        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }
    }

    private fun checkIfNeedEdit() {
        if (intent.extras != null) {
            // A missing or empty extra leaves the form in create mode.
            intent.getStringExtra("edit_device_extra")?.let { deviceJson ->
                if (deviceJson.isNotEmpty()) {
                    // Gson runs off the main thread. The result goes back through uiThread because
                    // setEditingDevice sets LiveData values, which must happen on the main thread.
                    doAsync {
                        val mapper = Gson()
                        val editDevice = mapper.fromJson(deviceJson, Device::class.java)
                        if (editDevice != null) {
                            uiThread { sharedViewModel.setEditingDevice(editDevice) }
                        }
                    }
                }
            }
        }
    }
}
