/*
 * Holds the state of the add/edit device form for the activity and its screens. It forwards almost
 * every field read and write to an AddEditObjectsRepository, which is built with a reference to
 * this view model. It exposes four LiveData streams: save-button validity, call result, error
 * message and the device being edited. Field options are prepared as soon as the instance is
 * built. Saving goes through updateDevice or createDevice. Outcomes reach the activity only
 * through setCallResponse and setErrorMessage.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.repository.AddEditObjectsRepository
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DeviceCreationModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.util.regex.Pattern

class AddEditSharedViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * The repository gets this instance, so it can reach the public setters below, such as
     * setErrorMessage and setCallResponse.
     */
    private val repository = AddEditObjectsRepository(app, this)
    private val saveButtonStatus = MutableLiveData<Boolean>()
    private val callStatus = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()
    private val editingDevice = MutableLiveData<Device>()


    init {
        // Runs once per view model instance, so field data is prepared before any screen reads
        // titles or values.
        repository.prepareFieldsData()
    }

    fun checkColor(color: String): Boolean {
        // Only lowercase hex with exactly 3, 6 or 8 digits after '#' matches the whole string. For
        // example, "#a1b2c3" passes, while "#A1B2C3" and "#abcd" fail. The pattern is compiled
        // again on every call.
        return Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})").matcher(color).matches()
    }

    /**
     * The order matters. The repository is loaded first and validity is recomputed next, so
     * observers of editingDevice read values that are already in place. Null is passed on to the
     * repository unchanged.
     */
    fun setEditingDevice(device: Device?) {
        repository.setEditingDevice(device)
        updateSaveButtonStatus()
        editingDevice.value = device
    }

    /** The device being edited, once its values are in the form. */
    fun observeEditingDevice(): MutableLiveData<Device> {
        return editingDevice
    }

    fun setDeviceName(name: String) {
        repository.setDeviceName(name)
        updateSaveButtonStatus()
    }


    private fun updateSaveButtonStatus() {
        // Name must be non-null and non-empty, and the IMEI non-empty. Only setDeviceName,
        // setDeviceImei and setEditingDevice recompute this, so other setters leave the button
        // state unchanged.
        val isValid = (getDeviceName() != null && getDeviceName() != "") && getDeviceImei() != ""
        // Setting the value must happen on the main thread; it notifies the activity, which shows
        // or hides the save FAB.
        saveButtonStatus.value = isValid
    }

    fun observeSaveButtonStatus(): MutableLiveData<Boolean> {
        return saveButtonStatus
    }

    fun setDeviceImei(imei: String) {
        repository.setDeviceImei(imei)
        updateSaveButtonStatus()
    }

    /**
     * Unlike the name and IMEI setters, this and the setters below do not touch saveButtonStatus.
     */
    fun setDeviceExpirationDate(expirationDate: String) {
        repository.setDeviceExpirationDate(expirationDate)
    }

    fun setDeviceSimNumber(simNr: String) {
        repository.setDeviceSimNumber(simNr)
    }

    fun setDeviceModel(deviceModel: String) {
        repository.setDeviceModel(deviceModel)
    }

    fun setVin(vin: String) {
        repository.setVin(vin)
    }

    fun setRegNumber(regNumber: String) {
        repository.setRegNumber(regNumber)
    }

    fun setObjectOwner(owner: String) {
        repository.setObjectOwner(owner)
    }

    fun setKmPerLiter(kmPerLiter: String) {
        repository.setKmPerLiter(kmPerLiter)
    }

    fun setCostPerLiter(costPerLiter: String) {
        repository.setCostPerLiter(costPerLiter)
    }

    fun setPlateNumber(plateNr: String) {
        repository.setPlateNumber(plateNr)
    }

    fun setAdditionalNote(note: String) {
        repository.setAdditionalNote(note)
    }

    fun setMinFuelDiff(minFuelDiff: Int) {
        repository.setMinFuelDiff(minFuelDiff)
    }

    fun setMinFuelThefts(minFuelThefts: Int) {
        repository.setMinFuelThefts(minFuelThefts)
    }

    fun setMinMovingSpeed(minMovingSpeed: Int) {
        repository.setMinMovingSpeed(minMovingSpeed)
    }

    fun setTailLength(length: Int) {
        repository.setTailLength(length)
    }

    fun setTailColor(color: String) {
        repository.setTailColor(color)
    }

    /**
     * The only nullable getter; updateSaveButtonStatus treats null the same as an empty name.
     */
    fun getDeviceName(): String? {
        return repository.getDeviceName()
    }

    fun getDeviceImei(): String {
        return repository.getDeviceImei()
    }

    fun getDeviceExpirationDate(): String {
        return repository.getDeviceExpirationDate()
    }

    fun getDeviceSimNumber(): String {
        return repository.getDeviceSimNumber()
    }

    fun getDeviceModel(): String {
        return repository.getDeviceModel()
    }

    fun getDevicePlateNumber(): String {
        return repository.getDevicePlateNumber()
    }

    fun getDeviceVin(): String {
        return repository.getDeviceVin()
    }

    fun getRegNumber(): String {
        return repository.getRegNumber()
    }

    fun getObjectOwner(): String {
        return repository.getObjectOwner()
    }

    fun getKmPerLiter(): String {
        return repository.getKmPerLiter()
    }

    fun getCostPerLiter(): String {
        return repository.getCostPerLiter()
    }

    fun getAdditionalNotes(): String {
        return repository.getAdditionalNotes()
    }

    fun getMinMovingSpeed(): Int {
        return repository.getMinMovingSpeed()
    }

    fun getDeviceMinFuellDiff(): Int {
        return repository.getDeviceMinFuellDiff()
    }

    fun getMinFuelThefts(): Int {
        return repository.getMinFuelThefts()
    }


    fun getTailColor(): String {
        return repository.getTailColor()
    }

    fun getTailLength(): Int {
        return repository.getTailLength()
    }


    fun getMeasurement(): String {
        return repository.getMeasurement()
    }

    fun getTimeAdjust(): String {
        return repository.getTimeAdjust()
    }

    /**
     * Takes a list position rather than a value, like setTimeAdjust and setDeviceGroup below.
     */
    fun setMeasurnametsId(position: Int) {
        repository.setMeasurnametsId(position)
    }

    fun getDevicesGroupsTitles(): List<String> {
        return repository.getDevicesGroupsTitles()
    }

    fun getMeasurementTitles(): List<String> {
        return repository.getMeasurementTitles()
    }

    fun setTimeAdjust(position: Int) {
        repository.setTimeAdjust(position)
    }

    fun getGroup(): String {
        return repository.getGroup()
    }

    fun setDeviceGroup(position: Int) {
        repository.setDeviceGroup(position)
    }

    fun getTimezoneTitles(): List<String> {
        return repository.getTimezonesTitles()
    }

    /**
     * The activity treats 0 as "no existing device" and calls createDevice instead of
     * updateDevice.
     */
    fun getDeviceId(): Int {
        return repository.getDeviceId()
    }

    fun getDeviceIconId(): Int {
        return repository.getDeviceIconId()
    }

    fun setDeviceIconId(type: String, iconId: Int) {
        repository.setDeviceIconId(type, iconId)
    }

    fun setDeviceArrowIconData(arrowData: ArrowsColorsModel) {
        repository.setDeviceArrowInfo(arrowData)
    }

    fun getDeviceArrowInfo(): ArrowsColorsModel {
        return repository.getDeviceArrowColorModel()
    }

    fun getDeviceInfo(): DeviceCreationModel {
        return repository.getDeviceCreationModel()
    }


    /**
     * Returns nothing. The activity learns the outcome only through callStatus and errorMessage.
     */
    fun updateDevice(deviceId: Int, device: DeviceCreationModel) {
        repository.updateDevice(deviceId, device)
    }

    fun createDevice(device: DeviceCreationModel) {
        repository.createDevice(device)
    }

    /**
     * A null message is ignored by the activity's observer, while an empty one shows a generic
     * error toast.
     */
    fun setErrorMessage(message: String?) {
        errorMessage.value = message
    }

    /**
     * True makes the activity finish; false changes nothing on screen.
     */
    fun setCallResponse(status: Boolean) {
        callStatus.value = status
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun observeCallStatus(): MutableLiveData<Boolean> {
        return callStatus
    }
}
