// Plain stand-in for the Baidu panorama SDK (not the real SDK). There is no panorama service here: every lookup answers
// "has street panorama" with the value of the test hook PanoramaRequest.setMockHasStreetPano(boolean) (default true).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;

public class PanoramaRequest {
    private static PanoramaRequest instance;
    private static volatile boolean mockHasStreetPano = true;

    private PanoramaRequest() {
    }

    public static synchronized PanoramaRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PanoramaRequest();
        }
        return instance;
    }

    /** Test hook: what later lookups answer for hasStreetPano(). */
    public static void setMockHasStreetPano(boolean hasStreetPano) {
        mockHasStreetPano = hasStreetPano;
    }

    /** Note the order: longitude first. */
    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        return new BaiduPanoData(mockHasStreetPano);
    }
}
