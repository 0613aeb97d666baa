// Stand-in for ClusterItem of maps-utils (com.google.maps.android.clustering), written from the app's
// implementer (Device).
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

interface ClusterItem {
    fun getPosition(): LatLng
    fun getTitle(): String?
    fun getSnippet(): String?
}
