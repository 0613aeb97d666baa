package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands

import com.google.gson.annotations.SerializedName

/**
 * One parameter of a device command: name is the key sent with the command, title its label.
 */
data class CommandAttribute(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("title")
    val title: String = ""
)
