// Plain stand-in for the Google Maps SDK (not the real SDK): a line on a GoogleMap; every settable property reads back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final StandInMapModel owner;
    private final String id;
    private List<LatLng> points;
    private int color;
    private float width;
    private float zIndex;
    private boolean visible;
    /**
     * This is set only at creation and read only by toString; the Maps SDK Polyline also has
     * setGeodesic and isGeodesic.
     */
    private final boolean geodesic;
    private Object tag;

    Polyline(StandInMapModel owner, String id, PolylineOptions o) {
        this.owner = owner;
        this.id = id;
        points = new ArrayList<>(o.getPoints());
        color = o.getColor();
        width = o.getWidth();
        zIndex = o.getZIndex();
        visible = o.isVisible();
        geodesic = o.geodesic();
    }

    public void remove() {
        owner.remove(this);
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        owner.changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        owner.changed();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        owner.changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        owner.changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.changed();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Polyline{id=" + id + ", points=" + points.size() + ", geodesic=" + geodesic + "}";
    }
}
