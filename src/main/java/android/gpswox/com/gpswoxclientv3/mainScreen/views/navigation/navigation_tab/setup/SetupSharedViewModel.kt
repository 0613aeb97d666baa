/*
 * Holds the state shared by the setup screens. On creation it asks the repository for the editable
 * setup data and for the first page of drivers, custom events, GPRS templates and SMS templates,
 * and publishes each result in LiveData for fragments to observe. Option lists are reordered so
 * the user's current choice comes first, and paged lists grow by appending each new page to the
 * list already published, guarded by per-list loading flags. A single SaveSetupDataObject collects
 * the chosen units, timezone, week start, groups, DST and SMS gateway settings, and postNewObject
 * hands an object to the repository.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.setup.SaveSetupDataObject
import android.gpswox.com.gpswoxclientv3.models.setup.custom_events.CustomEventData
import android.gpswox.com.gpswoxclientv3.models.setup.driver.Data
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DSTData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Group
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Item
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.SmsGatewayData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Timezone
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfAltitude
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfCapacity
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfDistance
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.WeekStartDay
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Weekday
import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.TemplatesData
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Every caller that holds this instance shares one repository and one save object, so a value set
 * from one setup tab is visible to the others.
 */
class SetupSharedViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Built with a reference to this view model; fetched results reach observers only through the
     * set... methods below.
     */
    private val repo = SetupRepository(this, app)

    /**
     * Form state filled by setExistingDataItem, setGroups, setDayLightSavingTimeData and
     * setSmsGatewayData. getSetupSaveObject returns this same instance, not a copy, so edits made
     * through the returned reference change this field too.
     */
    private val setupSaveObject = SaveSetupDataObject()

    fun getNavFragments(): Map<String, Fragment> {
        return repo.getNavFragments()
    }

    /**
     * One flag per paged list. While a list's page is loading, next-page requests for that list
     * are ignored. Each set...Data method clears its own flag once its list is published; the
     * repository clears it when the list has ended or the request failed.
     */
    var driversLoading = false
    var eventsLoading = false
    var gprsTemplatesLoading = false
    var smsTemplatesLoading = false

    private val errorMessage = MutableLiveData<String>()
    private val successBool = MutableLiveData<Boolean>()

    //MutableLiveData List values
    internal val existingDataObject = MutableLiveData<Item>()
    private val dstData = MutableLiveData<DSTData>()
    private val smsGatewayData = MutableLiveData<SmsGatewayData>()
    internal val unitsOfDistanceList = MutableLiveData<List<UnitsOfDistance>>()
    internal val unitsOfCapacityList = MutableLiveData<List<UnitsOfCapacity>>()
    internal val unitsOfAltitudeList = MutableLiveData<List<UnitsOfAltitude>>()
    internal val startWeekdaysList = MutableLiveData<List<WeekStartDay>>()
    private val weekdaysList = MutableLiveData<List<Weekday>>()
    internal val timezonesList = MutableLiveData<List<Timezone>>()
    private val groupsList = MutableLiveData<List<Group>>()
    internal val userDriversList = MutableLiveData<MutableList<Data>>()
    internal val customEventsDataList = MutableLiveData<List<CustomEventData>>()
    internal val userGprsTemplatesList = MutableLiveData<List<TemplatesData>>()
    internal val userSmsTemplatesList = MutableLiveData<List<TemplatesData>>()

    /**
     * Placed after every property, because Kotlin runs property initializers and init blocks in
     * declaration order. The LiveData fields and loading flags therefore already exist when these
     * fetches start.
     */
    init {
        repo.fetchEditSetupData()
        repo.fetchDriversData()
        repo.fetchEvents()
        repo.fetchGprsTemplates()
        repo.fetchSmsTemplates()
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread, so callers on a background
     * thread must switch to it first.
     */
    fun setGlobalActivityError(errorMessage: String) {
        this.errorMessage.value = errorMessage
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return this.errorMessage
    }

    /**
     * Besides publishing the item, this copies the current unit, timezone and week-start ids into
     * the save object, so the save object starts from the current settings. Call it before the
     * option-list setters, which look up this item to pick the entry they move to the top.
     */
    fun setExistingDataItem(item: Item) {
        this.existingDataObject.value = item
        setupSaveObject.unit_of_distance = item.unitOfDistance
        setupSaveObject.unit_of_capacity = item.unitOfCapacity
        setupSaveObject.unit_of_altitude = item.unitOfAltitude
        setupSaveObject.timezone_id = item.timezoneId
        setupSaveObject.week_start_day = item.weekStartDay
    }

    fun observeExistingDataItem(): MutableLiveData<Item> {
        return this.existingDataObject
    }

    /**
     * Reorders on a background thread and publishes on the main thread. The passed list is sorted
     * in place, so the caller's list changes too. The Boolean key sorts false before true, and
     * sortBy is stable. For example, with ids 1, 2, 3 and current unit 2 the keys are true, false,
     * true, giving 2, 1, 3. With no existing item yet, or no matching id, the list is published in
     * its original order.
     */
    fun setUnitsOfDistanceFullList(unitsOfDistance: MutableList<UnitsOfDistance>) {
        doAsync {
            val sortingDistance = unitsOfDistance.firstOrNull { it.id == existingDataObject.value?.unitOfDistance }

            // Moves the currently selected unit to the top of the list
            sortingDistance?.let { selected ->
                if (unitsOfDistance.size > 1) {
                    unitsOfDistance.sortBy { unit -> unit.id != selected.id }
                }
            }

            uiThread {
                this@SetupSharedViewModel.unitsOfDistanceList.value = unitsOfDistance
            }
        }
    }

    /**
     * Same reorder as setUnitsOfDistanceFullList, keyed on the existing item's unitOfCapacity; the
     * passed list is sorted in place.
     */
    fun setUnitsOfCapacityFullList(unitsOfCapacity: MutableList<UnitsOfCapacity>) {
        doAsync {
            var sortingCapacity = unitsOfCapacity.firstOrNull { it.id == existingDataObject.value?.unitOfCapacity }

            sortingCapacity?.let { selected ->
                if (unitsOfCapacity.size > 1) {
                    unitsOfCapacity.sortBy { unit -> unit.id != selected.id }
                }
            }

            uiThread {
                this@SetupSharedViewModel.unitsOfCapacityList.value = unitsOfCapacity
            }
        }
    }

    /**
     * Same reorder as setUnitsOfDistanceFullList, keyed on the existing item's unitOfAltitude.
     */
    fun setUnitsOfAltitudeFullList(unitsOfAltitude: MutableList<UnitsOfAltitude>) {
        doAsync {
            val sortingAltitude = unitsOfAltitude.firstOrNull { it.id == existingDataObject.value?.unitOfAltitude }

            sortingAltitude?.let { selected ->
                if (unitsOfAltitude.size > 1) {
                    unitsOfAltitude.sortBy { unit -> unit.id != selected.id }
                }
            }

            uiThread {
                this@SetupSharedViewModel.unitsOfAltitudeList.value = unitsOfAltitude
            }
        }
    }

    fun setWeekdays(weekdays: List<Weekday>) {
    }

    /**
     * Same reorder as setUnitsOfDistanceFullList, keyed on the existing item's weekStartDay.
     */
    fun setStartWeekdays(startWeekdays: MutableList<WeekStartDay>) {
        doAsync {
            val sortingWeekdays = startWeekdays.firstOrNull { it.id == existingDataObject.value?.weekStartDay }

            sortingWeekdays?.let { selected ->
                if (startWeekdays.size > 1) {
                    startWeekdays.sortBy { day -> day.id != selected.id }
                }
            }

            uiThread {
                this@SetupSharedViewModel.startWeekdaysList.value = startWeekdays
            }
        }
    }

    /**
     * Same reorder as setUnitsOfDistanceFullList, keyed on the existing item's timezoneId, so the
     * user's current timezone is listed first.
     */
    fun setTimezones(timezones: MutableList<Timezone>) {
        doAsync {
            val timezone = timezones.firstOrNull { it.id == existingDataObject.value?.timezoneId }

            timezone?.let { selected ->
                if (timezones.size > 1)
                    timezones.sortBy { zone -> zone.id != selected.id }
            }

            uiThread {
                this@SetupSharedViewModel.timezonesList.value = timezones
            }
        }
    }

    /**
     * Publishes the groups at once. The save object's groups field receives their Gson JSON only
     * after the background serialization returns to the main thread, so until then it still holds
     * its previous value.
     */
    fun setGroups(groups: List<Group>) {

        this.groupsList.value = groups

        doAsync {
            val groupsJsonString = Gson().toJson(groups)

            uiThread {
                setupSaveObject.groups = groupsJsonString
            }
        }
    }

    /**
     * When userDst is null, this yields empty strings for the type and dates, country id 0, and
     * null for the numeric and time fields. Month, week-position and weekday values arrive as
     * strings and go through toIntOrNull, so "3" becomes 3 and a non-numeric value becomes null
     * instead of throwing.
     */
    fun setDayLightSavingTimeData(dstData: DSTData) {
        setupSaveObject.dst_type = dstData.userDst?.type ?: ""
        setupSaveObject.dst_country_id = dstData.userDst?.countryId ?: 0
        setupSaveObject.date_to = dstData.userDst?.dateTo ?: ""
        setupSaveObject.date_from = dstData.userDst?.dateFrom ?: ""
        setupSaveObject.month_from = dstData.userDst?.monthFrom?.toIntOrNull()
        setupSaveObject.month_to = dstData.userDst?.monthTo?.toIntOrNull()
        setupSaveObject.week_pos_from = dstData.userDst?.weekPosFrom?.toIntOrNull()
        setupSaveObject.week_pos_to = dstData.userDst?.weekPosTo?.toIntOrNull()
        setupSaveObject.week_day_from = dstData.userDst?.weekDayFrom?.toIntOrNull()
        setupSaveObject.week_day_to = dstData.userDst?.weekDayTo?.toIntOrNull()
        setupSaveObject.time_from = dstData.userDst?.timeFrom
        setupSaveObject.time_to = dstData.userDst?.timeTo

        // Published last, when the save object already holds the matching DST values.
        this.dstData.value = dstData
    }

    fun observeUnitsOfDistanceData(): MutableLiveData<List<UnitsOfDistance>> {
        return unitsOfDistanceList
    }

    fun observeUnitsOfCapacityData(): MutableLiveData<List<UnitsOfCapacity>> {
        return unitsOfCapacityList
    }

    fun observeUnitsOfAltitudeData(): MutableLiveData<List<UnitsOfAltitude>> {
        return unitsOfAltitudeList
    }

    fun observeWeekStartDayData(): MutableLiveData<List<WeekStartDay>> {
        return startWeekdaysList
    }

    fun observeTimezoneData(): MutableLiveData<List<Timezone>> {
        return this.timezonesList
    }

    fun observeDstData(): MutableLiveData<DSTData> {
        return dstData
    }

    fun observeGroupsData(): MutableLiveData<List<Group>> {
        return groupsList
    }

    /**
     * Ignored while a drivers page is in flight. setDriversData clears the flag after publishing,
     * so a burst of scroll-end calls yields one repository request.
     */
    fun getNextUserDriversPage() {
        Log.e("nextPage", "drivers")
        if (!driversLoading) {
            driversLoading = true
            repo.fetchDriversData()
        }
    }

    /**
     * Same single-request guard as getNextUserDriversPage, using eventsLoading, which
     * setEventsData clears.
     */
    fun getNextEventsPage() {
        Log.e("nextPage", "events")
        if (!eventsLoading) {
            eventsLoading = true
            repo.fetchEvents()
        }
    }

    /**
     * Same guard, using gprsTemplatesLoading, which setGprsTemplatesData clears.
     */
    fun getNextGprsTemplatesPage() {
        Log.e("nextPage", "events")
        if (!gprsTemplatesLoading) {
            gprsTemplatesLoading = true
            repo.fetchGprsTemplates()
        }
    }

    /**
     * Same guard, using smsTemplatesLoading, which setSmsTemplatesData clears.
     */
    fun getNextSmsTemplatesPage() {
        Log.e("nextPage", "events")
        if (!smsTemplatesLoading) {
            smsTemplatesLoading = true
            repo.fetchSmsTemplates()
        }
    }

    /**
     * Appends the new page to the list already published and publishes the result as a new list
     * object, so observers receive a fresh reference. For example, with 20 drivers shown and a
     * page of 20 arriving, the new list holds 40 in arrival order; duplicates are not removed. For
     * the first page, when nothing has been published yet, the page alone is published.
     */
    fun setDriversData(data: List<Data>) {
        doAsync {

            val combinedList = ArrayList<Data>()

            // Copied first, so the list currently held by the LiveData is never modified.
            val existData = userDriversList.value?.toMutableList()

            existData?.let {

                it.addAll(data)

                combinedList.addAll(it.toList())
            } ?: run {
                combinedList.addAll(data)
            }



            uiThread {
                this@SetupSharedViewModel.userDriversList.value = combinedList
                // Cleared in the same main-thread step as the publish, so the next page request is
                // accepted only once this page is in the list.
                this@SetupSharedViewModel.driversLoading = false

            }
        }
    }

    fun observeUserDriversData(): MutableLiveData<MutableList<Data>> {
        return userDriversList
    }

    /**
     * Merges pages the same way as setDriversData: old items first, new page after, published as a
     * new list, then eventsLoading is cleared.
     */
    fun setEventsData(customEventData: List<CustomEventData>) {
        doAsync {

            val combinedList = ArrayList<CustomEventData>()

            val existData = customEventsDataList.value?.toMutableList()

            existData?.let {

                it.addAll(customEventData)

                combinedList.addAll(it.toList())
            } ?: run {
                combinedList.addAll(customEventData)
            }


            uiThread {
                this@SetupSharedViewModel.customEventsDataList.value = combinedList
                this@SetupSharedViewModel.eventsLoading = false
            }
        }
    }

    fun observeCustomEventsList(): MutableLiveData<List<CustomEventData>> {
        return customEventsDataList
    }

    /**
     * Same append-and-publish merge as setDriversData for GPRS templates, clearing
     * gprsTemplatesLoading on the main thread.
     */
    fun setGprsTemplatesData(gprsTemplates: List<TemplatesData>) {
        doAsync {

            val combinedList = ArrayList<TemplatesData>()

            val existData = userGprsTemplatesList.value?.toMutableList()

            existData?.let {

                it.addAll(gprsTemplates)

                combinedList.addAll(it.toList())
            } ?: run {
                combinedList.addAll(gprsTemplates)
            }


            uiThread {
                this@SetupSharedViewModel.userGprsTemplatesList.value = combinedList
                this@SetupSharedViewModel.gprsTemplatesLoading = false
            }
        }
    }

    fun observeGprsTemplesList(): MutableLiveData<List<TemplatesData>> {
        return this.userGprsTemplatesList
    }

    /**
     * Same append-and-publish merge as setDriversData for SMS templates, clearing
     * smsTemplatesLoading on the main thread.
     */
    fun setSmsTemplatesData(smsTemplates: List<TemplatesData>) {
        doAsync {

            val combinedList = ArrayList<TemplatesData>()

            val existData = userSmsTemplatesList.value?.toMutableList()

            existData?.let {

                it.addAll(smsTemplates)

                combinedList.addAll(it.toList())
            } ?: run {
                combinedList.addAll(smsTemplates)
            }


            uiThread {
                this@SetupSharedViewModel.userSmsTemplatesList.value = combinedList
                this@SetupSharedViewModel.smsTemplatesLoading = false
            }
        }
    }

    fun observeSmsTemplesList(): MutableLiveData<List<TemplatesData>> {
        return this.userSmsTemplatesList
    }

    /**
     * Copies the gateway URL and type and every nested parameter into the save object before
     * publishing. smsGatewayParams is read without a null check.
     */
    fun setSmsGatewayData(smsGatwayDataObj: SmsGatewayData) {
        setupSaveObject.sms_gateway_url = smsGatwayDataObj.smsGatewayUrl
        setupSaveObject.sms_gateway = smsGatwayDataObj.smsGateway
        setupSaveObject.request_method = smsGatwayDataObj.smsGatewayParams.requestMethod
        setupSaveObject.password = smsGatwayDataObj.smsGatewayParams.password
        setupSaveObject.username = smsGatwayDataObj.smsGatewayParams.username
        setupSaveObject.auth_id = smsGatwayDataObj.smsGatewayParams.authId
        setupSaveObject.auth_token = smsGatwayDataObj.smsGatewayParams.authToken
        setupSaveObject.senders_phone = smsGatwayDataObj.smsGatewayParams.sendersPhone
        setupSaveObject.customHeaders = smsGatwayDataObj.smsGatewayParams.customHeaders
        setupSaveObject.encoding = smsGatwayDataObj.smsGatewayParams.encoding
        setupSaveObject.authentication = smsGatwayDataObj.smsGatewayParams.authentication

        // Published after the save object is filled, so both reflect the same gateway settings at
        // the time observers run.
        smsGatewayData.value = smsGatwayDataObj
    }

    fun observeSmsGatewayData(): MutableLiveData<SmsGatewayData> {
        return this.smsGatewayData
    }

    fun getSetupSaveObject(): SaveSetupDataObject {
        return setupSaveObject
    }

    /**
     * Forwards whichever object is passed, which need not be the one returned by
     * getSetupSaveObject.
     */
    fun postNewObject(savingObject: SaveSetupDataObject){
        repo.postNewObject(savingObject)
    }

    /**
     * Uses setValue, so like the other setters it must run on the main thread; observers of
     * observeSeuccessStatus receive the status.
     */
    fun onEditDataSuccess(status: Boolean){
        successBool.value = status
    }

    fun observeSeuccessStatus() : MutableLiveData<Boolean>{
        return successBool
    }

}
