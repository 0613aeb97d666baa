/*
 * Shows the services recorded for one device as a list, with buttons to add, edit, delete and
 * close. The device id comes from the launching intent, and each onResume passes it to
 * ServicesViewModel. Its repository posts the fetched list or an error text into LiveData, which
 * setObserver renders. Deletes follow the same path, and the trimmed list returns through the same
 * observer.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceEditAdapter
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_device_services.*

import org.jetbrains.anko.startActivity

class DeviceServicesActivity : AppCompatActivity() {

    companion object {
        const val DEVICE_ID = "device_id_key"
        const val SERVICE_DATA = "service_data"
    }

    private lateinit var adapter: ServiceEditAdapter
    private val viewModel: ServicesViewModel by lazy {
        ViewModelProviders.of(this).get(ServicesViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_services)

        prepareControls()
        prepareRv()
        setObserver()
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list whenever the screen comes back,
        // for example after the add/edit screen closes. Without extras there is no device to load,
        // so the screen finishes.
        intent.extras?.let { bundle ->
            viewModel.fetchServices(bundle.getInt(DEVICE_ID))
        } ?: run {
            finish()
        }
    }

    private fun prepareControls(){
        fabAdd.setOnClickListener {
            // fetchServices in onResume has already set viewModel.deviceId from the intent by the
            // time this button can be tapped.
            startActivity<ServiceAddEditActivity>(DEVICE_ID to viewModel.deviceId)
        }

        fabExit.setOnClickListener {
            finish()
        }
    }

    private fun prepareRv(){
        pbLoader.setVisible()

        // The first callback opens editing with the service as JSON plus its own device id. The
        // second asks the view model to delete it on the server.
        adapter = ServiceEditAdapter({ selectedService ->
            startActivity<ServiceAddEditActivity>(SERVICE_DATA to Gson().toJson(selectedService), DEVICE_ID to selectedService.deviceId)
        },{ selectedService ->
            viewModel.deleteService(selectedService)
        })

        rvServices.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvServices.adapter = adapter
    }

    private fun setObserver(){
        viewModel.observeErrorMessage().observe(this, Observer { serverResponse ->
            Toast.makeText(this, serverResponse, Toast.LENGTH_SHORT).apply { show() }
        })

        viewModel.observeServicesList().observe(this, Observer { servicesMutableList->
            pbLoader.setGone()
            // An empty list swaps the RecyclerView for the no-data text, which also happens after
            // the last service is deleted.
            if (servicesMutableList.size > 0) {
                rvServices.setVisible()
                tvNoData.setGone()
                adapter.submitList(servicesMutableList)
            } else {
                tvNoData.setVisible()
                rvServices.setGone()
            }
        })
    }
}

fun View.setVisible(){
    this.visibility = View.VISIBLE
}

fun View.setGone(){
    this.visibility = View.GONE
}
