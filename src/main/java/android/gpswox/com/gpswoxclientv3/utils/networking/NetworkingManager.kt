/*
 * Declares the server's endpoints as a Retrofit service, and its companion builds the shared
 * OkHttp and Retrofit stack those calls run on. Callers write NetworkingManager(), which builds
 * the stack on first use and returns a service whose methods return Call objects; enqueueing one
 * sends the request, and its callback runs on the main thread. The base URL is fixed when the
 * stack is built, so createRetrofit has to run again after it changes, while the API hash and
 * language are read from preferences on every request. @JvmSuppressWildcards keeps Kotlin from
 * turning Map<String, Any?> parameters into wildcard types, which Retrofit rejects.
 */
package android.gpswox.com.gpswoxclientv3.utils.networking

import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.alerts.GetAlertsResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.devices.PutDevicesGroupResponse
import android.gpswox.com.gpswoxclientv3.models.devices.UpdateDevicesResponse
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.HistoryMessagesResponse
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.gpswox.com.gpswoxclientv3.models.poi.icons.GetPoiIconsResponse
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.UserPoisResponse
import android.gpswox.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.gpswox.com.gpswoxclientv3.models.services.ServicesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.UploadPhotoResponse
import android.gpswox.com.gpswoxclientv3.models.setup.custom_events.CustomEventsResponse
import android.gpswox.com.gpswoxclientv3.models.setup.driver.DriversDataResponse
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.EditSetupDataResponse
import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.UserGprsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserSmsTemplateResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse
import android.os.Handler
import android.os.Looper
import net.alexandroid.shpref.ShPref
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Set by createRetrofit, which replaces it on every call; reading it before the first build throws
 * UninitializedPropertyAccessException.
 */
lateinit var okHttpClient:OkHttpClient

/**
 * The tracking server's API. Paths are relative to the base URL saved under "base_app_url",
 * which ends in "api/". The user's API hash (and the language, when one is stored) is added to
 * every request by the client built in createRetrofit.
 */
@JvmSuppressWildcards
interface NetworkingManager {

    /**
     * Email and password travel as url-encoded form fields. While no hash is saved, the
     * interceptor adds none, only lang if one is stored.
     */
    @FormUrlEncoded
    @POST("login")
    fun loginUser(@Field("email") username: String, @Field("password") password: String): Call<LoginResponse>

    // Main map

    @GET("get_devices")
    fun getDevices(): Call<List<DevicesCallResult>>

    @GET("get_devices_latest")
    fun getDevicesLatest(@Query("time") time: Int): Call<UpdateDevicesResponse>

    @GET("edit_device_data")
    fun getEditDeviceData(@Query("device_id") deviceId: Int): Call<EditDeviceResponse>

    @FormUrlEncoded
    @POST("fcm_token")
    fun updateFcmToken(@Field("token") token: String): Call<SuccessResponse>

    /**
     * This and getDeviceEvents both read get_events page by page; this one sends no device_id.
     */
    @GET("get_events")
    fun fetchEvents(@Query("page") page: Int): Call<NotificationsResult>

    @GET("get_events")
    fun getDeviceEvents(@Query("page") page: Int, @Query("device_id") deviceId: Int): Call<NotificationsResult>

    // Devices and groups

    @FormUrlEncoded
    @POST("change_active_device")
    fun changeDeviceActiveStatus(@Field("id") id: Int, @Field("active") active: Int): Call<Void>

    /**
     * The Gson converter writes the map as a JSON body. With Call<Void> only the status code
     * matters, and any response body is discarded.
     */
    @POST("add_device")
    fun createDevice(@Body fields: Map<String, Any?>): Call<Void>

    /**
     * device_id goes in the query string beside the JSON body.
     */
    @POST("edit_device")
    fun editDevice(@Query("device_id") deviceId: Int, @Body fields: Map<String, Any?>): Call<Void>

    /**
     * Each id becomes its own devices[] field: ids [3, 7] send devices[]=3 and devices[]=7, with
     * the brackets url-encoded.
     */
    @FormUrlEncoded
    @POST("add_devices_group")
    fun createGroup(@Field("title") title: String, @Field("devices[]") deviceIds: ArrayList<Int>): Call<PutDevicesGroupResponse>

    /**
     * Uses the same repeated devices[] encoding as createGroup, with the group id added.
     */
    @FormUrlEncoded
    @POST("edit_devices_group")
    fun updateGroup(
        @Field("id") groupId: Int,
        @Field("title") title: String,
        @Field("devices[]") deviceIds: ArrayList<Int>
    ): Call<PutDevicesGroupResponse>

    // History

    @GET("get_history")
    fun getDeviceHistory(@QueryMap params: Map<String, Any?>): Call<HistoryResponse>

    @GET("get_history_messages")
    fun getDeviceHistoryMessages(@QueryMap params: Map<String, Any?>, @Query("page") page: Int): Call<HistoryMessagesResponse>

    // Services and checklists

    @GET("get_services")
    fun getServicesByDevice(@Query("device_id") deviceId: Int): Call<ServicesResponse>

