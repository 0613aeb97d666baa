/*
 * Gson model holding three string fields named after icon settings.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * All-default parameters give a no-arg constructor, so missing JSON keys stay empty strings.
 */
data class IconsType (
    @SerializedName("arrow")
    val arrow: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("rotating")
    val rotating: String = ""
)
