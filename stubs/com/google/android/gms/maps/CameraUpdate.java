// Plain stand-in for the Google Maps SDK (not the real SDK): a pending camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.StandInMapModel;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;          // NaN = keep
    private final LatLngBounds bounds; // non-null = fit
    private final int width;           // <= 0 = view size
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    void applyTo(StandInMapModel model, int viewWidth, int viewHeight) {
        if (bounds != null) {
            int w = (width > 0 ? width : viewWidth) - 2 * padding;
            int h = (height > 0 ? height : viewHeight) - 2 * padding;
            model.fitBounds(bounds, w, h);
        } else {
            model.moveCamera(target, zoom);
        }
    }
}
