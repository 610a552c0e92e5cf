// Plain stand-in for the Baidu map SDK (not the real SDK): a pending change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;          // NaN = keep
    final float rotate;        // NaN = keep
    final LatLngBounds bounds; // non-null = fit these bounds
    final int width;           // fit box in px; <= 0 = use the view size
    final int height;

    MapStatusUpdate(LatLng target, float zoom, float rotate, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status this update gives when applied to {@code current} on a view of the given size. */
    MapStatus resolve(MapStatus current, int viewWidth, int viewHeight) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        float newRotate = Float.isNaN(rotate) ? current.rotate : rotate;
        if (bounds != null) {
            newTarget = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            int w = width > 0 ? width : viewWidth;
            int h = height > 0 ? height : viewHeight;
            float fit = Projection.fitZoom(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude, w, h);
            if (!Float.isNaN(fit)) {
                newZoom = fit;
            }
        }
        return new MapStatus(newRotate, newTarget, Projection.clampZoom(newZoom));
    }
}
