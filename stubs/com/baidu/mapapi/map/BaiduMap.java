// Plain stand-in for the Baidu map SDK (not the real SDK): the map model behind a MapView. It keeps the overlays, the
// map status, type, traffic flag, my-location data and the listeners, redraws its MapView and calls the listeners back
// on the main thread the way the SDK does (status changes after every status update or drag, clicks from taps on the
// view, "loaded" once the view is attached).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Reasons passed to OnMapStatusChangeListener.onMapStatusChangeStart(MapStatus, int). */
    static final int REASON_GESTURE = 1;
    static final int REASON_DEVELOPER_ANIMATION = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();

    private MapStatus status = new MapStatus(0f, new LatLng(39.915, 116.404), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    InfoWindow infoWindow;

    OnMapClickListener mapClickListener;
    OnMapStatusChangeListener statusChangeListener;
    OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;
    boolean destroyed;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setIndoorEnable(boolean enable) {
        indoorEnabled = enable;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        redraw();
    }

    // ---- my location ----

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    /** In FOLLOWING mode the map also centres on the new location. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && locationConfiguration != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            applyStatus(new MapStatus(status.rotate, new LatLng(data.latitude, data.longitude), status.zoom),
                    REASON_DEVELOPER_ANIMATION);
        }
        redraw();
    }

    /** Read-back of the last setMyLocationData value. */
    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        redraw();
    }

    /** Older spelling of setMyLocationConfiguration, still called by old code. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    /** Read-back of the last my-location configuration. */
    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    // ---- overlays and info window ----

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** The markers on the map whose position lies in bounds. */
    public java.util.List<Marker> getMarkersInBounds(com.baidu.mapapi.model.LatLngBounds bounds) {
        java.util.List<Marker> markers = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && bounds.contains(((Marker) o).getPosition())) markers.add((Marker) o);
        }
        return markers;
    }

    /** The overlays on the map, in the order they were added. */
    public java.util.List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** The info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
            o.removed = true;
        }
        overlays.clear();
        infoWindow = null;
        redraw();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        redraw();
    }

    void overlayChanged() {
        redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        redraw();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        redraw();
    }

    // ---- map status ----

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            applyStatus(resolve(update), REASON_DEVELOPER_ANIMATION);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    /** The status changes at once; the listener hears start, change and finish, posted to the main thread. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update != null) {
            applyStatus(resolve(update), REASON_DEVELOPER_ANIMATION);
        }
    }

    private MapStatus resolve(MapStatusUpdate update) {
        int w = mapView != null ? mapView.getWidth() : 0;
        int h = mapView != null ? mapView.getHeight() : 0;
        return update.resolve(status, w, h);
    }

    private void applyStatus(final MapStatus newStatus, final int reason) {
        status = newStatus;
        redraw();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l == null || destroyed) return;
                l.onMapStatusChangeStart(status);
                l.onMapStatusChangeStart(status, reason);
                l.onMapStatusChange(status);
                l.onMapStatusChangeFinish(status);
            }
        });
    }

    /** A drag on the view moved the centre (called on the main thread by the view). */
    void dragTo(LatLng target, boolean first) {
        status = new MapStatus(status.rotate, target, status.zoom);
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) {
            if (first) {
                l.onMapStatusChangeStart(status);
                l.onMapStatusChangeStart(status, REASON_GESTURE);
            }
            l.onMapStatusChange(status);
        }
        redraw();
    }

    void dragEnded() {
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) {
            l.onMapStatusChangeFinish(status);
        }
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called once the map has been shown; if that already happened, the callback is posted at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            postLoaded();
        }
    }

    void onViewAttached() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback c = loadedCallback;
                if (c != null && !destroyed) {
                    c.onMapLoaded();
                }
            }
        });
    }

    // ---- state the view draws ----

    MyLocationData drawnLocation() {
        return myLocationEnabled ? locationData : null;
    }

    private void redraw() {
        if (mapView != null) {
            mapView.redraw();
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        /** Start of a change with its reason (1 = gesture, 3 = code). Does nothing unless overridden. */
        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
