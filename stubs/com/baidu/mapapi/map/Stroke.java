// Plain stand-in for the Baidu map SDK (not the real SDK): outline width (px) and colour of a circle.
package com.baidu.mapapi.map;

public final class Stroke {
    final int strokeWidth;
    final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
