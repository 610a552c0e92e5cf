// Plain stand-in for the Baidu map SDK (not the real SDK): a marker on a BaiduMap; every settable property reads back.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float alpha;
    private float anchorX;
    private float anchorY;
    private float rotate;
    private String title;
    private boolean draggable;
    private boolean flat;

    Marker(MarkerOptions o) {
        position = o.getPosition();
        icon = o.getIcon();
        alpha = o.getAlpha();
        anchorX = o.getAnchorX();
        anchorY = o.getAnchorY();
        rotate = o.getRotate();
        title = o.getTitle();
        draggable = o.isDraggable();
        flat = o.isFlat();
        setZIndex(o.getZIndex());
        setVisible(o.isVisible());
    }

    public String getId() {
        return overlayId;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        changed();
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        changed();
    }
}
