/*
 * Wraps the geofences array found under the response's items key.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

import com.google.gson.annotations.SerializedName

data class GeofencesItems(
    @SerializedName("geofences")
    val geofences: List<Geofence>
)
