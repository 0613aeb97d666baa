/*
 * Backs an add/edit device form, keeping one mutable DeviceCreationModel that the form's setters
 * write and its getters read. prepareFieldsData loads the device groups, time zones and fuel
 * measurements from the local database on a background thread, then stores them on the main thread
 * together with title lists in matching order. setEditingDevice copies an existing Device into the
 * model, and the position-based setters turn a picked title back into an id by indexing the loaded
 * lists. updateDevice or createDevice converts a model to a map and sends it, and the outcome is
 * reported through the shared view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.repository

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DeviceCreationModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceFuelMeasurement
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceGroup
import android.gpswox.com.gpswoxclientv3.models.edit_device.Timezone
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log

import com.fasterxml.jackson.databind.ObjectMapper

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * appContext opens the database and resolves the fallback error string; viewModel receives lookup
 * refreshes, success flags and error messages.
 */
class AddEditObjectsRepository(private val appContext: Context, val viewModel: AddEditSharedViewModel) {
    private val database: AppDatabase = AppDatabase.getDatabase(appContext)
    /**
     * Internal, so code in the same module can read edit data through this DAO as well.
     */
    internal val devicesEditDao: DevicesEditDao = database.deviceEditDao()

    /**
     * Each entity list is parallel to the title list below it: title index i belongs to entity
     * index i, because the titles are built with map, which keeps order.
     */
    private var devicesGroups: MutableList<DeviceGroup> = ArrayList()
    private var timezones: MutableList<Timezone> = ArrayList()
    private var measurement: MutableList<DeviceFuelMeasurement> = ArrayList()

    private var devicesGroupsTitles: MutableList<String> = ArrayList()
    private var timezonesTitles: MutableList<String> = ArrayList()
    private var measurementTitles: MutableList<String> = ArrayList()

    /**
     * Replaced by every setEditingDevice call, even with null, but the form model below is only
     * filled when the device has an id.
     */
    private var deviceEditable: Device? = Device()
    /**
     * Stays 0 until a device with an id is set; getDeviceId returns it.
     */
    private var deviceID: Int = 0

    /**
     * The single model every setter writes, every getter reads and getDeviceCreationModel hands
     * out.
     */
    private var device: DeviceCreationModel = DeviceCreationModel()

//**********************************************************************************************************************************************
//   PREPARE FIELDS DATA
//**********************************************************************************************************************************************

    fun prepareFieldsData() {
        // The DAO query runs off the main thread; uiThread posts the results back so the lists and
        // the LiveData are written on the main thread.
        doAsync {
            val allEditData = devicesEditDao.getAllEditData()

            uiThread {
                // With no stored edit data the lists stay empty, so the name lookups fall back to
                // their defaults and the position setters have nothing to index.
                if (allEditData != null) {
                    // Only the groups are nullable here; the time zones and measurements are
                    // passed on as they are.
                    allEditData.deviceGroups?.let { setObjectGroups(it.toMutableList()) }
                    setTimezones(allEditData.timezones)
                    setMeasurnaments(allEditData.deviceFuelMeasurements)
                    // A device that arrived first is shown again, now with its group, time zone and measurement titles.
                    viewModel.observeEditingDevice().run { value?.let { value = it } }
                }
            }
        }
    }

    /**
     * Stores a new copy of the list and rebuilds its titles in the same order.
     */
    internal fun setMeasurnaments(deviceFuelMeasurements: List<DeviceFuelMeasurement>) {
        measurement = deviceFuelMeasurements.toMutableList()
        measurementTitles = measurement.map { it.title }.toMutableList()
    }

    /**
     * Keeps the caller's list object as it is, unlike the other two setters, which copy.
     */
    internal fun setObjectGroups(devicesGroups: MutableList<DeviceGroup>) {
        this.devicesGroups = devicesGroups
        devicesGroupsTitles = devicesGroups.map { it.title }.toMutableList()
    }

    /**
     * The picker titles come from each Timezone's value, while getTimeAdjust shows the matching
     * Timezone's title.
     */
    internal fun setTimezones(timezones: List<Timezone>) {
        this.timezones = timezones.toMutableList()
        timezonesTitles = timezones.map { it.value }.toMutableList()
    }

