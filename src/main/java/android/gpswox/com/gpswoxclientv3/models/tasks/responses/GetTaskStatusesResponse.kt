/*
 * Decodes a status code and the list of task statuses, each entry an id and title pair.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus

import com.google.gson.annotations.SerializedName

data class GetTaskStatusesResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("items")
    val items: List<TaskStatus> = listOf()
)
