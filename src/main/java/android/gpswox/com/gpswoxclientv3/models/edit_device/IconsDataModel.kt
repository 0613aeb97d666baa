/*
 * Bundles a device's icon colors, grouped icons and icon type into one model for Gson and Room,
 * with defaults so that absent JSON keys give empty objects.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import androidx.room.ColumnInfo
import androidx.room.Ignore

import com.google.gson.annotations.SerializedName

data class IconsDataModel (
    @Ignore
    val icon_id: Int = 0,

    @ColumnInfo(name = "device_icon_colors")
    @SerializedName("device_icon_colors")
    var deviceIconColors: DeviceIconColors = DeviceIconColors(),

    @ColumnInfo(name = "device_icons_grouped")
    @SerializedName("device_icons_grouped")
    var deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),

    @ColumnInfo(name = "icons_type")
    @SerializedName("icons_type")
    var iconsType: IconsType = IconsType()
)
