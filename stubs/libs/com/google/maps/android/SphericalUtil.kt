// Stand-in for SphericalUtil of maps-utils (com.google.maps.android), written from the app's callers,
// over the stand-in Maps SDK's LatLng. Spherical geometry on a sphere of the Earth's mean radius.
package com.google.maps.android

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

object SphericalUtil {
    private const val EARTH_RADIUS = 6371009.0

    /** Area in square metres of the closed path (edges are great-circle arcs). */
    @JvmStatic
    fun computeArea(path: List<LatLng>): Double {
        if (path.size < 3) return 0.0
        // Sum of the signed spherical excess of the triangles (north pole, a, b) over the edges a-b:
        // tan(E/2) = t1 t2 sin C / (1 + t1 t2 cos C), t = tan(colatitude / 2), C = longitude step.
        var excess = 0.0
        var a = path.last()
        for (b in path) {
            val t1 = tan((PI / 2 - Math.toRadians(a.latitude)) / 2)
            val t2 = tan((PI / 2 - Math.toRadians(b.latitude)) / 2)
            val c = Math.toRadians(b.longitude - a.longitude)
            excess += 2 * atan2(t1 * t2 * sin(c), 1 + t1 * t2 * cos(c))
            a = b
        }
        return abs(excess) * EARTH_RADIUS * EARTH_RADIUS
    }
}