    /**
     * Returns the live list; the next load replaces the field with a new list, so a caller holding
     * the old one will not see later data.
     */
    fun getTimezonesTitles(): MutableList<String> {
        return timezonesTitles
    }

    fun getDevicesGroupsTitles(): MutableList<String> {
        return devicesGroupsTitles
    }

    fun getMeasurementTitles(): MutableList<String> {
        return measurementTitles
    }


//**********************************************************************************************************************************************
//   REFRESH DATA
//**********************************************************************************************************************************************

    fun setEditingDevice(device: Device?) {
        // For a device with an id, every form field is copied in. device_data and icon_colors, and
        // each field read with !!, must be non-null, or a NullPointerException is thrown partway
        // and the model is left partly filled. A null name, IMEI or expiration date becomes the
        // text "null" through toString.
        deviceEditable = device

        if (deviceEditable != null) {
            if (deviceEditable?.id != null) {
                deviceID = deviceEditable!!.id
                this.device.tail_color = deviceEditable!!.device_data!!.tail_color
                this.device.name = deviceEditable!!.name.toString()
                this.device.imei = deviceEditable!!.device_data?.imei.toString()

                this.device.expiration_date = deviceEditable!!.device_data?.expiration_date.toString()
                this.device.icon_id = deviceEditable!!.device_data?.icon_id!!
                this.device.fuel_measurement_id = deviceEditable!!.device_data?.fuel_measurement_id!!
                this.device.tail_length = deviceEditable!!.device_data?.tail_length!!
                this.device.min_moving_speed = deviceEditable!!.device_data?.min_moving_speed!!
                this.device.min_fuel_fillings = deviceEditable!!.device_data?.min_fuel_fillings!!
                this.device.min_fuel_thefts = deviceEditable!!.device_data?.min_fuel_thefts!!
                this.device.fuel_quantity = deviceEditable!!.device_data?.fuel_quantity!!
                this.device.fuel_price = deviceEditable!!.device_data?.fuel_price!!
                this.device.group_id = deviceEditable!!.device_data?.group_id!!
                this.device.device_icons_type = deviceEditable!!.device_data?.icon_type!!
                this.device.timezone_id = deviceEditable!!.device_data?.timezone_id!!
                this.device.icon_moving = deviceEditable!!.icon_colors?.moving!!
                this.device.icon_stopped = deviceEditable!!.icon_colors?.stopped!!
                this.device.icon_offline = deviceEditable!!.icon_colors?.offline!!
                this.device.icon_engine = deviceEditable!!.icon_colors?.engine!!
                this.device.sim_number = deviceEditable!!.device_data?.sim_number!!
                this.device.vin = deviceEditable!!.device_data?.vin!!
                this.device.device_model = deviceEditable!!.device_data?.device_model!!
                this.device.plate_number = deviceEditable!!.device_data?.plate_number!!
                this.device.registration_number = deviceEditable!!.device_data?.registration_number!!
                this.device.object_owner = deviceEditable!!.device_data?.object_owner!!
                this.device.additional_notes = deviceEditable!!.device_data?.additional_notes!!

            }
        }
    }

//**********************************************************************************************************************************************
//   DATA UPDATE METHODS
//**********************************************************************************************************************************************

    fun setDeviceName(name: String) {
        device.name = name
    }

    fun setDeviceImei(imei: String) {
        device.imei = imei
    }

    fun setDeviceExpirationDate(expirationDate: String) {
        device.expiration_date = expirationDate
    }

    fun setDeviceSimNumber(deviceSimMumber: String) {
        device.sim_number = deviceSimMumber
    }

    fun setDeviceModel(deviceModel: String) {
        device.device_model = deviceModel
    }

    fun setPlateNumber(plateNr: String) {
        device.plate_number = plateNr
    }

    fun setVin(vin: String) {
        device.vin = vin
    }

    fun setRegNumber(regNumber: String) {
        device.registration_number = regNumber
    }

    fun setObjectOwner(owner: String) {
        device.object_owner = owner
    }

    /**
     * The value shown as km per liter is kept in fuel_quantity, and getKmPerLiter reads it from
     * the same field.
     */
    fun setKmPerLiter(kmPerLiter: String) {
        device.fuel_quantity = kmPerLiter
    }

