package android.gpswox.com.gpswoxclientv3.models.edit_device

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, so Kotlin emits a no-arg constructor and Gson keeps defaults for
 * absent keys. With id defaulting to 1, saves without an explicit id target one row. List and
 * object columns need Room type converters.
 */
@Entity(tableName = "edit_device_table")
data class EditDeviceResponse(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Int = 1,
    @SerializedName("device_fuel_measurements")
    @ColumnInfo(name = "device_fuel_measurements")
    val deviceFuelMeasurements: List<DeviceFuelMeasurement> = listOf(),
    @SerializedName("device_groups")
    @ColumnInfo(name = "device_groups")
    val deviceGroups: List<DeviceGroup>? = listOf(),
    @SerializedName("device_icon_colors")
    @ColumnInfo(name = "device_icon_colors")
    val deviceIconColors: DeviceIconColors = DeviceIconColors(),
    @SerializedName("device_icons_grouped")
    @ColumnInfo(name = "device_icons_grouped")
    val deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),
    @SerializedName("icons_type")
    @ColumnInfo(name = "icons_type")
    val iconsType: IconsType = IconsType(),
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("timezone_id")
    @ColumnInfo(name = "timezone_id")
    val timezoneId: Any = Any(),
    @SerializedName("timezones")
    @ColumnInfo(name = "timezones")
    val timezones: List<Timezone> = listOf()
)
