/*
 * Mutable pick result, a map point and its address, serialized to JSON.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker

import com.google.android.gms.maps.model.LatLng

data class PlacePickerData(
    var latLng : LatLng? = null,
    var address : String = ""
)
