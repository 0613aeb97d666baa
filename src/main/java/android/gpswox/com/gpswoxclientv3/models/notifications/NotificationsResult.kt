/*
 * Holds the outcome of a notifications call: a status code, the payload read from the JSON "items"
 * key, and an error body.
 */
package android.gpswox.com.gpswoxclientv3.models.notifications

import android.gpswox.com.gpswoxclientv3.models.CallError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * errorBody is a var, so callers can assign it after construction.
 */
data class NotificationsResult(
    val status: Int,
    @SerializedName("items")
    val notificationsData: NotificationsData?,
    @Expose
    var errorBody: CallError?
)
