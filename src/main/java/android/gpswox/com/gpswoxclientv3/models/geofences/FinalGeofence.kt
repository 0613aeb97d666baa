/*
 * Holds a map Polygon and a Marker together as one geofence unit.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon

class FinalGeofence(val actualGeofence :Polygon, val actualPolygonText:Marker) {
}
