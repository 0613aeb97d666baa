// Stand-in for ClusterManager of maps-utils (com.google.maps.android.clustering), written from the app's
// callers, over the stand-in Maps SDK. It does not group items: cluster() shows one marker per item
// (position, title, snippet), replacing the markers it showed before.
package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) : GoogleMap.OnCameraIdleListener {
    val items = mutableListOf<T>()
    val markers = mutableListOf<Marker>()

    fun clearItems() {
        items.clear()
    }

    fun addItems(items: Collection<T>) {
        this.items.addAll(items)
    }

    fun cluster() {
        markers.forEach { it.remove() }
        markers.clear()
        items.forEach {
            markers.add(map.addMarker(MarkerOptions().position(it.getPosition()).title(it.getTitle()).snippet(it.getSnippet())))
        }
    }

    override fun onCameraIdle() {
        cluster()
    }
}
