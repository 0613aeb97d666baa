/*
 * Holds the state of the service add/edit screen: the device id, the server service id, and
 * LiveData streams for service data, creation options, checklists, templates, errors, and save,
 * close and row events. Every network action is forwarded to ServicesAddEditRepo, which is built
 * with this instance. Public setters such as setServiceChecklist and savedSuccessfully publish
 * results into the LiveData the screen observes. A serviceId of 0 means no service exists on the
 * server yet, and that decides whether saves update or create, and whether adding a template first
 * creates the service.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.gpswox.com.gpswoxclientv3.models.services.SaveServiceObject
import android.gpswox.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data as ChecklistData

class ServicesAddEditViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Stays 0 until setDeviceId is called. Saves and creation-data requests copy it in, so it must
     * be set before them.
     */
    private var deviceId = 0
    /**
     * 0 means the service isn't created on the server. It is set from loaded data or by
     * setServiceIdAfterFallback.
     */
    var serviceId = 0
    var updateAllChecklist: MutableLiveData<Int> = MutableLiveData()
    /**
     * The repo receives this view model as well as the application.
     */
    private val repo = ServicesAddEditRepo(app, this)
    private val existingData = MutableLiveData<Data>()
    private val serviceCreationData = MutableLiveData<ServiceCreationDataResponse>()
    private val serviceChecklist = MutableLiveData<ServiceChecklistResponse?>()
    private val templatesList = MutableLiveData<ChecklistTemplatesResponse>()
    private val errorMessage = MutableLiveData<String>()
    private val validate = MutableLiveData<Unit>()
    val saveIconStatus = MutableLiveData<Boolean>() // true hides the save button
    val close = MutableLiveData<Unit>()
    private val updateAfterChecklistTemplateAdd = MutableLiveData<Unit>()
    private val saved = MutableLiveData<Unit>()
    val uploadedRow = MutableLiveData<Row>()
    val closeAfterSigne = MutableLiveData<Boolean>()
    val dissmiser = MutableLiveData<Int>()
    var deletedImage = MutableLiveData<RowImage>()
    var updatedRowAfeterDelete = MutableLiveData<Row>()

    /**
     * Loading existing data also adopts its id as serviceId and requests that service's checklist;
     * for example, data with id 42 makes later saves update service 42.
     */
    fun setExistingServiceData(data: Data) {
        existingData.value = data
        serviceId = data.id
        getCheckListByService(data.id)
    }
    fun setDataBeforeNavigating(data: Data){
        existingData.value = data.copy(serviceId)
    }
    fun observeExistingData() = existingData

    // checklist methods
    private fun getCheckListByService(id: Int) = repo.getChecklistByServiceId(id)

    // services -  methods
    fun setGlobalError(errorMessage: String?) {
        // A null message falls back to the generic something_wrong string, so observers always
        // receive text.
        this.errorMessage.value = errorMessage ?: app.getString(R.string.something_wrong)
    }

    // The repository reports errors through this property; its JVM setter name must differ from
    // the setGlobalError function's.
    var globalError: String?
        get() = errorMessage.value
        @JvmName("assignGlobalError") set(value) = setGlobalError(value)

    fun observeErrorMessage() = errorMessage

    /**
     * Only emits on validate; sending happens through saveAndSend, not here.
     */
    fun validateBeforeSend() = validate.setValue(Unit)

    fun observeValidator() = validate

    fun saveAndSend(saveServiceObject: SaveServiceObject) {
        // device_id in the passed object is always replaced by deviceId. A nonzero serviceId
        // updates that service; 0 creates a new one.
        if (serviceId != 0) {
            repo.updateService(serviceId, saveServiceObject.copy(device_id = deviceId))
        } else {
            repo.saveService(saveServiceObject.copy(device_id = deviceId))
        }
    }

    fun savedSuccessfully(service: SaveServiceObject) {
        saved.value = Unit
    }

    fun observeSuccessSave() = saved

    fun getServiceCreationData() = repo.getServiceCreationData(deviceId)

    fun setServiceCreationData(item: ServiceCreationDataResponse) =
        serviceCreationData.setValue(item)

    fun observeServiceCreationData() = serviceCreationData

    fun setDeviceId(id: Int) {
        deviceId = id
    }

    fun setServiceChecklist(body: ServiceChecklistResponse) = serviceChecklist.setValue(body)
    /**
     * Null marks that no checklist is loaded, which is how a new service starts.
     */
    fun setChecklistNull() = serviceChecklist.setValue(null)


    fun observeServiceChecklist(): MutableLiveData<ServiceChecklistResponse?> = serviceChecklist

    fun signeChecklistRow(id: Int, signe: String) =
        repo.signeChecklistRow(id, signe)

    fun deleteServiceChecklistItem(checklist: ChecklistData) {
        repo.deleteServiceChecklistItem(checklist)
    }

    fun addSelectedTemplate(selected: TemplateData) {
        // A template is attached by service id, so with serviceId 0 the service has to be created
        // first.
        if (serviceId != 0) {
            repo.addChecklistTemplateToService(serviceId, selected)
        } else {
            createServiceThanAdd(selected)
        }
    }

    private fun createServiceThanAdd(selectedTemplate: TemplateData) {
        // The request carries only the device id; the flag and the chosen template are passed
        // alongside for the repo to handle.
        repo.saveService(SaveServiceObject(deviceId), true, selectedTemplate)

    }

    fun fetchTemplatesList() = repo.fetchTemplatesList()

    fun setTemplatesData(body: ChecklistTemplatesResponse) = templatesList.setValue(body)

    fun observeTemplatesList(): MutableLiveData<ChecklistTemplatesResponse> = templatesList

    fun updateAfterDelete(deletedRow: ChecklistData) {
        // Removes the first row equal to deletedRow from a copy of the list, then stores the copy
        // back into the same response object. A null list leaves the response unchanged, and a
        // null response is re-posted as null.
        val oldChecklist = serviceChecklist.value
        val updatedList = oldChecklist?.data?.toMutableList()
        updatedList?.let {
            it.remove(deletedRow)
            it.sortedByDescending { item -> it.indexOf(item) }
            oldChecklist?.data = updatedList
        }
        // Re-posting the same object still notifies observers, because LiveData doesn't compare
        // values.
        serviceChecklist.setValue(oldChecklist)
    }

    fun updateAfterNewServiceChecklistAdd() {
        updateAfterChecklistTemplateAdd.setValue(Unit)
    }

    fun obserbeUpdateAfterNewServiceChecklistAdd() = updateAfterChecklistTemplateAdd
    fun updateServiceChecklist() {
        // Reloads the checklist for the current serviceId, which may have been set by
        // setServiceIdAfterFallback.
        repo.getChecklistByServiceId(serviceId)
    }

    fun sendRowCompletedStatus(row: Row) {
        repo.sendRowCompletedStatus(row)
    }

    fun setServiceIdAfterFallback(id: Int) {
        this.serviceId = id
    }

    fun deleteServiceAfterFallbackClose(serviceId: Int) {
        repo.deleteServiceAfterFallbackClose(serviceId)
    }

    fun closeAfterFallbackDelete() {
        // close is the signal ServiceAddEditActivity waits on after a fallback delete before it
        // finishes.
        close.setValue(Unit)
    }

    fun hideSaveIcon() {
        saveIconStatus.value = true
    }

    fun showSaveIcon() {
        saveIconStatus.value = false
    }

    fun uploadImage(row: Row, encodedImage: String) {
        repo.uploadImage(row, encodedImage)
    }

    fun updateRowsAfterUpload(copy: Row) {
        uploadedRow.value = copy
    }

    fun closeAfterSigne() {
        closeAfterSigne.value = true
    }

    fun deletePhoto(image: RowImage) {
        repo.deleteImage(image)
    }

    fun updateImagesListeAfterDelete(image: RowImage) {
        deletedImage.value = image
    }

    fun updateRowsList(copy: Row?) {
        // Null rows are dropped, so observers of updatedRowAfeterDelete never receive null.
        if (copy != null) {
            updatedRowAfeterDelete.setValue(copy)
        }
    }
}
