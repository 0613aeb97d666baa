/*
 * Holds the shared state for the device icon selection screen as LiveData: icon data, navigation
 * fragments, chosen icon ids, the list of arrow colours and the arrow colour choices. The selected
 * icon id and the colour for each device state are handed to IconSelectRepository, and the getters
 * read them back from there. Arrow choices reach observeArrowInfo observers only when
 * saveArrowsSelections copies the repository's model into arrowsColorsModel.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsType

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class IconSelectViewModel(application: Application): AndroidViewModel(application) {
    /**
     * The repository receives this view model as well as the application; methods below with no
     * LiveData of their own only forward to it.
     */
    private val repository = IconSelectRepository(application,this)
    private val iconsInfo = MutableLiveData<IconsDataModel>()
    private val arrowsColorsModel = MutableLiveData<ArrowsColorsModel>()
    /**
     * Public and mutable, so callers can write it directly as well as through setNavigationMap.
     */
    val navFragments = MutableLiveData<HashMap<String, Fragment>>()
    private val selectedIconIdFinal = MutableLiveData<HashMap<Int, String>>()
    val arrowColorsList = MutableLiveData<List<String>>()
    private val arrowDataFromIntent = MutableLiveData<ArrowsColorsModel>()

    /** Sets the id of the icon the user has selected */
    fun setSelectedIconId(id: Int){
        repository.setSelectedIconId(id)
    }

    /** Returns the id of currently selected icon */
    fun getSelectedIconId(): Int{
        return repository.getSelectedIconId()
    }

    fun setIconsInfo(iconsInfoModel: IconsDataModel){
        iconsInfo.value = iconsInfoModel
    }

    fun observeIconsInfo(): MutableLiveData<IconsDataModel>{
        return iconsInfo
    }

    /** Creates fragments for icons navigation */
    fun setNavFragments(iconsType: IconsType){
        // Only asks the repository to build the fragments; navFragments changes only when
        // setNavigationMap is called.
        repository.prepareNavFragments(iconsType)
    }

    /** Set the navigation fragments */
    fun setNavigationMap(map: HashMap<String, Fragment>){
        navFragments.value = map
    }

    /** Save in view model selected icon ids */
    fun setSelectedIconIdForResult(selectedIconIds: HashMap<Int, String>?){
        // A null map is stored as it is, so observers of observeSelectedIconId must handle null.
        selectedIconIdFinal.value = selectedIconIds
    }

    /** Observe selected icon ids */
    fun observeSelectedIconId(): MutableLiveData<HashMap<Int, String>>{
        return selectedIconIdFinal
    }

    fun setArrowColorsList(list: List<String>){
        arrowColorsList.value = list
    }

    /** Starts setting arrow data */

    fun setDeviceMovingColor(color: String){
        repository.setDeviceMovingColor(color)
    }

    fun setDeviceStoppedColor(color: String){
        repository.setDeviceStoppedColor(color)
    }

    fun setDeviceEngineIdleColor(color: String){
        repository.setDeviceEngineIdleColor(color)
    }

    fun setDeviceOfflineColor(color: String){
        repository.setDeviceOfflineColor(color)
    }

    fun observeArrowInfo(): MutableLiveData<ArrowsColorsModel>{
        return arrowsColorsModel
    }

    private fun setArrowsInfo(arrowsInfo: ArrowsColorsModel?){
        arrowsColorsModel.value = arrowsInfo
    }

    fun saveArrowsSelections(){
        // Publishes the repository's current model, which may be null, to observeArrowInfo
        // observers; colour picks stay unpublished until this runs.
        setArrowsInfo(repository.getArrowsColorModel())
    }

    /** Data for arrows are received from intent */
    fun setArrowInfo(arrowData: ArrowsColorsModel){
        // Passes the intent data to the repository and also publishes it on its own LiveData,
        // which ArrowFragment observes to label its buttons; observeArrowInfo is not touched here.
        repository.setArrowsInfoFromIntent(arrowData)
        arrowDataFromIntent.value = arrowData
    }

    fun observeArrowInfoFromIntent(): MutableLiveData<ArrowsColorsModel>{
        return arrowDataFromIntent
    }
}
