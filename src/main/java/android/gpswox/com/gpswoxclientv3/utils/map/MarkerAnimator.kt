/*
 * Slides a map marker toward a new LatLng with a linear ValueAnimator that sets an interpolated
 * position on each frame.
 */
package android.gpswox.com.gpswoxclientv3.utils.map

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimator {

    /**
     * Moves the marker in a straight line from where it is to finalPosition over durationMs.
     */
    fun animateMarkerTo(marker: Marker, finalPosition: LatLng, durationMs: Int) {
        // Read once, so every frame blends from this fixed start.
        val startPosition = marker.position
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = durationMs.toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val fraction = it.animatedFraction
            // Linear blend: going from latitude 10 to 20, fraction 0.25 gives 10 + 10 × 0.25 =
            // 12.5.
            val lat = startPosition.latitude + (finalPosition.latitude - startPosition.latitude) * fraction
            val lng = startPosition.longitude + (finalPosition.longitude - startPosition.longitude) * fraction
            marker.position = LatLng(lat, lng)
        }
        animator.start()
    }
}
