// Plain stand-in for the Baidu map SDK (not the real SDK): a bitmap shown above a point, clickable.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor bitmapDescriptor;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    /** yOffset: pixels from the point to the window's bottom edge (negative = higher up). */
    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** The view the window's bitmap was drawn from (null for a bitmap or resource window). */
    public android.view.View getView() {
        return bitmapDescriptor == null ? null : bitmapDescriptor.view;
    }

    /** Pixels from the point to the window's bottom edge (negative = higher up). */
    public int getYOffset() {
        return yOffset;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
