/*
 * Loads and saves the data behind the setup screens through NetworkingManager and pushes every
 * result or error into the shared SetupSharedViewModel. fetchEditSetupData fills the view model
 * with the current settings and option lists in one request. The drivers, events, GPRS-template
 * and SMS-template fetchers each page through a list, one page per call. Each list keeps its own
 * pair of counters here: the next page to ask for and the last page the server reported.
 * postNewObject flattens a SaveSetupDataObject into a field map, sends it, and reports success or
 * an error back to the view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main.MainSetupFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.objects.ObjectSetupFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.sms.SmsSetupFragment
import android.gpswox.com.gpswoxclientv3.models.setup.SaveSetupDataObject
import android.gpswox.com.gpswoxclientv3.models.setup.custom_events.CustomEventsResponse
import android.gpswox.com.gpswoxclientv3.models.setup.driver.DriversDataResponse
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DSTData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.EditSetupDataResponse
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.SmsGatewayData
import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.UserGprsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserSmsTemplateResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log
import androidx.fragment.app.Fragment
import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds paging state for the life of the instance, so a fresh instance starts every list again at
 * page 1. All results and errors reach the UI only through viewModel, and app is used only to read
 * the fallback error string.
 */
class SetupRepository(val viewModel: SetupSharedViewModel, val app: Application) {

    /**
     * Next page to request for each list. It is raised only after a successful response, so a
     * failed page is asked for again on the next call.
     */
    private var userDriversPage: Int = 1
    private var eventsPage: Int = 1

    /**
     * Last page as reported by the server. It starts at 1 so that the first call always sends a
     * request for page 1.
     */
    private var lastUserDriversPage: Int = 1
    private var lastEventsPage: Int = 1

    /**
     * Builds new fragment instances on every call, keyed by the strings shown; mapOf keeps the
     * order Main, Object, SMS.
     */
    fun getNavFragments(): Map<String, Fragment> {
    return mapOf("Main" to MainSetupFragment.newInstance(),
                 "Object" to ObjectSetupFragment.newInstance(),
                 "SMS" to SmsSetupFragment.newInstance())
    }

    /**
     * One request with no paging. On success, the body is split across many view model setters, so
     * each screen can observe only the part it needs.
     */
    fun fetchEditSetupData() {
        NetworkingManager()
            .getSetupData()
            .enqueue(
                object : Callback<EditSetupDataResponse> {
                    override fun onResponse(call: Call<EditSetupDataResponse>, response: Response<EditSetupDataResponse>) {
                        // A successful status with an empty body is not treated as success; it
                        // falls through to the error branches below.
                        if (response.isSuccessful && response.body() != null) {
                            val responseData = response.body()!!

                            // Each list is handed over as a new mutable copy made by
                            // toMutableList, not as the response's own list.
                            viewModel.setExistingDataItem(responseData.item)
                            viewModel.setUnitsOfDistanceFullList(responseData.unitsOfDistance.toMutableList())
                            viewModel.setUnitsOfCapacityFullList(responseData.unitsOfCapacity.toMutableList())
                            viewModel.setUnitsOfAltitudeFullList(responseData.unitsOfAltitude.toMutableList())
                            viewModel.setStartWeekdays(responseData.weekStartDays.toMutableList())
                            viewModel.setWeekdays(responseData.weekdays.toMutableList())
                            viewModel.setTimezones(responseData.timezones.toMutableList())
                            viewModel.setGroups(responseData.groups.toMutableList())

                            // Daylight-saving options and the user's current setting are gathered
                            // into a single DSTData object, so they reach the view model together.
                            val dstData = DSTData()

                            dstData.dstCountries.addAll(responseData.dstCountries)
                            dstData.dstTypes.addAll(responseData.dstTypes)
                            dstData.userDst = responseData.userDst
                            viewModel.setDayLightSavingTimeData(dstData)

                            // The gateway's select options come from the top level of the
                            // response, while its current values come from responseData.item.
                            val smsGatewayData = SmsGatewayData()

                            smsGatewayData.authenticationSelect.addAll(responseData.authenticationSelect)
                            smsGatewayData.encodingSelect.addAll(responseData.encodingSelect)
                            smsGatewayData.requestMethodSelect.addAll(responseData.requestMethodSelect)
                            smsGatewayData.smsGateway = responseData.item.smsGateway
                            smsGatewayData.smsGatewayAppDate = responseData.item.smsGatewayAppDate
                            smsGatewayData.smsGatewayParams = responseData.item.smsGatewayParams
                            smsGatewayData.smsGatewayUrl = responseData.item.smsGatewayUrl
                            smsGatewayData.smsQueueCount = responseData.smsQueueCount

                            viewModel.setSmsGatewayData(smsGatewayData)
                        } else if (response.errorBody() != null) {
                            // The server's error body is turned into a message by
                            // NetworkingHelper; the generic string is used only when no error body
                            // exists.
                            viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                        }
                    }

                    override fun onFailure(call: Call<EditSetupDataResponse>, t: Throwable) {
                        // localizedMessage can be null, for example for some I/O failures, so the
                        // generic error string is the fallback.
                        viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                    }
                }
            )
    }

