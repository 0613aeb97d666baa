/*
 * Runs the screen for adding or editing a device service. It loads the service JSON and device id
 * from the launching intent into a ServicesAddEditViewModel, then wires the save and exit buttons
 * and the bottom navigation to the nav host. The activity finishes when the view model reports a
 * successful save or emits close. Leaving by exit or back may first ask the view model to delete a
 * service that exists on the server but not in the loaded data.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.models.login.ChecklistTemplate
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref

class ServiceAddEditActivity : AppCompatActivity() {

    private val navController: NavController by lazy { Navigation.findNavController(this, R.id.navHost) }
    private val viewModel: ServicesAddEditViewModel by lazy { ViewModelProviders.of(this).get(ServicesAddEditViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_add_edit)
        // checkExtras runs first, so the view model holds the service data and device id before
        // navigation and observers are set up.
        checkExtras()
        checkFlags()
        setupNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeSuccessSave().observe(this, Observer {
            finish()
        })

        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it ?: getText(R.string.something_wrong), Toast.LENGTH_SHORT).show()
        })

        viewModel.saveIconStatus.observe(this, Observer { isHide ->
            if (!isHide) {
                findViewById<FloatingActionButton>(R.id.fabSave).show()
            } else {
                findViewById<FloatingActionButton>(R.id.fabSave).hide()
            }
        })
    }

    private fun checkExtras() {
        val extras = intent.extras
       // A missing extra and JSON that parses to null both set the checklist to null, which marks
       // the service as new with nothing loaded.
       extras?.getString("service_data")?.let {
           val data: Data? = Gson().fromJson(it, Data::class.java)
           if (data != null) {
               viewModel.setExistingServiceData(data)
           } else {
               viewModel.setChecklistNull()
           }
       } ?:viewModel.setChecklistNull()

        // Bundle.getInt returns 0 for a missing key, so this value is null only when the intent
        // has no extras at all, and then the activity finishes. A bundle without the key sets
        // device id 0.
        extras?.getInt("device_id_key").let {
           if (it != null) {
               viewModel.setDeviceId(it)
           } else{
            finish()
           }
        }
    }

    private fun checkFlags() {
        val checklistTemplate = ShPref.getString("key_checklist_template", "")
        // With no stored template permission, the bottom navigation is shown. With a stored one,
        // it is shown only when its view flag is true; otherwise it stays as the layout defines
        // it.
        if (!checklistTemplate.isNullOrBlank()) {
            val permission = Gson().fromJson(checklistTemplate, ChecklistTemplate::class.java)
            if (permission.view) {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).setVisible()
            }
        } else {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).setVisible()
        }
    }

    private fun setupNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener { closeService() }
        findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            // Save sends nothing here; it only fires the view model's validate event for its
            // observers.
            viewModel.validateBeforeSend()
        }
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setupWithNavController(navController)
    }

    private fun closeService() {
        val existingData = viewModel.observeExistingData().value
        // Cleanup applies only when there is a server id and loaded data; in every other case the
        // screen closes at once.
        if (viewModel.serviceId != 0 && existingData != null) {
            //clear unnecessary data
            if (existingData.id == 0) {
                //service was only created on the server as a fallback
                viewModel.deleteServiceAfterFallbackClose(viewModel.serviceId)
            } else {
                finish()
            }
        } else {
            finish()
        }

        viewModel.close.observe(this, Observer {
            finish()
        })
    }

    override fun onBackPressed() {
        // Back goes through the same cleanup as the exit button instead of finishing directly.
        closeService()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
