/*
 * Sits between the main screen's view model and two data sources. It fetches through the remote
 * source, stores and reads through the local source, and publishes results to the shared view
 * model. Both sources are built in init with a reference back to this repository. Result methods
 * such as setDevicesResult, setGeofencesResult and setDevicesMarkersList save each list locally
 * and forward it to the shared view model. Any method that touches sharedViewModel needs the
 * two-argument constructor.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.repositorys

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Local.LocalMapActivityData
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Remote.RemoteMapActivityData
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class MainScreenRepository(val app: Application)
{
    private val remoteMapActivityData: RemoteMapActivityData
    private val localMapActivityData: LocalMapActivityData

    /**
     * Set only by the secondary constructor; with the one-argument constructor, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: MainFragmentsSharedViewModel
    /**
     * Runs before the secondary constructor body, so the sources receive this repository while
     * sharedViewModel is still unset and must not call back into it during construction.
     */
    init{
        remoteMapActivityData = RemoteMapActivityData(app,this@MainScreenRepository)
        localMapActivityData = LocalMapActivityData(app,this@MainScreenRepository)
    }

    constructor(app: Application, sharedViewModel: MainFragmentsSharedViewModel) : this(app) {
        this.sharedViewModel = sharedViewModel
    }

    fun getMapType(): Int{
        return localMapActivityData.selectedMapType
    }

    fun setMapType(mapType: Int){
        localMapActivityData.selectedMapType = mapType
    }

    fun getMapTypes(): MutableLiveData<List<SelectableTypeImage>> {
        return localMapActivityData.mapTypes
    }

    fun setMapTypes(list: List<SelectableTypeImage>){
        localMapActivityData.setMapTypes(list)
    }

    /**
     * JvmSuppressWildcards makes Java callers see a plain Fragment value type rather than a
     * wildcard.
     */
    fun getNavFragmentsMap(): HashMap<String, @JvmSuppressWildcards Fragment>{
        return localMapActivityData.navFragmentsMap
    }

    fun getMapUtilities(): MutableLiveData<List<SelectableTypeImage>>{
        return localMapActivityData.mapUtilities
    }

    fun updateUtilitiesSelections(item: SelectableTypeImage){
        localMapActivityData.updateUtilitiesSelections(item)
    }

    fun geofencesStatus(): MutableLiveData<Boolean> {
        return localMapActivityData.geofencesStatus()
    }

    fun tailsStatus(): MutableLiveData<Boolean>{
        return localMapActivityData.tailsStatus()
    }

    fun fetchGeofences(){
        remoteMapActivityData.getGeofences()
    }

    fun fetchDevices() {
        remoteMapActivityData.getDevices()
    }

    fun setDevicesResult(itemsList: List<DevicesCallResult>) {
        localMapActivityData.saveDevices(itemsList)
        sharedViewModel.setDevicesDataList(itemsList)
        // Edit info is requested for the first device of the first group. With no groups, or an
        // empty first group, id 0 is sent.
        remoteMapActivityData.fetchDevicesEditInfo(if (itemsList.isNotEmpty() && itemsList[0].items.isNotEmpty()) itemsList[0].items[0].id else 0)
    }

    fun setGeofencesResult(geofencesItems: List<Geofence>) {
        localMapActivityData.saveGeofences(geofencesItems)
        sharedViewModel.setGeofences(geofencesItems)
    }

    fun setErrorMessage(localizedMessage: String?) {
        sharedViewModel.setErrorMessgae(localizedMessage)
    }

    fun fetchDevicesFromDatabase() {
        localMapActivityData.fetchDevices()
    }

    fun fetchGeofencesFromDatabase() {
        localMapActivityData.fetchGeofences()
    }

    fun saveEditDeviceResult(body: EditDeviceResponse) {
        localMapActivityData.saveEditDeviceResponse(body)
    }

    fun prepareDevicesForMarkers(itemsList: List<DevicesCallResult>) {
        localMapActivityData.prepareDevicesForMarkers(itemsList)
    }

    /**
     * Saves the flat device list locally, then publishes the same list to the shared view model.
     */
    fun setDevicesMarkersList(listOfDevices: List<Device>) {
        localMapActivityData.saveIndividualDevices(listOfDevices)
        sharedViewModel.setDevicesMarkersList(listOfDevices)
    }

    fun updateDevicesRequest() {
        remoteMapActivityData.updateDevicesRequest()
    }

    /**
     * The selected device is refreshed first. The merge into the grouped list runs only when the
     * shared view model already holds a devices call result; otherwise the update is not merged.
     */
    fun onDevicesUpdated(updatedDevicesList: List<Device>) {
        updateSelectedDevice(updatedDevicesList)

        sharedViewModel.getDevicesCallResult().value?.let {
            localMapActivityData.getUpdatedList(updatedDevicesList.toMutableList(), it)
        }
    }

    /**
     * Example: a selected id of 12 and an updated list holding id 12 publish that entry. A null or
     * non-positive selection, or no match, leaves the selection unchanged.
     */
    private fun updateSelectedDevice(updatedDevicesList: List<Device>) {
        val selectedDeviceId = sharedViewModel.observeSelectedDevice().value?.id

        if (selectedDeviceId != null && selectedDeviceId > 0) {
            val deviceFromUpdatedList = updatedDevicesList.firstOrNull { it.id == selectedDeviceId }

            deviceFromUpdatedList?.let {
                if (it.id > 0) {
                    sharedViewModel.setSelectedUpdatedDevice(it)
                }
            }
        }
    }

    /**
     * Publishes before saving, the reverse of setDevicesResult, and sends no edit-info request.
     */
    fun setUpdatedDevicesWithGroups(fullList: List<DevicesCallResult>) {
        sharedViewModel.setDevicesDataList(fullList)
        localMapActivityData.saveDevices(fullList)
    }

    fun fetchUserPois() {
        remoteMapActivityData.fetchUserPois()
    }

    /**
     * Passes straight to getPoisWithIcons with no filtering.
     */
    fun prepareUserPoisList(itemsList: List<MapIcon>) {
        getPoisWithIcons(itemsList)
    }

    fun getPoisWithIcons(itemsList: List<MapIcon>){

        // Starts at 1, so all icons are done once counter - 1 equals the number of items with an
        // icon address; a failed load counts as done, and a list with none is published at once.
        var counter = 1
        val toLoad = itemsList.count { it.mapIcon.url != "" }

        val poiList = mutableListOf<MapIcon>()
        // With no icon addresses, the empty list is published here and the loop starts no loads.
        if (toLoad == 0) sharedViewModel.setLoadedPoisList(poiList)

        for ( item in itemsList ){

            val iconUrl = item.mapIcon.url

            if ( iconUrl != "" ) {
                // Requests each bitmap at 78 by 78 pixels. Glide calls these callbacks on the main
                // thread, so counter and poiList change one call at a time.
                val processing = object : CustomTarget<Bitmap>( 78, 78) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {

                        val newIconPoi = item.copy(
                            iconDescriptor = BitmapDescriptorFactory.fromBitmap(resource)
                        )

                        // Entries land in completion order rather than input order, and items
                        // without an address never get here.
                        poiList.add(newIconPoi)
                        countLoadDone()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        countLoadDone()
                    }

                    private fun countLoadDone() {
                        counter = counter + 1
                        // Example: two addresses give toLoad 2. The callbacks lift counter to 2
                        // and then 3, and only at 3 is the list published, holding whichever loads
                        // succeeded.
                        if (counter - 1 == toLoad){
                            sharedViewModel.setLoadedPoisList(poiList)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                }
                // Using the application context ties these loads to no activity or fragment
                // lifecycle, so they keep running after a screen closes.
                Glide.with(app)
                    .asBitmap()
                    .load(iconUrl)
                    .into(processing)
            }
        }
    }

    fun getPoisObserver(): MutableLiveData<Boolean> {
        return localMapActivityData.poisStatus()
    }
}
