/*
 * Holds six color-keyed strings, each parsed by Gson from the JSON key with the same name.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Missing keys leave an empty string, because every parameter has a default.
 */
data class DeviceIconColors(
    @SerializedName("black")
    val black: String = "",
    @SerializedName("blue")
    val blue: String = "",
    @SerializedName("green")
    val green: String = "",
    @SerializedName("orange")
    val orange: String = "",
    @SerializedName("red")
    val red: String = "",
    @SerializedName("yellow")
    val yellow: String = ""
)
