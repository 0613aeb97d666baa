package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

/**
 * A device that takes GPRS commands: its id and its name.
 */
data class DevicesGpr(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = ""
)
