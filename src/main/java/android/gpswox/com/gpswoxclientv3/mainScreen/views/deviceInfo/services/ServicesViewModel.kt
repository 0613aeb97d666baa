/*
 * Holds the services screen's state as LiveData: the current list, sorted by id descending, and
 * the last error text. ServicesRepository callbacks write both values, and the activity reads
 * them.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.services.Data

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ServicesViewModel(app: Application): AndroidViewModel(app) {

    private val repo: ServicesRepository = ServicesRepository(app, this)

    private val errorMessage = MutableLiveData<String>()
    private val servicesMutableList = MutableLiveData<MutableList<Data>>()

    /**
     * Stays 0 until fetchServices runs; the add button passes this value on.
     */
    var deviceId: Int = 0

    fun fetchServices(deviceId: Int) {
        this.deviceId = deviceId
        repo.fetchServices(deviceId)
    }

    fun setGlobalError(message: String?){
        errorMessage.value = message
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun setServices(data: List<Data>) {
        // For example, ids 3, 7, 5 are stored as 7, 5, 3.
        servicesMutableList.value = data.sortedByDescending { it.id }.toMutableList()
    }

    fun observeServicesList(): MutableLiveData<MutableList<Data>> {
        return servicesMutableList
    }

    fun deleteService(selectedService: Data) {
        repo.deleteService(selectedService)
    }

    fun updateListAfterDelete(selectedService: Data) {
        // A fresh copy is posted so the list adapter sees a new list instance
        servicesMutableList.value?.toMutableList()?.apply {
            remove(selectedService)
            sortedByDescending { it.id }
            servicesMutableList.value = this
        }
    }
}
