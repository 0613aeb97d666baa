/*
 * Sends checklist-template requests (list, delete, update and create) asynchronously through a new
 * NetworkingManager for each call, and reports every outcome back to the owning
 * ServiceTemplatesViewModel. Each callback follows the same ladder. A transport failure sends the
 * throwable's message or a fallback string. A successful response with a body triggers the view
 * model's success action, and one with no body sends the HTTP status message. An unsuccessful
 * response sends the handled error body, or the fallback string when there is none. The repository
 * keeps no state of its own beyond the view model and the Application it uses for strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceTemplatesRepository(private val viewModel: ServiceTemplatesViewModel, private val app:Application){
    /**
     * Loads all templates and hands the parsed body whole to setTemplatesData, which sorts it.
     */
    fun fetchTemplatesList() {
        NetworkingManager().getTemplatesList().enqueue(object : Callback<ChecklistTemplatesResponse>{
            override fun onFailure(call: Call<ChecklistTemplatesResponse>, t: Throwable) {
                // localizedMessage may be null, so the app's generic error string stands in.
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<ChecklistTemplatesResponse>, response: Response<ChecklistTemplatesResponse>) {
                if (response.isSuccessful){
                    response.body()?.let {
                        viewModel.setTemplatesData(it)
                    } ?: run {
                        // A successful response with no body is reported using the HTTP status
                        // message.
                        viewModel.setGlobalError(response.message())
                    }
                }else
                    if (response.errorBody() != null) {
                        // The error body is passed to NetworkingHelper.handleErrorBody, and
                        // whatever text it returns is shown as the error.
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
            }


        })
    }

    /**
     * Deletes the template on the server by id. On success the response content is not read; the
     * same data object is removed from the local list, so no reload is needed.
     */
    fun deleteTemplate(data: TemplateData) {
        NetworkingManager().deleteTemplate(data.id).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.updateAfterDelete(data)
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Sends the edited template, with existing activities as a map and newly added ones as a
     * separate list. Success is signalled through closeViewAfterSuccess.
     */
    fun updateTemplate(
        id: Int,
        title: String,
        selectedType: Int,
        activitysMap: Map<String, String>,
        newItems: ArrayList<String>
    ) {
        NetworkingManager().updateTemplate(
            id,
            title,
            selectedType,
            activitysMap,
            newItems
        ).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful){
                    response.body()?.let {
                        viewModel.closeViewAfterSuccess()
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                }else
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
            }


        })
    }

    /**
     * Creates a template from a title, a type and a list of activity texts. As with
     * updateTemplate, success only raises the view model's success flag.
     */
    fun addNewTemplate(title: String, selectedType: Int, activitysArrayList: ArrayList<String>) {
        // An empty list gets one entry of a single space, so the request always carries at least
        // one item. This changes the caller's list in place.
        if (activitysArrayList.size <= 0)
            activitysArrayList.add(" ")

        NetworkingManager().addNewTemplate(
            title,
            selectedType,
            activitysArrayList
        ).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful){
                    response.body()?.let {
                        viewModel.closeViewAfterSuccess()
                    } ?: run {
                        viewModel.setGlobalError(response.message())
                    }
                }else
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
            }


        })
    }

}
