/*
 * Holds the icon picker's data and pushes it into IconSelectViewModel. On construction it loads
 * the icon data from the Room DAO on a background thread. On the UI thread it then publishes the
 * arrow colour palette, the icon lists with the current selection marked, and the page types. It
 * also stores the selected icon id and a single ArrowsColorsModel whose four colours are changed
 * through setters. An id set before the loaded data reaches the UI thread is still marked, because
 * the id is read only at that point.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels

import android.content.Context
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.ArrowFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.IconsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.RotatingIconsFragment
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconColors
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconsGrouped
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsType
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import androidx.fragment.app.Fragment
import java.util.HashMap
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Every result is reported to the viewModel passed in here, not returned to the caller.
 */
class IconSelectRepository(private val appContext: Context, private val viewModel: IconSelectViewModel){

    private val appDatabase = AppDatabase.getDatabase(appContext)
    internal val editDeviceDao: DevicesEditDao = appDatabase.deviceEditDao()

    /**
     * 0 stands for no selection. No icon matches it unless an icon has id 0.
     */
    private var selectedIconId: Int = 0

    private var groupedIconsData = DeviceIconsGrouped()

    private val arrowData = ArrowsColorsModel()

    fun setSelectedIconId(id: Int){
        selectedIconId = id
    }

    fun getSelectedIconId(): Int
    {
        return selectedIconId
    }

    /**
     * Placed after the property initializers, so editDeviceDao is already assigned when the load
     * starts.
     */
    init {
        fetchIconData()
    }

    /**
     * Keyed by type name, in the order of the pages: arrow, rotating, icon. If two names in
     * IconsType are equal, the later fragment replaces the earlier one.
     */
    fun prepareNavFragments(iconsType: IconsType){

        // A LinkedHashMap keeps insertion order, which the activity's fixed page indices depend
        // on.
        val navFragments = LinkedHashMap<String, Fragment>()

        navFragments[iconsType.arrow] = ArrowFragment()
        navFragments[iconsType.rotating] = RotatingIconsFragment()
        navFragments[iconsType.icon] = IconsFragment()

        viewModel.setNavigationMap(navFragments)
    }

    /**
     * Sets isSelected to true only where the id matches, and clears it everywhere else. Example:
     * with id 7, only icons with id 7 in the icon and rotating lists are flagged. Arrow data is
     * left alone.
     */
    internal fun setGroupedIconsData(selectedIconId: Int){
        for(icon in groupedIconsData.icon){
            icon.isSelected = selectedIconId == icon.id
        }

        for(icon in groupedIconsData.rotating){
            icon.isSelected = selectedIconId == icon.id
        }

        val iconsData = IconsDataModel()

        iconsData.deviceIconsGrouped = groupedIconsData
        viewModel.setIconsInfo(iconsData)
    }

    private fun fetchIconData(){
        doAsync {
            // Nothing is stored until the device form has loaded its edit data.
            val dataModel = editDeviceDao.getIconsInfo() ?: return@doAsync
            // Written on the background thread and read later in the uiThread block through
            // setGroupedIconsData.
            groupedIconsData = dataModel.deviceIconsGrouped

            // The view model setters run on the main thread here.
            uiThread {
                setArrowColorsList(dataModel.deviceIconColors)
                setGroupedIconsData(selectedIconId)
                viewModel.setNavFragments(dataModel.iconsType)
            }
        }
    }

    internal fun setArrowColorsList(colors: DeviceIconColors){
        // The palette order is fixed: black, blue, green, orange, red, yellow.
        viewModel.setArrowColorsList(arrayListOf(
            colors.black,
            colors.blue,
            colors.green,
            colors.orange,
            colors.red,
            colors.yellow
        ))
    }

    fun setDeviceMovingColor(color: String){
        arrowData.icon_moving = color
    }

    fun setDeviceStoppedColor(color: String){
        arrowData.icon_stopped = color
    }

    fun setDeviceEngineIdleColor(color: String){
        arrowData.icon_engine = color
    }

    fun setDeviceOfflineColor(color: String){
        arrowData.icon_offline = color
    }

    fun getArrowsColorModel(): ArrowsColorsModel{
        // Returns the held instance itself, so later colour setters change what the caller already
        // holds.
        return arrowData
    }

    /**
     * Copies the four colours into this repository's own arrowData, not keeping the object that
     * was passed in.
     */
    fun setArrowsInfoFromIntent(arrowData: ArrowsColorsModel){
        setDeviceEngineIdleColor(arrowData.icon_engine)
        setDeviceStoppedColor(arrowData.icon_stopped)
        setDeviceOfflineColor(arrowData.icon_offline)
        setDeviceMovingColor(arrowData.icon_moving)

    }

}
