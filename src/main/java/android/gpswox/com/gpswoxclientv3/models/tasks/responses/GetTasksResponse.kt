/*
 * Gson-mapped reply that holds a status code and a single TaskItem under "items", each with a
 * default value.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskItem

import com.google.gson.annotations.SerializedName

data class GetTasksResponse(
    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("items")
    val items: TaskItem = TaskItem()
)
