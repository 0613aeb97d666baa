// Stand-in for the Maps SDK's OnMapReadyCallback (com.google.android.gms.maps), written from the app's
// callers. In Java because the app overrides onMapReady with both a GoogleMap and a GoogleMap? parameter,
// which only a Java (platform-typed) parameter allows.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
