// Plain stand-in for the Google Maps SDK (not the real SDK): the map model behind a SupportMapFragment. It keeps the
// markers, polylines, camera, map type, traffic/indoor/my-location flags and listeners, redraws its view, and calls
// back on the main thread as the SDK does: camera listeners after every camera update or drag, CancelableCallback
// after animateCamera, clicks from taps on the view (a marker click not consumed shows its info window and centres
// it), "loaded" once the view is attached. getMyLocation() has no positioning: it returns the position set with the
// test hook GoogleMap.setMockMyLocation(lat, lng) (cleared with clearMockMyLocation()) while my-location is enabled.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.StandInMapModel;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final int REASON_GESTURE = 1;
    static final int REASON_DEVELOPER_ANIMATION = 3;

    private static volatile Location mockMyLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final StandInMapModel model;
    private final UiSettings uiSettings = new UiSettings();
    private StandInMapView view;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean loaded;
    /** Rendered info window of model.infoWindowMarker(), or null to draw a plain title box. */
    Bitmap infoWindowBitmap;

    GoogleMap() {
        model = new StandInMapModel(new StandInMapModel.Host() {
            @Override
            public void onModelChanged() {
                redraw();
            }

            @Override
            public void onInfoWindowShown(Marker marker) {
                infoWindowBitmap = renderInfoWindow(marker);
            }
        });
    }

    // ---- test hooks ----

    /** Test hook: the device position getMyLocation() reports (while my-location is enabled). */
    public static void setMockMyLocation(double latitude, double longitude) {
        Location l = new Location("stand-in");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(10f);
        l.setTime(System.currentTimeMillis());
        mockMyLocation = l;
    }

    public static void clearMockMyLocation() {
        mockMyLocation = null;
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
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

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    /** The mock position (see the test hook), or null when none is set or my-location is off. */
    public Location getMyLocation() {
        Location l = mockMyLocation;
        return myLocationEnabled && l != null ? new Location(l) : null;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        return model.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return model.addPolyline(options);
    }

    /** Removes all markers, polylines and the info window. */
    public void clear() {
        model.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return model.cameraPosition();
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    /** The camera moves at once; listeners and then callback.onFinish() follow on the main thread. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    private void applyCamera(CameraUpdate update, final CancelableCallback callback) {
        if (update != null) {
            update.applyTo(model, view != null ? view.getWidth() : 0, view != null ? view.getHeight() : 0);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveStartedListener != null) {
                    cameraMoveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
                }
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
                if (callback != null) callback.onFinish();
            }
        });
    }

    /** A drag on the view (main thread). */
    void dragTo(LatLng target, boolean first) {
        model.moveCamera(target, Float.NaN);
        if (first && cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(REASON_GESTURE);
        }
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    void dragEnded() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /** A tap on the view that hit a marker (main thread). */
    void markerTapped(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            if (marker.getTitle() != null || infoWindowAdapter != null) {
                marker.showInfoWindow();
            }
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** A tap on the view that hit no marker (main thread). */
    void mapTapped(LatLng point) {
        model.hideInfoWindow();
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    private Bitmap renderInfoWindow(Marker marker) {
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter == null) return null;
        View v = adapter.getInfoWindow(marker);
        if (v == null) v = adapter.getInfoContents(marker);
        if (v == null) return null;
        try {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(spec, spec);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            if (v.getWidth() <= 0 || v.getHeight() <= 0) return null;
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Called once the map has been shown; if that already happened, the callback is posted at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) postLoaded();
    }

    // ---- view binding ----

    void attachView(StandInMapView v) {
        view = v;
    }

    void detachView(StandInMapView v) {
        if (view == v) view = null;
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
                if (loadedCallback != null) loadedCallback.onMapLoaded();
            }
        });
    }

    Location drawnMyLocation() {
        return getMyLocation();
    }

    private void redraw() {
        if (view != null) view.invalidate();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
