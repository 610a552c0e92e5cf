// Plain stand-in for the Baidu panorama SDK (not the real SDK): callbacks of a PanoramaView.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onDescriptionLoadEnd(String json);

    void onLoadPanoramaBegin();

    /** json describes the loaded panorama, e.g. {"ID":"...","Rname":"","X":lng,"Y":lat}. */
    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onMessage(String message, int type);

    void onCustomMarkerClick(String key);

    default void onMoveStart() {
    }

    default void onMoveEnd() {
    }
}
