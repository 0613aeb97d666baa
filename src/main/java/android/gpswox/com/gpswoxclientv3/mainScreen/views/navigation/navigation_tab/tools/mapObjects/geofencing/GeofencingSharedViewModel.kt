/*
 * Holds the geofence list, the current selection, an editable draft and the latest error for the
 * geofencing screens, exposing them as LiveData. Requests go out through GeofencingRepository,
 * whose callbacks come back into setGeofences, setGlobalActivityError,
 * updateAfterGeofenceOperation and updateAfterDelete. The draft in geofenceForSave is filled by
 * setSelectedGeofence and sent by saveGeofence or deleteGeofence. After a successful save it is
 * replaced with an empty Geofence.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GeofencingSharedViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The repository is built with this during construction. It only stores the reference and
     * calls back later from network callbacks, by which time the other fields are set.
     */
    private val repo = GeofencingRepository(this, app)
    private val errorMessage = MutableLiveData<String>()
    /**
     * Starts false, and this class sets it only to true: after a save when a list is loaded, and
     * after every delete.
     */
    val updateCreateDismissNeeded = MutableLiveData<Boolean>(false)
    private val geofences = MutableLiveData<List<Geofence>>()
    private val selectedGeofence = MutableLiveData<Geofence>()
    var geofenceForSave = Geofence()
    fun fetchGeofences() {
        repo.fetchGeofences()
    }

    fun setGlobalActivityError(message: String) {
        errorMessage.value = message
    }

    fun observeGlobalActivityError(): MutableLiveData<String> {
        return errorMessage
    }

    fun setGeofences(geof: List<Geofence>) {
        geofences.value = geof
    }

    fun observeGeofences(): MutableLiveData<List<Geofence>> {
        return geofences
    }

    fun changeGeofenceActiveStatus(onActiveChangedItem: Geofence) {
        repo.changeGeofenceActiveStatus(onActiveChangedItem)
    }

    /**
     * A null selection starts a fresh draft.
     */
    fun setSelectedGeofence(selected: Geofence?) {
        selectedGeofence.value = selected
        if (selected != null) {
            addToSaveObject(selected)
        } else geofenceForSave = Geofence()
    }

    private fun addToSaveObject(selected: Geofence) {
        geofenceForSave.name = selected.name
        geofenceForSave.active = selected.active
        geofenceForSave.id = selected.id
        // The coordinates are parsed and then serialized again with Gson, so the draft holds that
        // JSON form rather than the raw server string. selected.coordinates must be non-null.
        geofenceForSave.coordinates = Gson().toJson(LocationHelper.parseCoordinatesJson(selected.coordinates!!))
        geofenceForSave.createdAt = selected.createdAt
        geofenceForSave.groupId = selected.groupId
        geofenceForSave.polygonColor = selected.polygonColor
        geofenceForSave.radius = selected.radius
        geofenceForSave.type = selected.type
        geofenceForSave.updatedAt = selected.updatedAt
        geofenceForSave.userId = selected.userId
    }

    fun observeSelectedGeofence(): MutableLiveData<Geofence> {
        return selectedGeofence
    }

    fun saveGeofence() {
        // Both null and 0 count as new. An id of 0 or null creates a geofence, while an id of 15
        // updates geofence 15.
        if (geofenceForSave.id != null && geofenceForSave.id != 0) {
            repo.updateGeofence(geofenceForSave)
        } else {
            repo.createNewGeofence(geofenceForSave)
        }
    }

    fun updateAfterGeofenceOperation(geof: Geofence) {
        val current = Calendar.getInstance()
        // The timestamp uses device local time, and the sort below reads updatedAt.
        geof.updatedAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(current.time)

        // Every saved geofence is marked active (1) in the list, whatever value the draft held.
        geof.active = 1
        // The list keeps the server's lat/lng form, which parseCoordinatesJson reads.
        geof.coordinates = geof.coordinates?.replace("latitude", "lat")?.replace("longitude", "lng")

        // Any entry with the same id is dropped and the saved one appended. An update therefore
        // replaces its entry, while the fresh id from a create just adds one.
        val list = geofences.value?.toMutableList()
        val toDelete = list?.find { it.id == geof.id }
        if (toDelete != null) {
            list?.remove(toDelete)
        }
        list?.add(geof)
        // The saved draft now belongs to the list; later edits go into a new draft.
        geofenceForSave = Geofence()
        if (list != null) {
            // The list is ordered newest updatedAt first, putting the just-stamped entry on top.
            // With no list loaded, nothing is published and the flag is untouched, though the
            // draft was already reset.
            geofences.value = list.sortedWith(compareByDescending { LocationHelper.timeStampFromLocalDate(it.updatedAt) })
            updateCreateDismissNeeded.value = true
        }
    }

    fun deleteGeofence() {
        if (geofenceForSave.id != null)
            repo.deleteGeofence(geofenceForSave)
    }

    fun updateAfterDelete(geof: Geofence) {
        val list = geofences.value?.toMutableList()
        val toDelete = list?.find { it.id == geof.id }
        // If no entry matches, toDelete is null and the list stays unchanged.
        list?.remove(toDelete)
        geofences.value = list?.sortedWith(compareByDescending { LocationHelper.timeStampFromLocalDate(it.updatedAt) })
        updateCreateDismissNeeded.value = true
    }
}
