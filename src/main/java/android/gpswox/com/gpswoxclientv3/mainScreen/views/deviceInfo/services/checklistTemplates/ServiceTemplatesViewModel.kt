/*
 * Keeps the template screen's state in LiveData (the error text, the add/edit success flag and the
 * template list). User actions are passed to a ServiceTemplatesRepository built with this view
 * model, which calls the setters below when each request finishes.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ServiceTemplatesViewModel(private val app:Application): AndroidViewModel(app) {
    private val repo = ServiceTemplatesRepository(this, app)
    private val errorMsg = MutableLiveData<String>()
    private val successAddEdit = MutableLiveData<Boolean>()
    private val templatesList = MutableLiveData<List<TemplateData>>()


    fun setGlobalError(errorMessage: String?) {
        // A null message falls back to a generic string, so this setter never publishes null.
        errorMsg.value = errorMessage ?: app.getString(R.string.something_wrong)
    }
    fun observeErrorMessage(): MutableLiveData<String> { return errorMsg  }

    fun fetchTemplates() { repo.fetchTemplatesList() }

    fun setTemplatesData(body: ChecklistTemplatesResponse) {
        // The list is stored newest first; for example, ids 2, 9 and 4 become 9, 4, 2.
        templatesList.value = body.templateData.sortedByDescending { it.id }
    }
    fun observeTemplatesList(): MutableLiveData<List<TemplateData>> { return templatesList }

    fun deleteTemplate(template: TemplateData) { repo.deleteTemplate(template) }

    fun updateAfterDelete(data: TemplateData) {
        val list = templatesList.value?.toMutableList()
        list?.let {
            // minus removes only the first element equal to data and yields a new list. Nothing
            // happens if no list has been loaded yet.
            templatesList.value = list.minus(data)
        }
    }

    fun updateTemplateData(
        id: Int,
        title: String,
        activitysMap: Map<String, String>,
        newItems: ArrayList<String>,
        selectedType: Int
    ) { repo.updateTemplate(id, title, selectedType, activitysMap, newItems) }

    fun createNewTemplate(title: String, activitysArrayList: ArrayList<String>, selectedType: Int) {
        repo.addNewTemplate(title, selectedType, activitysArrayList)
    }


    fun closeViewAfterSuccess() {
        successAddEdit.value = true
    }

    fun observeSuccess(): MutableLiveData<Boolean> { return successAddEdit  }

    /**
     * Sets the flag back to false so that observers no longer see a stale true.
     */
    fun resetDialog() {
        successAddEdit.value = false
    }
}
