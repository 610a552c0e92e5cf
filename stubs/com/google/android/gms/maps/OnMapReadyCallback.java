// Plain stand-in for the Google Maps SDK (not the real SDK): told when a GoogleMap can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
