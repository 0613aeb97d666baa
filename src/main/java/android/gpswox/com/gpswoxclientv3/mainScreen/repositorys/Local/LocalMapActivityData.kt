/*
 * Keeps the main map screen's local state. This covers the map type and the tails, geofences and
 * POI toggles, which are held both in LiveData and in preferences through ShPref. It also reads
 * and writes devices, geofences and edit responses in the Room database on background threads
 * through Anko doAsync. Results go back to MainScreenRepository on the main thread, and that
 * repository must be passed through the two-argument constructor first. Device groups flow from
 * prepareDevicesForMarkers into loadMarkersBitmaps, which gives each device a marker descriptor
 * and posts the list to the repository. Toggle changes go from updateUtilitiesSelections through
 * updatePreferences to a setter that updates both the LiveData and the stored flag.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Local

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import java.util.ArrayList
import java.util.HashMap

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * For both constructors the field initializers and the init block run first, so the database
 * handles exist and the three status values are loaded before the secondary constructor assigns
 * mainScreenRepo.
 */
class LocalMapActivityData(private val mContext: Context) {
    companion object {
        /**
         * Held in the companion, so every instance shares one map type list; once it has a value,
         * mapTypes never rebuilds it, and later changes arrive only through setMapTypes.
         */
        var sMutableMapTypesList = MutableLiveData<List<SelectableTypeImage>>()
    }



    /**
     * Per instance, unlike the shared map type list, and filled lazily by mapUtilities.
     */
    private var mapUtilitiesList = MutableLiveData<List<SelectableTypeImage>>()
    /**
     * The three status LiveData objects are returned unchanged by tailsStatus(), geofencesStatus()
     * and poisStatus(), so observers see every value set by setTails, setGeofences and setPoi.
     */
    private var tailsStatus = MutableLiveData<Boolean>()
    private var geofencesStatus = MutableLiveData<Boolean>()
    private var poisStatus = MutableLiveData<Boolean>()
    /**
     * Public and lateinit; navFragmentsMap checks isInitialized before building it, so reads
     * should go through that getter.
     */
    lateinit var navFragmentsMapLocal: HashMap<String, Fragment>
    private val database = AppDatabase.getDatabase(mContext)
    private val geofencesDao = database.geofenceDao()
    private val devicesDao = database.devicesDao()
    private val deviceEdtiDao = database.deviceEditDao()
    /**
     * Values 1 to 5 match the ids used in mapTypes; with nothing stored it reads 1, which marks
     * Normal as selected.
     */
    var selectedMapType: Int
        //get the type of map saved in sharedPreferences
        get() = ShPref.getInt("map_type_key", 1)
        //save type of map to ShPREF
        set(mapType) {
            ShPref.put("map_type_key", mapType)
        }
    /**
     * Assigned only by the secondary constructor; getUpdatedList, fetchGeofences, fetchDevices and
     * the marker methods read it, and on an instance made with the one-argument constructor that
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var mainScreenRepo: MainScreenRepository

    //initialize the repo
    constructor(context: Context, mainScreenRepo: MainScreenRepository) : this(context) {
        this.mainScreenRepo = mainScreenRepo
    }

    /**
     * Seeds each LiveData from its stored flag, which is false when nothing has been stored.
     */
    init {
        tailsStatus.value = getTailsStatus()
        geofencesStatus.value = getGeofencesStatus()
        poisStatus.value = getPoisStatus()
    }



