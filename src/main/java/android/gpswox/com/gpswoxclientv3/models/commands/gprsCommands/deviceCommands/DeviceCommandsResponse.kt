package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands

import com.google.gson.annotations.SerializedName

/**
 * One command a device supports: the type sent back with sendGprsCommand, the title shown to the
 * user and the parameters the command takes.
 */
data class DeviceCommandsResponse(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("attributes")
    val attributes: List<CommandAttribute> = listOf()
)
