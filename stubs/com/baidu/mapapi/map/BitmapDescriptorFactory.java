// Plain stand-in for the Baidu map SDK (not the real SDK): makes BitmapDescriptor icons from resources, bitmaps, views, assets and files.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapDescriptor.SRC_RESOURCE, resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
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

    /** Renders the view (laid out at its wrap-content size if it has none yet) into a bitmap. */
    public static BitmapDescriptor fromView(View view) {
        BitmapDescriptor d = new BitmapDescriptor(renderView(view));
        d.view = view;
        return d;
    }

    static Bitmap renderView(View view) {
        if (view == null) return null;
        try {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            int w = view.getWidth();
            int h = view.getHeight();
            if (w <= 0 || h <= 0) return null;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
            return b;
        } catch (Exception e) {
            return null;
        }
    }
}
