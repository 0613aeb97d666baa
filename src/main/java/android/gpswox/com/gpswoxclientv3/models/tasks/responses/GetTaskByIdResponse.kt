/*
 * Wraps a status code and one TaskItem page decoded from JSON; the singular key item fills the
 * field items.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskItem

import com.google.gson.annotations.SerializedName

data class GetTaskByIdResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("item")
    val items: TaskItem = TaskItem()
)