    fun setCostPerLiter(costPerLiter: String) {
        device.fuel_price = costPerLiter
    }

    fun setAdditionalNote(additionalNote: String) {
        device.additional_notes = additionalNote
    }

    fun setMinMovingSpeed(minMovingSpeed: Int) {
        device.min_moving_speed = minMovingSpeed
    }

    /**
     * The minimum fuel difference is stored in min_fuel_fillings.
     */
    fun setMinFuelDiff(minFuelDiff: Int) {
        device.min_fuel_fillings = minFuelDiff
    }

    fun setMinFuelThefts(minFuelThefts: Int) {
        device.min_fuel_thefts = minFuelThefts
    }

    fun setTailLength(length: Int) {
        device.tail_length = length
    }

    fun setTailColor(color: String) {
        device.tail_color = color
    }

//**********************************************************************************************************************************************
//   GET FIELDS DATA
//**********************************************************************************************************************************************

    fun getDeviceName(): String? {
        return device.name
    }

    fun getDeviceImei(): String {
        return device.imei
    }

    fun getDeviceExpirationDate(): String {
        return device.expiration_date
    }

    fun getDeviceSimNumber(): String {
        return device.sim_number
    }

    fun getDeviceModel(): String {
        return device.device_model
    }

    fun getDevicePlateNumber(): String {
        return device.plate_number
    }

    fun getDeviceVin(): String {
        return device.vin
    }

    fun getRegNumber(): String {
        return device.registration_number
    }

    fun getObjectOwner(): String {
        return device.object_owner
    }

    fun getKmPerLiter(): String {
        return device.fuel_quantity
    }

    fun getCostPerLiter(): String {
        return device.fuel_price
    }

    fun getAdditionalNotes(): String {
        return device.additional_notes
    }

    fun getMinMovingSpeed(): Int {
        return device.min_moving_speed
    }

    fun getDeviceMinFuellDiff(): Int {
        return device.min_fuel_fillings
    }

    fun getMinFuelThefts(): Int {
        return device.min_fuel_thefts
    }

    fun getTailColor(): String {
        return device.tail_color
    }

    fun getTailLength(): Int {
        return device.tail_length
    }

    /**
     * Looks the title up by id in the loaded list. If measurement_id 2 matches an entry with id 2,
     * that entry's title is returned; no match, including before loading, gives "Default".
     */
    fun getMeasurement(): String {
        return measurement.firstOrNull { it.id == device.fuel_measurement_id }?.title ?: "Default"
    }
    /**
     * A non-zero timezone_id yields the matching title, or an empty string when no loaded zone has
     * that id; an id of 0 yields "Default".
     */
    fun getTimeAdjust(): String {
        if (device.timezone_id != 0) {
            return timezones.firstOrNull { it.id == device.timezone_id }?.title ?: ""
        } else {
            device.timezone_id = 0
        }
        return "Default"
    }
    /**
     * Returns "Ungrouped" for group_id 0 or an unknown id. The loop does not stop at the first
     * match, so with duplicate ids the last match's title wins.
     */
    fun getGroup(): String {
        var group = "Ungrouped"
        if (device.group_id!= 0) {
            for (deviceGroup in devicesGroups) {
                if (deviceGroup.id == device.group_id) {
                    group = deviceGroup.title
                }
            }
        }
        return group
    }

    /**
     * position must be an index into getMeasurementTitles; an index outside the loaded list, for
     * example before prepareFieldsData finishes, throws IndexOutOfBoundsException.
     */
    fun setMeasurnametsId(position: Int) {
        Log.e("device", "Selected measurement --->>> Title: ${measurement[position].title} Id: ${measurement[position].id}")
        device.fuel_measurement_id = measurement[position].id
    }

    /**
     * Same indexing rule as above, against the list in the order of getTimezonesTitles.
     */
    fun setTimeAdjust(position: Int) {
        Log.e("device", "Selected timezone --->>> Title: ${timezones[position].title} Id: ${timezones[position].id}")
        device.timezone_id = timezones[position].id
    }

