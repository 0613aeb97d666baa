/*
 * Converts Device, icon, fuel measurement, group and timezone values between objects and JSON text
 * so Room can store them in columns. Each call builds its own Gson instance, so no parser state is
 * shared between calls. Lists are read back through a TypeToken, while single objects and the Any?
 * pair work from the value alone.
 */
package android.gpswox.com.gpswoxclientv3.utils.database

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceFuelMeasurement
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceGroup
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconColors
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconsGrouped
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsType
import android.gpswox.com.gpswoxclientv3.models.edit_device.Timezone
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room stores list and nested-object fields as JSON text through these pairs. Each to-string
 * method must match its from-string partner, or rows written earlier will not read back.
 */
class DataConverters {
    companion object {
        @TypeConverter
        @JvmStatic
        fun devicesToString(
            list: List<Device>
        ): String {
            // Gson writes each element from its runtime class, so a list of three Devices becomes
            // a JSON array of three objects.
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun devicesListFromString(
            devicesJson: String
        ): List<Device> {
            // TypeToken keeps the element type that erasure would drop. A raw List would give Gson
            // maps instead of Device objects.
            val tokenType = object : TypeToken<List<Device?>>() {}.type
            return Gson().fromJson(devicesJson, tokenType)
        }

        /**
         * Single objects pass their class directly because they have no generic type parameter.
         */
        @TypeConverter
        @JvmStatic
        fun deviceIconColorsToJson(deviceIconColors: DeviceIconColors): String = Gson().toJson(deviceIconColors)

        @TypeConverter
        @JvmStatic
        fun deviceIconColorsFromJson(deviceIconColors: String): DeviceIconColors = Gson().fromJson(deviceIconColors, DeviceIconColors::class.java)

        @TypeConverter
        @JvmStatic
        fun deviceIconsGroupedToJson(deviceIconsGrouped: DeviceIconsGrouped): String = Gson().toJson(deviceIconsGrouped)

        @TypeConverter
        @JvmStatic
        fun deviceIconsGroupedFromJson(deviceIconsGrouped: String): DeviceIconsGrouped = Gson().fromJson(deviceIconsGrouped, DeviceIconsGrouped::class.java)

        @TypeConverter
        @JvmStatic
        fun iconsTypeToJson(iconsType: IconsType): String = Gson().toJson(iconsType)

        @TypeConverter
        @JvmStatic
        fun iconsTypeFromJson(iconsType: String): IconsType = Gson().fromJson(iconsType, IconsType::class.java)

        @TypeConverter
        @JvmStatic
        fun deviceFuelMeasurementToString(list: List<DeviceFuelMeasurement>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun fromAnyJson(value: String?): Any? {
            // The stored text comes back unchanged as a String. A field holding the number 5 is
            // written as "5" by toAnyJson and read here as the String "5", not as an Int.
            return value
        }

        @TypeConverter
        @JvmStatic
        fun toAnyJson(value: Any?): String {
            // A null value becomes the four-letter text "null", because Kotlin's toString on a
            // null reference returns that string. Any other value is stored as whatever its type's
            // toString gives, which need not be JSON.
            return value.toString()
        }

        @JvmStatic
        @TypeConverter
        fun deviceFuelMeasurementFromJson(list: String): List<DeviceFuelMeasurement> {
            // The question marks on the element and list types do not change parsing, because the
            // reflected Java type carries no nullability. A null entry in the JSON array still
            // arrives as a null element.
            val tokenType = object : TypeToken<List<DeviceFuelMeasurement?>?>() {}.type
            return Gson().fromJson(list, tokenType)
        }

        @TypeConverter
        @JvmStatic
        fun deviceGroupToString(list: List<DeviceGroup>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun deviceGroupFromJson(list: String): List<DeviceGroup> {
            val tokenType = object : TypeToken<List<DeviceGroup?>?>() {}.type
            return Gson().fromJson(list, tokenType)
        }

        @TypeConverter
        @JvmStatic
        fun timezoneToString(list: List<Timezone>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun timezoneFromString(list: String): List<Timezone> {
            val tokenType = object : TypeToken<List<Timezone?>?>() {}.type
            // Uses the same token pattern as the fuel and group lists, so the JSON text "[]"
            // yields an empty list.
            return Gson().fromJson(list, tokenType)
        }

        @TypeConverter
        @JvmStatic
        fun iconsDataModelFromString(json: String): IconsDataModel {
            // Gson fills the nested fields of IconsDataModel from their declared classes, so the
            // whole object graph is read in this one call.
            return Gson().fromJson(json, IconsDataModel::class.java)
        }
    }
}
