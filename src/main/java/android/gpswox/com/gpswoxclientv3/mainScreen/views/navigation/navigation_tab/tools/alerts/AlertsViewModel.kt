/*
 * Holds the alert list and the latest error message as LiveData for the screen. It forwards user
 * actions to a repository, which calls the setters below once the server replies. After a toggle
 * or a delete, the list is changed locally instead of being reloaded.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class AlertsViewModel(app: Application) : AndroidViewModel(app) {


    /**
     * The repository gets this view model so its callbacks can push results here.
     */
    private val repo = AlertsRepository(app, this)

    private val errorMessage = MutableLiveData<String>()
    private val alertsList = MutableLiveData<List<Alert>>()

    fun getAllAlerts() {
        repo.getAllAlerts()
    }

    fun editActiveStatus(alert: Alert){
        repo.editActiveStatus(alert)
    }

    fun deleteAlert(alert: Alert){
        repo.deleteAlert(alert)
    }
    //errorMessage
    fun setGlobalError(message: String) {
        errorMessage.value = message
    }

    fun observeErrorMessage(): MutableLiveData<String> = errorMessage

    //alertsList

    fun setAlertsList(alerts:List<Alert>){
        alertsList.value = alerts
    }

    fun observeAlertsList(): MutableLiveData<List<Alert>> = alertsList


    // The server flipped the alert, so its row gets the other state.
    fun updateListAfterToggle(alert: Alert) {
        // Rows are matched by equality, so a row with active 1 becomes 0. If no row equals the
        // alert, or the list is still null, nothing changes.
        alertsList.value = alertsList.value?.map { if (it == alert) it.copy(active = if (alert.active == 1) 0 else 1) else it }
    }

    fun updateListAfterDelete(alert: Alert){

        val list = alertsList.value?.toMutableList()
        if (list!=null) {
            list.remove(alert)
            // Orders the remaining rows by id, highest first: ids 3, 7, 5 with 5 deleted become 7,
            // 3.
            list.sortByDescending {
                it.id
            }
            alertsList.value = list

        }


    }
}
