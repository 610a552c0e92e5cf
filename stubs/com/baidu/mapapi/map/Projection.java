// Plain stand-in for the Baidu map SDK (not the real SDK): the simple equirectangular projection the stand-in draws with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private Projection() {
    }

    /** Pixels per degree at a zoom level: the whole world (360 degrees) is 256 * 2^zoom pixels wide. */
    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2.0, zoom) / 360.0;
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) return 12f;
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Screen x/y of a point, for a view of size w x h centred on the status target. */
    static float[] toScreen(MapStatus status, LatLng p, int w, int h) {
        double ppd = pixelsPerDegree(status.zoom);
        float x = (float) (w / 2.0 + (p.longitude - status.target.longitude) * ppd);
        float y = (float) (h / 2.0 - (p.latitude - status.target.latitude) * ppd);
        return new float[]{x, y};
    }

    static LatLng fromScreen(MapStatus status, float x, float y, int w, int h) {
        double ppd = pixelsPerDegree(status.zoom);
        return new LatLng(status.target.latitude - (y - h / 2.0) / ppd,
                status.target.longitude + (x - w / 2.0) / ppd);
    }

    /** Largest zoom at which a box of the given span fits w x h pixels; NaN when it cannot be computed. */
    static float fitZoom(double latSpan, double lngSpan, int w, int h) {
        if (w <= 0 || h <= 0) return Float.NaN;
        double span = Math.max(latSpan * w / (double) h, lngSpan);
        if (span <= 0) return Float.NaN;
        // lngSpan * ppd <= w  =>  2^zoom <= w * 360 / (256 * span)
        double zoom = Math.log(w * 360.0 / (256.0 * span)) / Math.log(2.0);
        return clampZoom((float) zoom);
    }
}
