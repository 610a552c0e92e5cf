// Plain stand-in for the Google Maps SDK (not the real SDK): makes BitmapDescriptor icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapDescriptor.SRC_RESOURCE, resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor(BitmapDescriptor.SRC_ASSET, 0, assetName);
    }

    /** A file in the app's private files directory. */
    public static BitmapDescriptor fromFile(String fileName) {
        return new BitmapDescriptor(BitmapDescriptor.SRC_FILE, 0, fileName);
    }

    public static BitmapDescriptor fromPath(String absolutePath) {
        return new BitmapDescriptor(BitmapDescriptor.SRC_PATH, 0, absolutePath);
    }
}
