// Plain stand-in for the Google Maps SDK (not the real SDK): told when a StreetViewPanorama can be used.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