    val mapTypes: MutableLiveData<List<SelectableTypeImage>>
        get() {
            // Built only while the shared LiveData has no value, so the selection flags reflect
            // the map type stored at the first call; for example a stored 3 marks only Satellite
            // as selected.
            if (sMutableMapTypesList.value == null) {
                val currentMapType = selectedMapType

                val list = ArrayList<SelectableTypeImage>()

                list.add(SelectableTypeImage("Normal",
                    R.drawable.map_type_default,
                    1,
                    currentMapType == 1))
                list.add(SelectableTypeImage("Hybrid",
                    R.drawable.map_type_hybrid,
                    2,
                    currentMapType == 2))
                list.add(SelectableTypeImage("Satellite",
                    R.drawable.map_type_satelite,
                    3,
                    currentMapType == 3))
                list.add(SelectableTypeImage("Terrain",
                    R.drawable.map_type_terain,
                    4,
                    currentMapType == 4))
                list.add(SelectableTypeImage("Night",
                    R.drawable.map_type_night,
                    5,
                    currentMapType == 5))
                //set mapTypes to sMutableMapTypesList
                sMutableMapTypesList.value= list
            }
            //return the list
            return sMutableMapTypesList
        }
    /**
     * Replaces the list seen by every instance; it does not write selectedMapType.
     */
    fun setMapTypes(list: List<SelectableTypeImage>) {
        sMutableMapTypesList.value = list
    }

    val navFragmentsMap: HashMap<String, Fragment>
        get() {
            // Built on first read; later reads return the same three fragment instances.
            if (!::navFragmentsMapLocal.isInitialized) {
                navFragmentsMapLocal = HashMap()
                navFragmentsMapLocal["Navigation"] = NavigationFragment.newInstance()
                navFragmentsMapLocal["Groups"] = DevicesGroupsFragment.newInstance()
                navFragmentsMapLocal["Devices"] = DevicesFragment.newInstance()
            }
            return navFragmentsMapLocal

        }

    val mapUtilities: MutableLiveData<List<SelectableTypeImage>>
        get() {
            // All three entries pass 1 as the third argument, so updateUtilitiesSelections and
            // updatePreferences tell them apart by imageId.
            if (mapUtilitiesList.value == null) {

                val list = ArrayList<SelectableTypeImage>()

                list.add(SelectableTypeImage(mContext.getString(R.string.tails),
                    R.drawable.map_config_tails,
                    1,
                    getTailsStatus()))

                list.add(SelectableTypeImage(mContext.getString(R.string.geofences),
                    R.drawable.map_config_geofencences,
                    1,
                    getGeofencesStatus()))

                list.add(SelectableTypeImage(mContext.getString(R.string.poi),
                    R.drawable.map_config_poi,
                    1,
                    getPoisStatus()))

                mapUtilitiesList.value = list
            }
            return mapUtilitiesList
        }

    fun updateUtilitiesSelections(item: SelectableTypeImage) {
        val value = mapUtilitiesList.value
        var listIterator = value?.listIterator()
        if (listIterator != null) {
            while (listIterator.hasNext()) {
                val selectableTypeImage = listIterator.next()
                // Matches by drawable id; the matching entry's flag becomes the opposite of
                // item.isSelected, and updatePreferences then stores item.isSelected, which equals
                // the new flag only when item is that same list entry.
                if (selectableTypeImage.imageId == item.imageId) {
                    selectableTypeImage.isSelected = !item.isSelected
                    updatePreferences(item)
                }
            }
        }
        // Setting the same list back makes LiveData notify observers even though only an element's
        // flag changed.
        mapUtilitiesList.value = value
    }

    /**
     * Rebuilds every group as a fresh DevicesCallResult with the same id and title, swapping in
     * the device from updatedDevicesList with the same id, and hands the result to the repository
     * on the calling thread.
     */
    fun getUpdatedList(
        updatedDevicesList: MutableList<Device>,
        allDevicesAndGroups: List<DevicesCallResult>
    ) {
        val updatedGroupedItems = ArrayList<DevicesCallResult>()
        for (currentGroup in allDevicesAndGroups) {

            val updatedDevicesResult = DevicesCallResult()

            updatedDevicesResult.id = currentGroup.id
            updatedDevicesResult.title = currentGroup.title


            val items = ArrayList<Device>()
            for (currentDevice in currentGroup.items) {

                val deviceToUpdate = updatedDevicesList.find { it.id == currentDevice.id }
                // An update with id 0 is ignored. A used update is removed from the caller's list,
                // so it replaces a device only once: with groups A [1, 2] and B [2] and updates
                // [2'], A becomes [1, 2'] and B keeps the old 2.
                if (deviceToUpdate == null || deviceToUpdate.id == 0) {
                    items.add(currentDevice)
                } else {
                    items.add(deviceToUpdate)
                    updatedDevicesList.remove(deviceToUpdate)
                }
                // Assigned inside the loop, so a group with no devices keeps whatever items value
                // DevicesCallResult() starts with.
                updatedDevicesResult.items = items
            }
            updatedGroupedItems.add(updatedDevicesResult)
        }
        mainScreenRepo.setUpdatedDevicesWithGroups(updatedGroupedItems)

    }



