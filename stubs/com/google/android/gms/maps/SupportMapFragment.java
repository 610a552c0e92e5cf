// Plain stand-in for the Google Maps SDK (not the real SDK): a support-library Fragment whose view is a plain map
// view drawing its GoogleMap. getMapAsync posts onMapReady to the main thread; getMap() is the old synchronous form.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private StandInMapView mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new StandInMapView(inflater.getContext(), getMap());
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null && mapView != null) {
            map.detachView(mapView);
        }
        mapView = null;
    }

    /** The fragment's map (created on first use). */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onMapReady(getMap());
            }
        });
    }
}
