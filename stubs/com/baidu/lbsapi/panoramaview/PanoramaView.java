// Plain stand-in for the Baidu panorama SDK (not the real SDK): a plain View that shows the position it was given
// (as text on a plain background) instead of street imagery. setPanorama posts onLoadPanoramaBegin and
// onLoadPanoramaEnd(json) to the listener on the main thread.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * setPanorama stores the position, redraws, and posts the listener calls for later on the main
 * thread, where they are skipped once destroy() has run; destroy() also drops any posts still
 * waiting. Unlike the real SDK, which looks up a panorama, the stub builds the ID, X and Y in the
 * JSON from the given longitude and latitude, to six decimals. onDraw prints latitude before
 * longitude.
 */
public class PanoramaView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showTopoLink;
    private ImageDefinition imageLevel = ImageDefinition.ImageDefinitionMiddle;
    private PanoramaViewListener listener;
    private boolean hasPosition;
    private double lon;
    private double lat;
    private boolean destroyed;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowTopoLink() {
        return showTopoLink;
    }

    public void setShowTopoLink(boolean show) {
        showTopoLink = show;
        invalidate();
    }

    public ImageDefinition getPanoramaImageLevel() {
        return imageLevel;
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
        invalidate();
    }

    public PanoramaViewListener getPanoramaViewListener() {
        return listener;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Shows the panorama at a position; note the order: longitude first. */
    public void setPanorama(final double lon, final double lat) {
        this.lon = lon;
        this.lat = lat;
        this.hasPosition = true;
        invalidate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PanoramaViewListener l = listener;
                if (l == null || destroyed) return;
                l.onLoadPanoramaBegin();
                l.onLoadPanoramaEnd(String.format(Locale.US,
                        "{\"ID\":\"standin_%.6f_%.6f\",\"Rname\":\"\",\"X\":%.6f,\"Y\":%.6f}", lon, lat, lon, lat));
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
        invalidate();
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF5D7A8C);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawText("Panorama (stand-in)", cx, cy - 14 * density, paint);
        String where = hasPosition
                ? String.format(Locale.US, "lat %.6f, lng %.6f", lat, lon)
                : "no position";
        canvas.drawText(where, cx, cy + 14 * density, paint);
    }

    public enum ImageDefinition {
        ImageDefinitionMiddle,
        ImageDefinitionHigh
    }
}
