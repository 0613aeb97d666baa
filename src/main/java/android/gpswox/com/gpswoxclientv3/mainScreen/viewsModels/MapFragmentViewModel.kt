/*
 * Keeps the map screen's state for geofences, device markers and POI markers, and builds a marker
 * bitmap for each device. A caller passes a fresh device list and the known list to
 * filterExistingDevices. Devices found in both are published on existingDevicesList. The rest go
 * to loadMarkersBitmaps, which sets iconBitmapDescriptor on each Device and publishes the list on
 * updatedDeviceList, once directly and again after each Glide load finishes. Geofences and POI
 * markers are only stored by setters and read back by getters. LiveData values are set with
 * setValue, so these calls belong on the main thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.geofences.FinalGeofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.gpswox.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import net.alexandroid.shpref.ShPref

class MapFragmentViewModel(val appContext: Application) : AndroidViewModel(appContext) {

    /**
     * Because this is lateinit, getGeofencesFinalList returns null until setGeofencesList has been
     * called once.
     */
    private lateinit var geofencesListFinal: List<FinalGeofence>

    private val geofencesList = MutableLiveData<List<GeofenceWithText>>()
    private val existingDevicesList = MutableLiveData<List<Device>>()
    private val updatedDeviceList = MutableLiveData<List<Device>>()
    private val poisStatus = MutableLiveData<Boolean>()
    /**
     * This is a plain list rather than LiveData, so replacing its contents notifies no observer.
     */
    private val poiMarkersList: MutableList<Marker> = mutableListOf()

    fun setGeofencesWithTextList(listOfGeofences: List<GeofenceWithText>) {
        geofencesList.value = listOfGeofences
    }

    fun getGeofencesWithText(): MutableLiveData<List<GeofenceWithText>> {
        return geofencesList
    }

    fun setGeofencesList(listOfMarkers: List<FinalGeofence>) {
        geofencesListFinal = listOfMarkers
    }

    fun getGeofencesFinalList(): List<FinalGeofence>? {
        // The isInitialized check avoids the UninitializedPropertyAccessException that reading an
        // unset lateinit property throws.
        return if (::geofencesListFinal.isInitialized)
            geofencesListFinal
        else null
    }

    // Devices of allDevicesList that are also in updatedDeviceList are collected as existing devices
    // and removed from updatedDeviceList; after the loop the existing devices are published once and
    // the remaining (new) devices are prepared for marker images.
    fun filterExistingDevices(updatedDeviceList: MutableList<Device>, allDevicesList: List<Device>) {
        Log.e("filterExistingDevices", "allDevicesList")

        // This collects the objects from allDevicesList, not from the updated list. Observers of
        // existingDevicesList therefore receive the previously known instances. For example,
        // all=[1,2] and updated=[2,3] publish [2 from all] as existing and leave [3] for bitmap
        // loading.
        val existingDevicesListInt: MutableList<Device> = mutableListOf()
        for (device in allDevicesList) {
            Log.e("filterExistingDevices", "allDevicesDevice + ${device.name}")

            // If the updated list is empty, nothing matches and an empty existing list is still
            // published.
            if (updatedDeviceList.size > 0) {

                Log.e("filterExistingDevices", "updatedDeviceList.size > 0")

                // Matching is by id only, and just the first match is taken. A duplicate id in the
                // updated list stays behind and is treated as a new device.
                val xistingDevice = updatedDeviceList.firstOrNull { it.id == device.id}
                // A match with a negative id is not counted as existing, so it stays in the
                // updated list and gets a new marker.
                if (xistingDevice != null && xistingDevice.id >=0) {

                    Log.e("filterExistingDevices", "xistingDevice != null && existingDevice.id >=0")

                    existingDevicesListInt.add(device)
                    // This changes the caller's list in place. After the loop, that list holds
                    // only the unmatched devices.
                    updatedDeviceList.remove(xistingDevice)
                }
            }
        }
        Log.e("filterExistingDevices", "prepareDevicesForMarkersDevices(updatedDeviceList)")
        // Existing devices are published before the remaining ones start loading bitmaps.
        setExistingDevicesList(existingDevicesListInt)
        prepareDevicesForMarkersDevices(updatedDeviceList)
    }

    // Set list to notify map to update devices in map that are already in map
    private fun setExistingDevicesList(existingDevices: List<Device>) {
        existingDevicesList.value = existingDevices
    }

    fun observeExistingDevicesForMarkersUpdate(): MutableLiveData<List<Device>> {
        return existingDevicesList
    }

    // Set list to be pushed to map to add those markers to map
    private fun setUpdatedDevicesList(updatedDeviceListInter: List<Device>) {
        Log.e("setUpdatedDevicesList", "called)")
        updatedDeviceList.value = updatedDeviceListInter
    }

    fun observeUpdatedMarkersWithImages(): MutableLiveData<List<Device>> {
        return updatedDeviceList
    }

    private fun prepareDevicesForMarkersDevices(itemsList: List<Device>) {
        loadMarkersBitmaps(itemsList)
    }

    private fun loadMarkersBitmaps(listOfDevices: List<Device>) {
        // Every "/api" in the stored base URL is removed before icon paths are appended, so a base
        // ending in /api loses that segment.
        var url = ShPref.getString("base_app_url")
        url = url.replace("/api", "")

        for (item in listOfDevices) {
            // A null device_data or an unknown icon_type falls through to the vector arrow branch.
            when (item.device_data?.icon_type) {
                // If we have icon in database = we put that icon to map
                "icon" -> {
                    // The image is requested at a 94 by 94 target size.
                    Glide.with(appContext)
                        .asBitmap()
                        .load(url + item.device_data?.icon?.path)
                        .into(object : CustomTarget<Bitmap>(
                            94, 94) {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?
                            ) {
                                item.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource)
                                // The whole listOfDevices is published again, so N icon devices
                                // can cause N+1 emissions of the same list.
                                setUpdatedDevicesList(listOfDevices)
                            }
                        })
                }
                "rotating" -> {
                    // The size defaults to 64 when there is no icon, and each side is then raised
                    // to at least 64. For example, an icon of 40x80 is requested at 64x80.
                    var iconWidth = 64
                    var iconHeight = 64

                    if (item.device_data != null && item.device_data?.icon != null) {
                        iconWidth = item.device_data?.icon?.width!!
                        iconHeight = item.device_data?.icon?.height!!
                    }

                    if (iconWidth < 64) {
                        iconWidth = 64
                    }

                    if (iconHeight < 64) {
                        iconHeight = 64
                    }

                    Glide.with(appContext)
                        .asBitmap()
                        .load(url + item.device_data?.icon?.path)
                        .into(
                            object :
                                CustomTarget<Bitmap>(
                                    iconWidth,
                                    iconHeight
                                ) {
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // A null course gives 0 degrees, so the bitmap is copied
                                    // without rotation.
                                    val course: Float = item.course?.toFloat() ?: 0f

                                    val matrix: Matrix = Matrix()
                                    // The rotation turns about the bitmap centre. createBitmap
                                    // then sizes the output to the rotated bounds, so 45 degrees
                                    // on a 64x64 bitmap yields about 91x91.
                                    matrix.postRotate(
                                        course,
                                        (resource.width / 2).toFloat(),
                                        (resource.height / 2).toFloat()
                                    )

                                    val rotatedBitmap = Bitmap.createBitmap(
                                        resource,
                                        0,
                                        0,
                                        resource.width,
                                        resource.height,
                                        matrix,
                                        true
                                    )

                                    item.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(rotatedBitmap)
                                    setUpdatedDevicesList(listOfDevices)
                                }
                            })
                }
                // If none of the above - we load resource icon from Resources
                else -> {
                    val course: Float = item.course?.toFloat() ?: 0f
                    // The helper returns a color resource id, which getBitmapFromVectorDrawable
                    // resolves with ContextCompat.getColor.
                    val arrowColor = OthersHelpers.getDeviceArrowColor(item)

                    // This runs synchronously, so these devices already have a descriptor at the
                    // first publish below.
                    item.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(appContext, R.drawable.marker_arrow, arrowColor, course))
                }
            }
            Log.e("imageSet", "imageSeted")
            Log.e("imageSet", "push to observer")
        }

        // Glide delivers its bitmaps later, so devices of type "icon" and "rotating" can be
        // published here before their iconBitmapDescriptor is set; each finished load publishes
        // the list again. Only the fallback branch assigns it before this call.
        setUpdatedDevicesList(listOfDevices)
    }

    /**
     * Renders a drawable resource into a bitmap at its intrinsic pixel size, tints it with the
     * given color resource, then returns a rotated copy. The rotated copy's size grows for angles
     * that are not multiples of 90.
     */
    private fun getBitmapFromVectorDrawable(
        context: Context,
        drawableId: Int,
        color: Int,
        course: Float
    ): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        var wrapedDrawable= DrawableCompat.wrap(drawable!!)
        // mutate gives this drawable its own state, so the tint does not change other uses of the
        // same resource.
        wrapedDrawable = wrapedDrawable.mutate()
        wrapedDrawable.setTint(ContextCompat.getColor(context, color))

        val bitmap = Bitmap.createBitmap(
            wrapedDrawable.intrinsicWidth,
            wrapedDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds must match the canvas, or the drawable would draw at its old bounds, possibly
        // zero-sized.
        wrapedDrawable.setBounds(0, 0, canvas.width, canvas.height)
        wrapedDrawable.draw(canvas)

        val matrix: Matrix = Matrix()
        matrix.postRotate(course)

        val rotatedBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )

        return rotatedBitmap
    }

    fun setPoisMarkersList(poisList: List<Marker>) {
        // Clearing and refilling keeps the same list instance, so a list returned earlier by
        // getPoisMarkerList sees the new markers.
        poiMarkersList.clear()
        poiMarkersList.addAll(poisList)
    }

    fun getPoisMarkerList(): List<Marker> {
        // The backing mutable list itself is returned, typed as read-only.
        return poiMarkersList
    }
}