    @GET("add_service_data")
    fun getServicesCreationData(@Query("device_id") deviceId: Int): Call<ServiceCreationDataResponse>

    /**
     * device_id goes in the query and the service fields in the JSON body; updateService below
     * does the same, keyed by the service id.
     */
    @POST("add_service")
    fun createNewService(@Query("device_id") deviceId: Int, @Body fields: Map<String, Any?>): Call<SuccessResponse>

    @POST("edit_service")
    fun updateService(@Query("id") serviceId: Int, @Body fields: Map<String, Any?>): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("destroy_service")
    fun deleteServiceFromServer(@Field("id") serviceId: Int): Call<SuccessResponse>

    @GET("get_service_checklists")
    fun getServicesChecklist(@Query("service_id") serviceId: Int): Call<ServiceChecklistResponse>

    /**
     * Links the template to the service. deleteChecklistFromService removes it later by checklist
     * id, not by template id.
     */
    @FormUrlEncoded
    @POST("add_checklist")
    fun addTemplateToServiceChecklist(@Field("service_id") serviceId: Int, @Field("template_id") templateId: Int): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("destroy_checklist")
    fun deleteChecklistFromService(@Field("id") checklistId: Int): Call<SuccessResponse>

    /**
     * completed is sent as a number, while changePoiActiveStatus sends its flag as a Boolean.
     */
    @FormUrlEncoded
    @POST("update_checklist_row_status")
    fun sendChecklistRowCompletedStatus(@Field("id") rowId: Int, @Field("completed") completed: Int): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("sign_checklist")
    fun signeChecklist(@Field("id") id: Int, @Field("signature") signature: String): Call<SuccessResponse>

    /**
     * The image goes as the given string inside a url-encoded form body, not as a multipart part,
     * so the whole image is held and sent as text.
     */
    @FormUrlEncoded
    @POST("upload_checklist_image")
    fun uploadPhoto(@Field("row_id") rowId: Int, @Field("image") encodedImage: String): Call<UploadPhotoResponse>

    @FormUrlEncoded
    @POST("destroy_checklist_image")
    fun deleteImageFromRow(@Field("id") imageId: Int): Call<SuccessResponse>

    @GET("get_checklist_templates")
    fun getTemplatesList(): Call<ChecklistTemplatesResponse>

    /**
     * Each row text is sent as a repeated rows[] field, in list order.
     */
    @FormUrlEncoded
    @POST("add_checklist_template")
    fun addNewTemplate(@Field("name") name: String, @Field("type") type: Int, @Field("rows[]") rows: ArrayList<String>): Call<SuccessResponse>

    /** rows: existing rows, keyed "rows[<row id>]", valued with the activity text. */
    @FormUrlEncoded
    @POST("edit_checklist_template")
    fun updateTemplate(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("type") type: Int,
        @FieldMap rows: Map<String, String>,
        @Field("new_rows[]") newRows: ArrayList<String>
    ): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("destroy_checklist_template")
    fun deleteTemplate(@Field("id") templateId: Int): Call<SuccessResponse>

    // Alerts

    @GET("get_alerts")
    fun getAlerts(): Call<GetAlertsResponse>

    /**
     * Only the id is sent; the target state isn't part of the request.
     */
    @FormUrlEncoded
    @POST("change_active_alert")
    fun changeAlertStatus(@Field("id") id: Int): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("destroy_alert")
    fun deleteAlert(@Field("id") id: Int): Call<SuccessResponse>

    // Commands

    @GET("send_command_data")
    fun getSendCommandData(): Call<SendCommandDataResponse>

    @GET("get_device_commands")
    fun getDeviceCommands(@Query("device_id") deviceId: Int): Call<List<DeviceCommandsResponse>>

    /**
     * Besides device_id and type, each parameters entry is sent as its own form field under its
     * key.
     */
    @FormUrlEncoded
    @POST("send_gprs_command")
    fun sendGprsCommand(
        @Field("device_id") deviceId: Int,
        @Field("type") type: String,
        @FieldMap parameters: Map<String, Any>?
    ): Call<SuccessResponse>

    /**
     * Same path as getUserSmsTemplates below; only the response model differs.
     */
    @GET("get_user_sms_templates")
    fun getSmsTemplates(@Query("page") page: Int): Call<SmsTemplatesResponse>

    /**
     * devices[] repeats once per id, as in createGroup.
     */
    @FormUrlEncoded
    @POST("send_sms_command")
    fun sendSmsCommand(@Field("message") message: String, @Field("devices[]") devices: ArrayList<Int>): Call<SuccessResponse>

    // Tasks

    @GET("get_tasks")
    fun getTasks(@Query("page") page: Int, @QueryMap filters: Map<String, Any?>): Call<GetTasksResponse>

    @GET("get_task_statuses")
    fun getTasksStatuses(): Call<GetTaskStatusesResponse>

    @GET("get_task_priorities")
    fun getTaskPriorities(): Call<GetTaskPrioritiesResponse>

    /**
     * The reply is parsed straight into TaskData, as with editTask.
     */
    @POST("add_task")
    fun addTask(@Body fields: Map<String, Any?>): Call<TaskData>

