/*
 * Connects the service add/edit screen to the network layer and reports every outcome back into a
 * single ServicesAddEditViewModel. Each method builds a new NetworkingManager, queues one
 * asynchronous Retrofit call, and handles the result in an anonymous Callback. All callbacks
 * handle errors the same way: a transport failure, an HTTP error, or a successful response with no
 * body sets viewModel.globalError, and a usable response triggers one specific view-model update.
 * Only saveService chains a second request: in fallback mode it stores the server-assigned id and
 * then attaches a checklist template. Only deleteImage changes view-model state before its request
 * is sent.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.SaveServiceObject
import android.gpswox.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.models.services.checklist.UploadPhotoResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the Application only to resolve the errorHappened string resource; the view model is the
 * only place results, and the errors set in these callbacks, are delivered.
 */
class ServicesAddEditRepo(
    private val app: Application,
    private val viewModel: ServicesAddEditViewModel
) {

    /**
     * Sends the wrapped object to the update endpoint under serviceId. On success it passes the
     * caller's own service object to savedSuccessfully, not data from the response, so the screen
     * shows exactly what was sent.
     */
    fun updateService(serviceId: Int, service: SaveServiceObject) {
        NetworkingManager().updateService(
            serviceId,
            service.wrap()
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // localizedMessage can be null for some Throwables, so the generic localized
                    // string keeps globalError from ever being set to null here; every other
                    // onFailure in this class follows the same rule.
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // Retrofit treats any 2xx status as successful. Even then, a null body counts
                    // as a failure and the HTTP status message becomes the error text.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.savedSuccessfully(service)
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        // Non-2xx responses are turned into a message by
                        // NetworkingHelper.handleErrorBody. If the server sent no error body at
                        // all, the generic string is used instead.
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Creates a service for service.device_id. With fallback false it acts like updateService and
     * reports savedSuccessfully. With fallback true it does not report a save; it only records the
     * new server id and, if templateData is given, attaches that template to the new service.
     */
    fun saveService(
        service: SaveServiceObject,
        fallback: Boolean = false,
        templateData: TemplateData? = null
    ) {
        NetworkingManager().createNewService(
            service.device_id,
            service.wrap()
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // In normal mode the response body is used only as proof of success;
                            // its contents, including the id, are ignored.
                            if (!fallback) {
                                viewModel.savedSuccessfully(service)
                            } else {
                                // An id of 0 is treated as "no id returned". In that case nothing
                                // is stored or attached, and no error is set either, so the screen
                                // gets no signal at all. Example: a body with id 57 leads to
                                // setServiceIdAfterFallback(57) and then
                                // addChecklistTemplateToService(57, template); a body with id 0
                                // does nothing.
                                if (it.id != 0) {
                                    viewModel.setServiceIdAfterFallback(it.id)
                                    // Here `it` is still the SuccessResponse, because the inner
                                    // lambda names its parameter template. The id is stored in the
                                    // view model before the template request starts, so the view
                                    // model knows it by the time that second callback runs.
                                    templateData?.let { template -> addChecklistTemplateToService(it.id, template) }
                                }
                            }
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Loads the data the form needs to create a service for deviceId, and hands the whole response
     * body to setServiceCreationData.
     */
    fun getServiceCreationData(deviceId: Int) {
        NetworkingManager().getServicesCreationData(deviceId).enqueue(
            object : Callback<ServiceCreationDataResponse> {
                override fun onFailure(call: Call<ServiceCreationDataResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<ServiceCreationDataResponse>,
                    response: Response<ServiceCreationDataResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.setServiceCreationData(it)
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Fetches the checklist attached to service id and passes the full response body to
     * setServiceChecklist.
     */
    fun getChecklistByServiceId(id: Int) {
        NetworkingManager().getServicesChecklist(id).enqueue(
            object : Callback<ServiceChecklistResponse> {
                override fun onFailure(call: Call<ServiceChecklistResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<ServiceChecklistResponse>,
                    response: Response<ServiceChecklistResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.setServiceChecklist(it)
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Takes no arguments, so the same template list is requested whatever service is being edited;
     * the body goes to setTemplatesData.
     */
    fun fetchTemplatesList() {
        NetworkingManager().getTemplatesList().enqueue(
            object : Callback<ChecklistTemplatesResponse> {
                override fun onFailure(call: Call<ChecklistTemplatesResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<ChecklistTemplatesResponse>,
                    response: Response<ChecklistTemplatesResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.setTemplatesData(it)
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Deletes the checklist entry by data.id on the server. The view model gets the original Data
     * object only after the server confirms, so the local list changes only on success.
     */
    fun deleteServiceChecklistItem(data: Data) {

        NetworkingManager().deleteChecklistFromService(
            data.id
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.updateAfterDelete(data)
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Sends only the template's id alongside serviceId. The success call passes no data from the
     * response, so any refresh done by updateAfterNewServiceChecklistAdd cannot depend on what the
     * server returned here.
     */
    fun addChecklistTemplateToService(serviceId: Int, selected: TemplateData) {
        NetworkingManager().addTemplateToServiceChecklist(
            serviceId,
            selected.id
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.updateAfterNewServiceChecklistAdd()
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    fun sendRowCompletedStatus(row: Row) {
        // The boolean is sent as an integer flag, for example completed = true is sent as 1 and
        // false as 0.
        NetworkingManager().sendChecklistRowCompletedStatus(
            row.id,
            if (row.completed) 1 else 0
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // On success nothing is sent back to the view model, so the row's completed
                    // state is whatever the caller had already set before calling this.
                    if (response.isSuccessful) {
                        // Only a missing body is reported; success needs no further action
                        response.body()?.let {

                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Deletes the service with serviceId from the server. closeAfterFallbackDelete runs only once
     * the server confirms, so if the request fails the screen stays open and shows globalError.
     */
    fun deleteServiceAfterFallbackClose(serviceId: Int) {
        NetworkingManager().deleteServiceFromServer(
            serviceId
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.closeAfterFallbackDelete()
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Passes the signe string to the endpoint unchanged together with the row id; closeAfterSigne
     * runs only after a successful response with a body.
     */
    fun signeChecklistRow(id: Int, signe: String) {
        NetworkingManager().signeChecklist(
            id, signe
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            viewModel.closeAfterSigne()
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    /**
     * Uploads encodedImage for row.id exactly as given; this method does no encoding or resizing.
     */
    fun uploadImage(row: Row, encodedImage: String) {
        NetworkingManager().uploadPhoto(
            row.id, encodedImage
        ).enqueue(
            object : Callback<UploadPhotoResponse> {
                override fun onFailure(call: Call<UploadPhotoResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<UploadPhotoResponse>,
                    response: Response<UploadPhotoResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Builds a new Row instead of changing the captured one: its image
                            // list is the row's existing images followed by the returned rowImage,
                            // copied into a fresh mutable list. Example: a row with 2 images
                            // results in a copy with 3, and the original row object still holds 2.
                            // The row used is the one captured when the upload started.
                            viewModel.updateRowsAfterUpload(row.copy(
                                image = (row.image + it.rowImage).toMutableList()
                            ))
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }

    fun deleteImage(image: RowImage) {
        // The image is removed from the view model before the request is sent, so the list updates
        // without waiting for the server. If the request later fails, only globalError is set and
        // this removal is not undone.
        viewModel.updateImagesListeAfterDelete(image)
        NetworkingManager().deleteImageFromRow(
            image.id
        ).enqueue(
            object : Callback<SuccessResponse> {
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.globalError = t.localizedMessage ?: app.getString(R.string.errorHappened)
                }

                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // The server has confirmed the deletion, so updateAllChecklist is set
                            // to 1; this response carries no other data for the view model.
                            viewModel.updateAllChecklist.value = 1
                        } ?: kotlin.run {
                            viewModel.globalError = response.message()
                        }
                    } else {
                        response.errorBody()?.let {
                            viewModel.globalError = NetworkingHelper.handleErrorBody(it)
                        } ?: kotlin.run {
                            viewModel.globalError = app.getString(R.string.errorHappened)
                        }
                    }
                }
            }
        )
    }
}
