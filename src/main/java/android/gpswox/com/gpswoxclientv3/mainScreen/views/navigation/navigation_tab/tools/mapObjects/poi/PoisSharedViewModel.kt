/*
 * Holds the POI screen state shared between views: the fetched list, the selected POI, an editable
 * draft, an error message and a dismiss flag, all except the draft exposed as LiveData. Views call
 * in to edit the draft and start requests. PoisRepository is built with this instance and calls
 * back into the setters and list updaters with the results. After a successful delete, update or
 * create, the list is re-sorted newest first and dissmissNeeded becomes true.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PoisSharedViewModel(app: Application) : AndroidViewModel(app) {
    private val repo: PoisRepository = PoisRepository(this, app)
    /**
     * Starts false and is set true after each successful list change; nothing here resets it.
     */
    val dissmissNeeded: MutableLiveData<Boolean> = MutableLiveData()
    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    private val selectedPoi: MutableLiveData<MapIcon> = MutableLiveData()
    private val poisList: MutableLiveData<List<MapIcon>> = MutableLiveData()
    /**
     * The draft being edited. A null passed to setSavingObject swaps in a fresh instance, but a
     * non-null POI is copied field by field into the current one, so earlier references from
     * getSavingObject see those edits.
     */
    private var savingObject: MapIcon = MapIcon()

    init {
        dissmissNeeded.value = false
    }

    fun changeActiveStatus(item: MapIcon){
        repo.updatePoiActiveStatus(item)
    }
    fun fetchUserPois(){
        repo.fetchUserPois()
    }

    fun setGlobalActivityError(message: String) {
        errorMessage.value = message
    }

    /**
     * Returns the mutable holder itself, so observers could also write to it.
     */
    fun observeGlobalErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun setUserPoisList(itemsList: List<MapIcon>) {
        poisList.value = itemsList
    }

    fun observeUserPoisList(): MutableLiveData<List<MapIcon>>{
        return poisList
    }

    fun setSelectedPoi(selectedItem: MapIcon?){
        // Accepts null to clear the selection.
        selectedPoi.value = selectedItem
    }

    fun observeSelectedItem(): MutableLiveData<MapIcon>{
        return selectedPoi
    }

    fun setSavingObject(poi: MapIcon?) {
        // Null starts a fresh default MapIcon draft.
        if(poi == null) savingObject = MapIcon()
        else {
            // This also writes the converted coordinates into the passed POI itself, not only into
            // the draft.
            poi.actualPositionJson = getCorrectLatLng(poi.coordinates)
            // Copying field by field keeps the draft separate from the list entry, so the shown
            // list changes only when a save succeeds.
            savingObject.name = poi.name
            savingObject.mapIcon = poi.mapIcon
            savingObject.updatedAt = poi.updatedAt
            savingObject.active = poi.active
            savingObject.description = poi.description
            savingObject.mapIconId = poi.mapIconId
            savingObject.actualPositionJson = poi.actualPositionJson
            savingObject.coordinates = poi.coordinates
            savingObject.id = poi.id
            savingObject.createdAt = poi.createdAt
            savingObject.userId = poi.userId
        }
    }

    fun getSavingObject(): MapIcon {
        return savingObject
    }

    fun deletePoi() {
        // An empty id means the draft was never saved on the server, so no request is sent.
        if (savingObject.id.isNotEmpty()) {
            repo.deletePoi(savingObject)
        }
    }

    fun updatePoisListAfterDelete(item: MapIcon) {
        val list = poisList.value?.toMutableList()
        // removeAll drops every entry with that id, duplicates included. If no list was loaded,
        // poisList becomes null, yet dissmissNeeded still turns true.
        list?.removeAll { it.id == item.id }
        poisList.value = list?.sortedByDescending { it.updatedAt }
        dissmissNeeded.value = true
    }

    private fun getCorrectLatLng(coordinates: String): String {
        // Backslashes are removed first and then the keys are renamed, e.g. {"lat":1,"lng":2}
        // becomes {"latitude":1,"longitude":2}.
        return coordinates.replace ("\\", "").replace("lat", "latitude").replace("lng", "longitude")
    }

    fun setSavingObjectLatLng(locationJson: String) {
        // Keeps both forms: actualPositionJson with latitude/longitude keys, and coordinates with
        // the lat/lng keys the repository sends.
        savingObject.actualPositionJson = locationJson
        savingObject.coordinates =  locationJson.replace("latitude", "lat").replace("longitude", "lng")
    }

    fun savePoi() {
        // A non-empty id means an existing POI, which is updated; otherwise a create request is
        // sent, and its reply sets the id.
        if (savingObject.id.isNotEmpty()) {
            repo.updatePoi(savingObject)
        } else {
            repo.saveNewPoi(savingObject)
        }
    }

    fun updatePoisList(savingObject: MapIcon) {
        val calender = Calendar.getInstance()
        val currentDateTime = calender.time
        // With zero-padded fields running from year down to seconds, string order matches time
        // order, so the sort below puts the newest entry first.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The local clock stamps the draft rather than any time from the server.
        savingObject.updatedAt = dateFormat.format(currentDateTime)
        savingObject.active = "1" // 1 if active

        val list = poisList.value?.toMutableList()
        // Matching by id replaces the edited entry; a new POI is appended. The list gets a copy,
        // so later edits of the draft leave the row alone.
        val modelToRemove = list?.firstOrNull { it.id == savingObject.id }
        if (modelToRemove != null) {
            list?.remove(modelToRemove)
        }
        list?.add(savingObject.copy())
        // With no list loaded yet, nothing is stored and the dismiss flag stays as it was, unlike
        // the delete path.
        if (list != null) {
            poisList.value = list.sortedByDescending { it.updatedAt }
            dissmissNeeded.value = true
        }
    }

}