    @POST("edit_task")
    fun editTask(@Query("id") id: Int, @Body fields: Map<String, Any?>): Call<TaskData>

    @FormUrlEncoded
    @POST("destroy_task")
    fun deleteTask(@Field("id") id: Int): Call<SuccessResponse>

    // Geofences

    @GET("get_geofences")
    fun getGeofences(): Call<GeofencesGetResult>

    @FormUrlEncoded
    @POST("change_active_geofence")
    fun changeGeofenceActiveStatus(@Field("id") id: Int): Call<SuccessResponse>

    /**
     * coordinates is passed through as a single string field.
     */
    @FormUrlEncoded
    @POST("add_geofence")
    fun addGeofence(
        @Field("name") name: String,
        @Field("polygon_color") polygonColor: String,
        @Field("type") type: String,
        @Field("coordinates") coordinates: String
    ): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("edit_geofence")
    fun updateGeofence(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("polygon_color") polygonColor: String,
        @Field("type") type: String,
        @Field("coordinates") coordinates: String
    ): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("destroy_geofence")
    fun deleteGeofence(@Field("id") id: Int): Call<SuccessResponse>

    // POIs

    @GET("get_user_map_icons")
    fun getUserPois(): Call<UserPoisResponse>

    @GET("get_map_icons")
    fun getAllIcons(): Call<GetPoiIconsResponse>

    /**
     * Retrofit writes the Boolean with toString, so the field reads active=true or active=false.
     */
    @FormUrlEncoded
    @POST("change_active_poi")
    fun changePoiActiveStatus(@Field("id") id: Int, @Field("active") active: Boolean): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("add_poi")
    fun createNewPoi(
        @Field("name") name: String,
        @Field("description") description: String,
        @Field("map_icon_id") mapIconId: Int,
        @Field("coordinates") coordinates: String
    ): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("edit_poi")
    fun updatePoi(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("description") description: String,
        @Field("map_icon_id") mapIconId: Int,
        @Field("coordinates") coordinates: String
    ): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("destroy_poi")
    fun deletePoi(@Field("id") id: Int): Call<SuccessResponse>

    // Setup

    @GET("edit_setup_data")
    fun getSetupData(): Call<EditSetupDataResponse>

    /**
     * As with createDevice, the response body is discarded.
     */
    @POST("edit_setup")
    fun editSetupData(@Body fields: Map<String, Any?>): Call<Void>

    @GET("get_user_drivers")
    fun getUserDrivers(@Query("page") page: Int): Call<DriversDataResponse>

    @GET("get_custom_events")
    fun getCustomEvents(@Query("page") page: Int): Call<CustomEventsResponse>

    @GET("get_user_gprs_templates")
    fun getUserGprsTemplates(@Query("page") page: Int): Call<UserGprsTemplatesResponse>

    @GET("get_user_sms_templates")
    fun getUserSmsTemplates(@Query("page") page: Int): Call<UserSmsTemplateResponse>

    /**
     * Holds the one Retrofit that every NetworkingManager() call builds its service from.
     */
    companion object {

        // createRetrofit replaces it whole, and services made earlier keep the old instance.
        private lateinit var retrofit: Retrofit

        /** The service of the current Retrofit, built on first use. */
        operator fun invoke(): NetworkingManager {
            // The first call triggers the build; later calls reuse whatever createRetrofit made
            // last.
            if (!::retrofit.isInitialized) createRetrofit()
            // Each call makes a new proxy, so a service that is held on to stays tied to the
            // Retrofit it came from.
            return retrofit.create(NetworkingManager::class.java)
        }

        /**
         * Rebuilds the client on the base URL saved under "base_app_url". Before any URL is
         * saved, a reserved name that never resolves stands in, so calls fail instead of
         * building throwing.
         */
        fun createRetrofit() {
            // The URL is read only here, so a newly saved URL needs another createRetrofit.
            // Retrofit throws when a non-empty value isn't a URL or doesn't end in "/".
            val baseUrl = ShPref.getString("base_app_url", "")
            okHttpClient = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val url = chain.request().url.newBuilder()
                    // Read on every request, so a hash saved after login needs no rebuild. For
                    // example, with hash h and lang en, get_events?page=2 goes out as
                    // get_events?page=2&user_api_hash=h&lang=en.
                    val hash = ShPref.getString("user_hash_key_api", "")
                    if (hash.isNotEmpty()) url.addQueryParameter("user_api_hash", hash)
                    val lang = ShPref.getString("language_code_key_pref", "")
                    if (lang.isNotEmpty()) url.addQueryParameter("lang", lang)
                    // Only the URL is swapped; the method, headers and body come from the original
                    // request.
                    chain.proceed(chain.request().newBuilder().url(url.build()).build())
                }
                .build()
            // Posting callbacks to the main looper lets repositories assign LiveData values
            // directly inside onResponse and onFailure.
            val mainHandler = Handler(Looper.getMainLooper())
            retrofit = Retrofit.Builder()
                .baseUrl(if (baseUrl.isEmpty()) "http://base-app-url-not-set.invalid/" else baseUrl)
                .client(okHttpClient)
                .callbackExecutor { mainHandler.post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
