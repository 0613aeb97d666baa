/*
 * Gson-mapped task priority made of an id and a title, which default to 0 and an empty string.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import com.google.gson.annotations.SerializedName

data class TaskPriorities  (
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("title")
    val title: String = ""
)
