// Plain stand-in for the Baidu map SDK (not the real SDK): a base-map point of interest (the stand-in map has none).
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