    /**
     * This and the other save methods return before the DAO call runs on a background thread, and
     * they report no result back.
     */
    fun saveIndividualDevices(listOfDevices: List<Device>) {
        doAsync {
            devicesDao.saveAllIndividualDevices(listOfDevices.toMutableList())
        }
    }




    fun geofencesStatus(): MutableLiveData<Boolean> {
        return geofencesStatus
    }


    fun tailsStatus(): MutableLiveData<Boolean> {
        return tailsStatus
    }

    fun poisStatus(): MutableLiveData<Boolean> {
        return poisStatus
    }

    //save geofences to roomDB
    fun saveGeofences(geofencesItems: List<Geofence>) {

        doAsync {
            geofencesDao.updateGeofences(geofencesItems.toMutableList())


        }

    }

    //fetch roomDB geofences
    fun fetchGeofences() {

        // The DAO read runs in the background and its result reaches the repository on the main
        // thread; fetchDevices below follows the same pattern.
        doAsync {
            val retrievedList = geofencesDao.getAllGeofences()
            uiThread {
                mainScreenRepo.setGeofencesResult(retrievedList)
            }

        }
    }

    //fetch devices from RoomDB
    fun fetchDevices() {

        doAsync {
            val listOfDevices = devicesDao.getAllDevices()
            uiThread {
                mainScreenRepo.setDevicesResult(listOfDevices.toMutableList())
            }

        }
    }


    fun saveDevices(itemsList: List<DevicesCallResult>) {

        doAsync {

            val mutableDevicesListResult = ArrayList(itemsList)
            devicesDao.insertDevices(mutableDevicesListResult)
        }

    }



    fun saveEditDeviceResponse(body: EditDeviceResponse) {

        doAsync {

            deviceEdtiDao.insertEditDeviceResponse(body)
        }
    }

    /**
     * Flattens all groups into one device list in the background, then starts loadMarkersBitmaps
     * from the main thread.
     */
    fun prepareDevicesForMarkers(itemsList: List<DevicesCallResult>) {


        val listOfDevices = ArrayList<Device>()

        doAsync {
            for (currentGroupedDevices in itemsList) {
                listOfDevices.addAll(currentGroupedDevices.items)
            }
            uiThread {
                loadMarkersBitmaps(listOfDevices)
            }
        }

    }

