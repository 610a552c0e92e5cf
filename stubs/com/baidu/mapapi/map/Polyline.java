// Plain stand-in for the Baidu map SDK (not the real SDK): a line on a BaiduMap; every settable property reads back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private List<LatLng> points;
    private int color;
    private int width;

    Polyline(PolylineOptions o) {
        points = new ArrayList<>(o.getPoints());
        color = o.getColor();
        width = o.getWidth();
        setZIndex(o.getZIndex());
        setVisible(o.isVisible());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        changed();
    }
}
