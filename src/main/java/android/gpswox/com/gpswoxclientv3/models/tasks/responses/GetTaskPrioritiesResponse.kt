/*
 * Decodes a status code and a list of priority entries, reusing TaskStatus for each id and title
 * pair.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus

import com.google.gson.annotations.SerializedName

data class GetTaskPrioritiesResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("items")
    val items: List<TaskStatus> = listOf()
)