    internal fun loadMarkersBitmaps(listOfDevices: List<Device>) {


        // Icon paths are appended to the stored base URL after every "/api" in it is removed, not
        // only a trailing one.
        val defaultUrl = ShPref.getString("base_app_url").replace("/api", "")


        // Glide requests finish asynchronously. The list posted by the uiThread block below may
        // reach the repository before "icon" and "rotating" descriptors are set, so each finished
        // load posts the list again; only the arrow branch fills its descriptor before posting.
        doAsync {
            // icon_type picks the marker: "icon" and "rotating" download an image, while anything
            // else, including a null device_data, draws a tinted arrow synchronously.
            listOfDevices.forEach { device ->
                when (device.device_data?.icon_type) {
                    "icon" -> {
                        // Icons of this type are requested at 94 by 94 pixels and are not rotated.
                        Glide.with(mContext)
                            .asBitmap()
                            .load("$defaultUrl${device.device_data?.icon?.path}")
                            .into(object : CustomTarget<Bitmap>(94, 94) {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    device.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource)
                                    uiThread { mainScreenRepo.setDevicesMarkersList(listOfDevices) }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                    "rotating" -> {
                        var width = device.device_data?.icon?.width
                        // Each side is at least 64 pixels: a width of 40 or null becomes 64, while
                        // 100 stays 100.
                        if (width == null || width < 64) {
                            width = 64
                        }

                        var height = device.device_data?.icon?.height
                        if (height == null || height < 64) {
                            height = 64
                        }

                        Glide.with(mContext)
                            .asBitmap()
                            .load("$defaultUrl${device.device_data?.icon?.path}")
                            .into(object : CustomTarget<Bitmap>(width, height) {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // rotate the icon around its centre by the device course
                                    val course = device.course?.toFloat() ?: 0.0f
                                    val matrix = Matrix()
                                    // The pivot is the integer centre, so a 95-pixel-wide icon
                                    // pivots at 47; a null course leaves the icon unrotated.
                                    matrix.postRotate(
                                        course,
                                        (resource.width / 2).toFloat(),
                                        (resource.height / 2).toFloat()
                                    )
                                    // With a rotation that is not a multiple of 90 degrees, the
                                    // new bitmap is the bounding box of the rotated image and so
                                    // is larger than the source.
                                    val rotatedBitmap = Bitmap.createBitmap(
                                        resource,
                                        0,
                                        0,
                                        resource.width,
                                        resource.height,
                                        matrix,
                                        true
                                    )
                                    device.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(rotatedBitmap)
                                    uiThread { mainScreenRepo.setDevicesMarkersList(listOfDevices) }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }

                            })
                    }
                    else -> {
                        // Arrow descriptors are set during the loop, so they are already present
                        // in the list posted after it.
                        val course = device.course?.toFloat() ?: 0.0f
                        val deviceColor = OthersHelpers.getDeviceArrowColor(device)
                        device.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                            getBitmapFromVectorDrawable(
                                mContext,
                                R.drawable.marker_arrow,
                                deviceColor,
                                course
                            )
                        )
                    }
                }
            }
            // Posted once every request has been started; download results may arrive before or
            // after this post.
            uiThread {
                mainScreenRepo.setDevicesMarkersList(listOfDevices)
            }
        }

    }



    /**
     * Draws the drawable at its intrinsic size, tinted with the colour resource, then rotates it
     * by course degrees; the returned bitmap is a new one sized to the rotated bounds.
     */
    internal fun getBitmapFromVectorDrawable(
        context: Context,
        drawableId: Int,
        color: Int,
        course: Float
    ): Bitmap {
        var drawable = ContextCompat.getDrawable(context, drawableId)

        // Wrapping and mutating keep the tint on this drawable's own state rather than the shared
        // cached one; a missing resource makes the !! throw NullPointerException.
        drawable = DrawableCompat.wrap(drawable!!).mutate()
        drawable.setTint(ContextCompat.getColor(context, color))
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        val matrix = Matrix()
        matrix.postRotate(course)
        val rotatedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return rotatedBitmap
    }

    private fun updatePreferences(item: SelectableTypeImage) {
        // Only the three toggle drawables are handled; any other imageId changes nothing.
        when (item.imageId) {
            R.drawable.map_config_geofencences -> setGeofences(item.isSelected)
            R.drawable.map_config_poi -> setPoi(item.isSelected)
            R.drawable.map_config_tails -> setTails(item.isSelected)
        }
    }

    /**
     * Each setter updates its LiveData with setValue, which must run on the main thread, and
     * stores the flag under the key its getter reads.
     */
    private fun setPoi(selected: Boolean) {
        poisStatus.value = selected
        ShPref.put("pois_status_selected", selected)
    }

    private fun setGeofences(isSelected: Boolean) {
        geofencesStatus.value = isSelected
        ShPref.put("geofences_status_selected", isSelected)
    }

    private fun setTails(isSelected: Boolean) {
        tailsStatus.value = isSelected
        ShPref.put("tails_status_selected", isSelected)
    }

    //return true if geofence enabled
    private fun getGeofencesStatus(): Boolean {
        // Each getter defaults to false, so with nothing stored all three toggles start off.
        return ShPref.getBoolean("geofences_status_selected", false)
    }

    //return true if tails enabled
    private fun getTailsStatus(): Boolean {
        return ShPref.getBoolean("tails_status_selected", false)
    }

    //return true if POIs enabled
    private fun getPoisStatus(): Boolean {
        return ShPref.getBoolean("pois_status_selected", false)
    }


}
