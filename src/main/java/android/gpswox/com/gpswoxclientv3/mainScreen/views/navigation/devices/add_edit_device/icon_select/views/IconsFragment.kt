package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.Rotating

/**
 * The static icons; a tap returns the icon's id with the type "icon". They are shown through the
 * rotating icons' adapter, which needs only id, path and selection.
 */
class IconsFragment : RotatingIconsFragment() {

    override val iconType = "icon"

    override fun icons(info: IconsDataModel) =
        info.deviceIconsGrouped.icon.map { icon -> Rotating(icon.id, icon.path, icon.isSelected) }
}
