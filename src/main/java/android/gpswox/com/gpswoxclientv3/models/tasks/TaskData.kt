package android.gpswox.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * One task as the server returns it, in a page of tasks and as the whole reply to addTask and
 * editTask. Only the id is read by the app.
 */
data class TaskData(
    @SerializedName("id")
    val id: String = ""
)