    /**
     * Each call fetches at most one page. With lastPage reported as 3, calls one to three fetch
     * pages 1, 2 and 3, and the fourth call sends nothing and only clears loading.
     */
    fun fetchDriversData() {
        // Request the next page only while pages remain
        if (lastUserDriversPage >= userDriversPage) {
            // A new NetworkingManager is made for each request; the paging counters are changed
            // only inside the callback.
            NetworkingManager()
                .getUserDrivers(userDriversPage)
                .enqueue(object : Callback<DriversDataResponse> {
                    override fun onResponse(
                        call: Call<DriversDataResponse>,
                        response: Response<DriversDataResponse>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            val responseData = response.body()!!

                            // Both counters are updated before the data is passed on, so a fetch
                            // triggered by the view model's reaction already sees the next page
                            // number.
                            lastUserDriversPage = responseData.items.drivers.lastPage
                            userDriversPage++

                            viewModel.setDriversData(responseData.items.drivers.data)

                        } else if (response.errorBody() != null) {
                            // Only the failure paths and the no-more-pages path clear
                            // driversLoading here; the success path leaves the flag to whatever
                            // setDriversData does.
                            viewModel.driversLoading = false
                            viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.driversLoading = false
                            viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                        }
                    }

                    override fun onFailure(call: Call<DriversDataResponse>, t: Throwable) {
                        viewModel.driversLoading = false
                        viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                    }
                })
        } else {
            viewModel.driversLoading = false
        }
    }

        /**
         * Works like fetchDriversData, but for custom events with their own counters. It is
         * independent of the other lists, so paging one list never moves another.
         */
        fun fetchEvents() {
        // Example: if the first response reports lastPage 0 (no events), eventsPage becomes 2, and
        // every later call takes the else branch and only clears eventsLoading.
        if (lastEventsPage >= eventsPage) {
            NetworkingManager()
                .getCustomEvents(eventsPage)
                .enqueue(object : Callback<CustomEventsResponse> {
                    override fun onResponse(
                        call: Call<CustomEventsResponse>,
                        response: Response<CustomEventsResponse>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            val responseData = response.body()!!

                            // The server's lastPage replaces the stored value on every page, so a
                            // change on the server side is picked up on the next call.
                            lastEventsPage = responseData.items.events.lastPage
                            eventsPage++

                            viewModel.setEventsData(responseData.items.events.customEventData)

                        } else if (response.errorBody() != null) {
                            viewModel.eventsLoading = false
                            viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.eventsLoading = false
                            viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                        }
                    }

                    override fun onFailure(call: Call<CustomEventsResponse>, t: Throwable) {
                        viewModel.eventsLoading = false
                        viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                    }
                })
        } else {
            // No request is sent, yet the loading flag is still cleared, so a caller that set
            // eventsLoading before calling is never left waiting.
            viewModel.eventsLoading = false
        }
    }

    /**
     * Pages through the user's GPRS templates with the counters declared just below the method.
     * Example: lastPage 2 gives pages 1 and 2, and the third call only clears
     * gprsTemplatesLoading.
     */
    fun fetchGprsTemplates() {
        if (lastUserGprsTemplatesPage >= gprsTemplatesPage) {
            NetworkingManager()
                .getUserGprsTemplates(gprsTemplatesPage)
                .enqueue(object : Callback<UserGprsTemplatesResponse> {
                    override fun onResponse(
                        call: Call<UserGprsTemplatesResponse>,
                        response: Response<UserGprsTemplatesResponse>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            val responseData = response.body()!!

                            // The list comes from items.userGprsTemplates, and its lastPage caps
                            // the following calls.
                            lastUserGprsTemplatesPage = responseData.items.userGprsTemplates.lastPage
                            gprsTemplatesPage++

                            viewModel.setGprsTemplatesData(responseData.items.userGprsTemplates.data)

                        } else if (response.errorBody() != null) {
                            viewModel.gprsTemplatesLoading = false
                            viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.gprsTemplatesLoading = false
                            viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                        }
                    }

                    override fun onFailure(call: Call<UserGprsTemplatesResponse>, t: Throwable) {
                        viewModel.gprsTemplatesLoading = false
                        viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                    }
                })
        } else {
            viewModel.gprsTemplatesLoading = false
        }
    }

    /**
     * These counters are declared after fetchGprsTemplates, but like every property initializer
     * they are set during construction, so they hold 1 before any fetch runs.
     */
    private var lastUserGprsTemplatesPage: Int = 1
    private var gprsTemplatesPage: Int = 1


    /**
     * Counters for SMS template paging, with the same meaning as the GPRS pair above.
     */
    private var lastUserSmsTemplatesPage: Int = 1
    private var smsTemplatesPage: Int = 1


    /**
     * Same paging pattern applied to SMS templates, with results passed to setSmsTemplatesData. An
     * HTTP error or a network failure leaves smsTemplatesPage unchanged, so the same page is
     * retried.
     */
    fun fetchSmsTemplates() {
        if (lastUserSmsTemplatesPage >= smsTemplatesPage) {
            NetworkingManager()
                .getUserSmsTemplates(smsTemplatesPage)
                .enqueue(object : Callback<UserSmsTemplateResponse> {
                    override fun onResponse(
                        call: Call<UserSmsTemplateResponse>,
                        response: Response<UserSmsTemplateResponse>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            val responseData = response.body()!!

                            // The data and its paging info are both read from
                            // items.userSmsTemplates.
                            lastUserSmsTemplatesPage = responseData.items.userSmsTemplates.lastPage
                            smsTemplatesPage++

                            viewModel.setSmsTemplatesData(responseData.items.userSmsTemplates.data)

                        } else if (response.errorBody() != null) {
                            viewModel.smsTemplatesLoading = false
                            viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else {
                            viewModel.smsTemplatesLoading = false
                            viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                        }
                    }

                    override fun onFailure(call: Call<UserSmsTemplateResponse>, t: Throwable) {
                        viewModel.smsTemplatesLoading = false
                        viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                    }
                })
        } else {
            // This branch is reached once smsTemplatesPage has passed the last page the server
            // reported.
            viewModel.smsTemplatesLoading = false
        }
    }

    /**
     * Sends the whole object in one request. The response carries no body, so success is judged by
     * the HTTP status alone.
     */
    fun postNewObject(savingObject: SaveSetupDataObject) {
        // Send the setup object as a field map
        val mapper = ObjectMapper()
        // Jackson convertValue reads the object's properties into a map of property name to value;
        // the cast to String keys and Any values is unchecked.
        val map: MutableMap<String, Any> =
            mapper.convertValue(savingObject, MutableMap::class.java) as MutableMap<String, Any>

        Log.e("maped", map.toMap().toString())

        // toMap hands the request a read-only copy of the converted map.
        NetworkingManager()
            .editSetupData(map.toMap())
            .enqueue(object : Callback<Void> {

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // No body is expected, so unlike the fetchers there is no check on
                    // response.body() here.
                    if (response.isSuccessful) {
                        // Success is signalled as a flag only; nothing is refetched here, so any
                        // refresh of the current setup data has to come from outside this method.
                        viewModel.onEditDataSuccess(true)


                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }

                // Transport failures are reported through the same global error as the HTTP
                // errors, with the same null-message fallback.
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }
            })
    }
}
