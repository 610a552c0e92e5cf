// Plain stand-in for the Google Maps SDK (not the real SDK): NOT an SDK class. Internal glue of the stand-in: the
// overlays and camera of one GoogleMap, kept in this package so Marker/Polyline/CameraPosition need no public
// constructors. Only com.google.android.gms.maps.GoogleMap and its view use it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInMapModel {
    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 21f;

    /** Told about every change (redraw) and about a marker whose info window is to be shown. */
    public interface Host {
        void onModelChanged();

        void onInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextId;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private Marker infoWindowMarker;

    public StandInMapModel(Host host) {
        this.host = host;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, "m" + (nextId++), options);
        markers.add(m);
        changed();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, "pl" + (nextId++), options == null ? new PolylineOptions() : options);
        polylines.add(p);
        changed();
        return p;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        changed();
    }

    /** Markers by ascending z-index (drawing order). */
    public List<Marker> markers() {
        List<Marker> list = new ArrayList<>(markers);
        Collections.sort(list, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return list;
    }

    /** Polylines by ascending z-index (drawing order). */
    public List<Polyline> polylines() {
        List<Polyline> list = new ArrayList<>(polylines);
        Collections.sort(list, new Comparator<Polyline>() {
            @Override
            public int compare(Polyline a, Polyline b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return list;
    }

    public CameraPosition cameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /** Moves the camera; a null target or NaN zoom keeps the current value. */
    public void moveCamera(LatLng newTarget, float newZoom) {
        if (newTarget != null) target = newTarget;
        if (!Float.isNaN(newZoom)) zoom = clampZoom(newZoom);
        changed();
    }

    /** Centres on the bounds with the largest zoom that fits them in width x height px (centre only if no size). */
    public void fitBounds(LatLngBounds bounds, int width, int height) {
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        float newZoom = Float.NaN;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (width > 0 && height > 0) {
            double span = Math.max(latSpan * width / (double) height, lngSpan);
            if (span > 0) {
                newZoom = (float) (Math.log(width * 360.0 / (256.0 * span)) / Math.log(2.0));
            }
        }
        moveCamera(centre, newZoom);
    }

    public Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    public void hideInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            changed();
        }
    }

    // ---- projection used by the stand-in view: equirectangular, 256 * 2^zoom px for 360 degrees ----

    public static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2.0, zoom) / 360.0;
    }

    public float[] toScreen(LatLng p, int w, int h) {
        double ppd = pixelsPerDegree(zoom);
        return new float[]{(float) (w / 2.0 + (p.longitude - target.longitude) * ppd),
                (float) (h / 2.0 - (p.latitude - target.latitude) * ppd)};
    }

    public LatLng fromScreen(float x, float y, int w, int h) {
        double ppd = pixelsPerDegree(zoom);
        return new LatLng(target.latitude - (y - h / 2.0) / ppd, target.longitude + (x - w / 2.0) / ppd);
    }

    // ---- called by Marker / Polyline ----

    void remove(Marker m) {
        if (markers.remove(m)) {
            if (infoWindowMarker == m) infoWindowMarker = null;
            changed();
        }
    }

    void remove(Polyline p) {
        if (polylines.remove(p)) changed();
    }

    void showInfoWindow(Marker m) {
        if (!markers.contains(m)) return;
        infoWindowMarker = m;
        host.onInfoWindowShown(m);
        changed();
    }

    void hideInfoWindow(Marker m) {
        if (infoWindowMarker == m) {
            infoWindowMarker = null;
            changed();
        }
    }

    void changed() {
        host.onModelChanged();
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
