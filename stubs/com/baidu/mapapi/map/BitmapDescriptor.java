// Plain stand-in for the Baidu map SDK (not the real SDK): an icon image; wraps a Bitmap (null when the source could not be decoded).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.InputStream;

/**
 * Unlike this stub, the real SDK's BitmapDescriptor has a public getBitmap() and recycle(). Here
 * the bitmap is reachable only inside the package.
 */
public final class BitmapDescriptor {
    static final int SRC_BITMAP = 0, SRC_RESOURCE = 1, SRC_ASSET = 2, SRC_FILE = 3, SRC_PATH = 4;

    private Bitmap bitmap;
    private boolean resolved;
    private final int sourceType;
    private final int resId;
    private final String name;
    /** The view a fromView descriptor was drawn from. */
    View view;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resolved = true;
        this.sourceType = SRC_BITMAP;
        this.resId = 0;
        this.name = null;
    }

    BitmapDescriptor(int sourceType, int resId, String name) {
        this.sourceType = sourceType;
        this.resId = resId;
        this.name = name;
        resolve(StandInContext.get());
    }

    /** The wrapped bitmap, decoding a resource/asset/file on first use; may be null. */
    Bitmap bitmap(Context context) {
        if (!resolved) resolve(context != null ? context : StandInContext.get());
        return bitmap;
    }

    private void resolve(Context context) {
        try {
            switch (sourceType) {
                case SRC_RESOURCE:
                    if (context == null) return;
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    if (bitmap == null) {
                        bitmap = drawableBitmap(context, resId);
                    }
                    break;
                case SRC_ASSET:
                    if (context == null) return;
                    InputStream in = context.getAssets().open(name);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    break;
                case SRC_FILE:
                    if (context == null) return;
                    bitmap = BitmapFactory.decodeFile(context.getFileStreamPath(name).getAbsolutePath());
                    break;
                case SRC_PATH:
                    bitmap = BitmapFactory.decodeFile(name);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            bitmap = null;
        }
        resolved = true;
    }

    /** XML drawables (shapes, vectors) do not decode with BitmapFactory; draw them instead. */
    private static Bitmap drawableBitmap(Context context, int resId) {
        try {
            Drawable d = context.getResources().getDrawable(resId, context.getTheme());
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
            return b;
        } catch (Exception e) {
            return null;
        }
    }
}
