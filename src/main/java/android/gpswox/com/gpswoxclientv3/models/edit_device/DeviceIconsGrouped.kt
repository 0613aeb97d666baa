/*
 * Groups Icon and Rotating lists read from the JSON keys icon and rotating; an absent key leaves
 * an empty list.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class DeviceIconsGrouped(
    @SerializedName("icon")
    val icon: List<Icon> = listOf(),
    @SerializedName("rotating")
    val rotating: List<Rotating> = listOf()
)
