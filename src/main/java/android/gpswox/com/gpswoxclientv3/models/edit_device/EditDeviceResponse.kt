/*
 * Holds the edit-device payload, which Gson parses from JSON using the SerializedName keys and
 * Room stores as a row of edit_device_table. Every constructor parameter has a default, so Kotlin
 * emits a no-argument constructor, and any key missing from the JSON keeps the default shown here.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * The id defaults to 1 and is the primary key, so objects built without setting id all share key
 * 1; status has no ColumnInfo, so Room names its column after the field.
 */
@Entity(tableName = "edit_device_table")
data class EditDeviceResponse(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Int = 1,
    @SerializedName("device_fuel_measurements")
    @ColumnInfo(name = "device_fuel_measurements")
    var deviceFuelMeasurements: List<DeviceFuelMeasurement> = listOf(),
    @SerializedName("device_groups")
    @ColumnInfo(name = "device_groups")
    var deviceGroups: List<DeviceGroup>? = listOf(),
    @SerializedName("device_icon_colors")
    @ColumnInfo(name = "device_icon_colors")
    var deviceIconColors: DeviceIconColors = DeviceIconColors(),
    @SerializedName("device_icons_grouped")
    @ColumnInfo(name = "device_icons_grouped")
    var deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),
    @SerializedName("icons_type")
    @ColumnInfo(name = "icons_type")
    var iconsType: IconsType = IconsType(),
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("timezone_id")
    @ColumnInfo(name = "timezone_id")
    var timezoneId: Any = Any(),
    @SerializedName("timezones")
    @ColumnInfo(name = "timezones")
    var timezones: List<Timezone> = listOf()
)
