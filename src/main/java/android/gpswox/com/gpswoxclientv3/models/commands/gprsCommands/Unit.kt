/*
 * Gson model of a selectable unit. Inside this package, `Unit` refers to this class rather than
 * `kotlin.Unit`.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class Unit(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("value")
    val value: String = "",
    @SerializedName("title")
    val title: String = ""
)