    /**
     * position indexes getDevicesGroupsTitles, whose order matches devicesGroups.
     */
    fun setDeviceGroup(position: Int) {
        val group = devicesGroups[position]
        Log.e("device", "Selected group --->>> Title: ${group.title} Id: ${group.id}")
        device.group_id = group.id
    }

    fun getDeviceId(): Int {
        return deviceID
    }
    //**********************************************************************************************************************************************
//   GET ICON ID AND TYPE
//**********************************************************************************************************************************************

    fun getDeviceIconId(): Int {
        return device.icon_id
    }

    /**
     * The icon type and id are always set together, so the model never carries an id from one icon
     * type with another type.
     */
    fun setDeviceIconId(type: String, iconId: Int) {
        Log.e("iconId", "id:::: $iconId")
        Log.e("iconId", "type:::: $type")
        device.device_icons_type = type
        device.icon_id = iconId
    }

//**********************************************************************************************************************************************
//   GET ARROW FIELDS DATA
//**********************************************************************************************************************************************

    fun setDeviceArrowInfo(arrowData: ArrowsColorsModel) {
        setDeviceIconId("arrow", arrowData.icon_id)
        device.icon_engine = arrowData.icon_engine
        device.icon_moving = arrowData.icon_moving
        device.icon_offline = arrowData.icon_offline
        device.icon_stopped = arrowData.icon_stopped

        Log.e("arrow", "setup finished, exmpl: engine color ${device.icon_engine}")
    }

    fun getDeviceArrowColorModel(): ArrowsColorsModel {
        // Starts from the model's own defaults and overwrites only the colors that are non-empty,
        // so an unset color keeps the default. The icon id is not copied.
        var colorsModel = ArrowsColorsModel()

        if (device.icon_engine != "") {
            colorsModel.icon_engine = device.icon_engine
        }
        if (device.icon_moving != "") {
            colorsModel.icon_moving = device.icon_moving
        }
        if (device.icon_offline != "") {
            colorsModel.icon_offline = device.icon_offline
        }
        if (device.icon_stopped != "") {
            colorsModel.icon_stopped = device.icon_stopped
        }

        return colorsModel
    }

//**********************************************************************************************************************************************
//   SEND DATA (UPDATE/EDIT/SEND) TO SERVER
//**********************************************************************************************************************************************

    fun getDeviceCreationModel(): DeviceCreationModel {
        // Returns the live instance, so changes made by the caller also change what the getters
        // report.
        return device
    }

    /**
     * The device parameter hides the field of the same name; whichever model the caller passes is
     * what gets sent.
     */
    fun updateDevice(deviceId: Int, device: DeviceCreationModel) {
        val mapper = ObjectMapper()
        // Jackson turns the model's properties into a key/value map, which toMap copies before it
        // goes into the request.
        val map= mapper.convertValue(device, Map::class.java) as Map<String, Any>

        // enqueue returns at once, and the request runs asynchronously. onFailure covers a request
        // that failed without a response; an HTTP error status still arrives in onResponse.
        NetworkingManager().editDevice(deviceId, map.toMap()).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                viewModel.setErrorMessage(t.localizedMessage)
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                handleResponse(response)
            }
        })
    }

    fun createDevice(device: DeviceCreationModel) {
        val mapper = ObjectMapper()
        // The cast allows null values here, so properties that are null are kept in the map that
        // is sent.
        val map = mapper.convertValue(device, Map::class.java) as Map<String, Any?>

        NetworkingManager().createDevice(map.toMap()).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                handleResponse(response)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                viewModel.setErrorMessage(t.localizedMessage)
            }
        })
    }

    /**
     * A successful status sets the call response to true. Otherwise the error body, when present,
     * is turned into a message by NetworkingHelper; with no body the generic something_wrong
     * string is reported.
     */
    private fun handleResponse(response: Response<Void>) {
        if (response.isSuccessful) {
            viewModel.setCallResponse(true)
        } else {
            val error = response.errorBody()

            error?.let {
                viewModel.setErrorMessage(NetworkingHelper.handleErrorBody(it))
            } ?: run {
                viewModel.setErrorMessage(appContext.getString(R.string.something_wrong))
            }
        }
    }

}
