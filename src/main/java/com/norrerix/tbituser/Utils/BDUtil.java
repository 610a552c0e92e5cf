package com.norrerix.tbituser.Utils;

import com.baidu.mapapi.map.MapView;

/**
 * Helpers for the Baidu map: data sizes of offline maps, and hiding the zoom controls.
 */
public class BDUtil {
    public static String formatDataSize(int size) {
        if (size < 1024 * 1024) {
            return String.format("%dK", size / 1024);
        }
        return String.format("%.1fM", size / (1024 * 1024.0));
    }

    public static void hideScaleZoom(MapView mapView) {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
    }
}
