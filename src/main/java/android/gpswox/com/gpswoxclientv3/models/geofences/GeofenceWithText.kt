/*
 * Pairs PolygonOptions with MarkerOptions, the undrawn descriptions of a polygon and its marker.
 */
package android.gpswox.com.gpswoxclientv3.models.geofences

import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions

class GeofenceWithText(val polygone: PolygonOptions, val markerAsText: MarkerOptions) {
}
