// Plain stand-in for the Baidu map SDK (not the real SDK): something drawn on a BaiduMap (marker, polyline, circle).
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private static int nextId = 1;

    final String overlayId;
    BaiduMap map;
    boolean removed;
    private Bundle extraInfo;
    private int zIndex;
    private boolean visible = true;

    Overlay() {
        synchronized (Overlay.class) {
            overlayId = "overlay_" + (nextId++);
        }
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
        removed = true;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    final void changed() {
        if (map != null) {
            map.overlayChanged();
        }
    }
}
