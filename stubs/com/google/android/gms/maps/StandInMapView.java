// Plain stand-in for the Google Maps SDK (not the real SDK): the plain View a SupportMapFragment shows. It draws a
// background, a grid, polylines as lines, visible markers as small dots, the my-location dot and the info window,
// in a simple equirectangular projection around the camera target. Taps click markers / the map, drags move it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.StandInMapModel;

import java.util.Collections;
import java.util.List;

final class StandInMapView extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final RectF infoWindowRect = new RectF();
    private boolean infoWindowDrawn;
    private boolean dragging;

    StandInMapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.attachView(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            // Only one-finger drags move the camera here; this stub has no pinch, double-tap or
            // rotate gesture, which the real map supports by default.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                StandInMapModel m = StandInMapView.this.map.model;
                double ppd = StandInMapModel.pixelsPerDegree(m.cameraPosition().zoom);
                LatLng t = m.cameraPosition().target;
                boolean first = !dragging;
                dragging = true;
                StandInMapView.this.map.dragTo(new LatLng(t.latitude - dy / ppd, t.longitude + dx / ppd), first);
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.attachView(this);
        map.onViewAttached();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.dragEnded();
        }
        return handled || super.onTouchEvent(event);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private void tap(float x, float y) {
        // A tap inside the drawn info window is swallowed here, because this stub has no
        // info-window click listener; the real SDK reports such taps to one.
        if (infoWindowDrawn && infoWindowRect.contains(x, y)) {
            return;
        }
        List<Marker> markers = map.model.markers();
        Collections.reverse(markers);
        float best = dp(16) * dp(16);
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] p = map.model.toScreen(m.getPosition(), getWidth(), getHeight());
            float d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
            // The hit test is a 16dp radius around the marker's position, not the icon bounds that
            // the real SDK tests.
            if (d <= best) {
                map.markerTapped(m);
                return;
            }
        }
        map.mapTapped(map.model.fromScreen(x, y, getWidth(), getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        StandInMapModel model = map.model;
        double ppd = StandInMapModel.pixelsPerDegree(model.cameraPosition().zoom);
        boolean satellite = map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE;
        // The satellite type only darkens the background; no map type has tiles or imagery.
        canvas.drawColor(satellite ? 0xFF33402F : 0xFFE8EAED);

        // grid
        double step = Math.pow(10, Math.ceil(Math.log10(120 / ppd)));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(satellite ? 0x33FFFFFF : 0x22000000);
        LatLng tl = model.fromScreen(0, 0, w, h);
        LatLng br = model.fromScreen(w, h, w, h);
        LatLng c = model.cameraPosition().target;
        if (step > 0) {
            for (double lng = Math.floor(tl.longitude / step) * step; lng <= br.longitude; lng += step) {
                float x = model.toScreen(new LatLng(c.latitude, lng), w, h)[0];
                canvas.drawLine(x, 0, x, h, paint);
            }
            for (double lat = Math.floor(br.latitude / step) * step; lat <= tl.latitude; lat += step) {
                float y = model.toScreen(new LatLng(lat, c.longitude), w, h)[1];
                canvas.drawLine(0, y, w, y, paint);
            }
        }
        if (map.isTrafficEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2E7D32);
            paint.setTextSize(dp(10));
            // Traffic shows only as a text label, not as a traffic layer.
            canvas.drawText("traffic", w - dp(48), dp(14), paint);
        }

        for (Polyline line : model.polylines()) {
            if (!line.isVisible()) continue;
            List<LatLng> pts = line.getPoints();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, line.getWidth()));
            paint.setColor(line.getColor());
            float[] prev = null;
            for (LatLng pt : pts) {
                if (pt == null) continue;
                float[] p = model.toScreen(pt, w, h);
                if (prev != null) canvas.drawLine(prev[0], prev[1], p[0], p[1], paint);
                prev = p;
            }
        }

        for (Marker m : model.markers()) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] p = model.toScreen(m.getPosition(), w, h);
            // Every marker is drawn as the same red dot: its icon, anchor and rotation are ignored
            // and only alpha is honoured, unlike the real SDK.
            int a = Math.max(0, Math.min(255, (int) (m.getAlpha() * 255)));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFD32F2F);
            paint.setAlpha(a);
            canvas.drawCircle(p[0], p[1], dp(9), paint);
            paint.setColor(Color.WHITE);
            paint.setAlpha(a);
            canvas.drawCircle(p[0], p[1], dp(3.5f), paint);
        }

        Location me = map.drawnMyLocation();
        if (me != null) {
            float[] p = model.toScreen(new LatLng(me.getLatitude(), me.getLongitude()), w, h);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1A73E8);
            canvas.drawCircle(p[0], p[1], dp(6), paint);
        }

        infoWindowDrawn = false;
        Marker shown = model.infoWindowMarker();
        if (shown != null && shown.isVisible() && shown.getPosition() != null) {
            float[] p = model.toScreen(shown.getPosition(), w, h);
            Bitmap b = map.infoWindowBitmap;
            if (b != null) {
                infoWindowRect.set(p[0] - b.getWidth() / 2f, p[1] - dp(10) - b.getHeight(),
                        p[0] + b.getWidth() / 2f, p[1] - dp(10));
                canvas.drawBitmap(b, infoWindowRect.left, infoWindowRect.top, null);
            } else {
                String text = shown.getTitle() != null ? shown.getTitle() : "";
                if (shown.getSnippet() != null) text = text + "  " + shown.getSnippet();
                paint.setTextSize(dp(12));
                float tw = paint.measureText(text) + dp(12);
                infoWindowRect.set(p[0] - tw / 2, p[1] - dp(10) - dp(24), p[0] + tw / 2, p[1] - dp(10));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(infoWindowRect, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(text, infoWindowRect.left + dp(6), infoWindowRect.bottom - dp(8), paint);
            }
            infoWindowDrawn = true;
        }
    }
}
