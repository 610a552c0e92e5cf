// Plain stand-in for the Google Maps SDK (not the real SDK): a street view panorama; keeps the position it is given
// and shows it (as text) in its StreetViewPanoramaFragment's view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
    private LatLng position;
    private Runnable onChange;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (onChange != null) onChange.run();
    }

    LatLng position() {
        return position;
    }

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }
}
