/*
 * Gson target for a geofence response: one GeofencesItems object plus numeric status.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

import com.google.gson.annotations.SerializedName

data class GeofencesGetResult(
    @SerializedName("items")
    val items: GeofencesItems,
    @SerializedName("status")
    val status: Int
)
