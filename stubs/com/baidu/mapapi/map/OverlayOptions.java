// Plain stand-in for the Baidu map SDK (not the real SDK): options from which BaiduMap.addOverlay builds an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
