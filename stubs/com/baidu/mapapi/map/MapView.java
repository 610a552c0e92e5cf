// Plain stand-in for the Baidu map SDK (not the real SDK): a plain ViewGroup holding a BaiduMap. Child 0 draws the map
// (background, grid, circles, polylines, markers as small dots, my-location dot, info window) in a simple
// equirectangular projection around the map status target; child 1 is a logo label, then ZoomControls and a scale
// label. Taps click markers / info window / map, drags move the map. Usable from XML (2-arg constructor) and in code.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the real SDK view, which renders Baidu map tiles, this stub draws only a flat background
 * and a coordinate grid beneath the overlays.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Surface surface;
    private final ZoomControls zoomControls;
    private final TextView scaleLabel;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StandInContext.remember(context);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        // A plain text label takes the place of the Baidu logo that the real view shows.
        logo.setText("map (stand-in)");
        logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        logo.setTextColor(Color.DKGRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(zoomBy(1f));
        zoomControls.setOnZoomOutClickListener(zoomBy(-1f));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        scaleLabel = new TextView(context);
        scaleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        scaleLabel.setTextColor(Color.DKGRAY);
        addView(scaleLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    private OnClickListener zoomBy(final float delta) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + delta));
            }
        };
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleLabel.setVisibility(show ? VISIBLE : GONE);
    }

    public void onResume() {
        surface.invalidate();
    }

    /**
     * The body is empty, while the real onPause pauses map rendering; here the surface keeps
     * drawing.
     */
    public void onPause() {
    }

    /** After this the map calls no listener any more. */
    public void onDestroy() {
        // This only sets a flag, whereas the real onDestroy also releases the map's resources.
        // Nothing else is torn down here.
        map.destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewAttached();
    }

    /** The SDK takes overlay changes from any thread (the older screens clear the map on worker threads). */
    void redraw() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) surface.invalidate();
        else surface.postInvalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** The drawing and touch surface (child 0). */
    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestures;
        private final RectF infoWindowRect = new RectF();
        private boolean dragging;

        Surface(Context context) {
            super(context);
            // Only taps and one-finger drags are handled. The real view also zooms with a pinch
            // and rotates or tilts the map with gestures; those do nothing here.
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

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    MapStatus s = map.getMapStatus();
                    double ppd = Projection.pixelsPerDegree(s.zoom);
                    LatLng t = new LatLng(s.target.latitude - dy / ppd, s.target.longitude + dx / ppd);
                    boolean first = !dragging;
                    dragging = true;
                    map.dragTo(t, first);
                    return true;
                }
            });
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

        private void tap(float x, float y) {
            InfoWindow iw = map.infoWindow;
            if (iw != null && placeInfoWindow(iw) && infoWindowRect.contains(x, y)) {
                if (iw.listener != null) iw.listener.onInfoWindowClick();
                return;
            }
            Marker hit = null;
            float best = dp(16) * dp(16);
            for (Marker m : markersByZ(true)) {
                if (!m.isVisible() || m.getPosition() == null) continue;
                float[] p = Projection.toScreen(map.getMapStatus(), m.getPosition(), getWidth(), getHeight());
                float d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
                if (d <= best) {
                    hit = m;
                    break;
                }
            }
            if (hit != null) {
                if (map.markerClickListener != null) map.markerClickListener.onMarkerClick(hit);
                return;
            }
            if (map.mapClickListener != null) {
                map.mapClickListener.onMapClick(
                        Projection.fromScreen(map.getMapStatus(), x, y, getWidth(), getHeight()));
            }
        }

        private List<Marker> markersByZ(boolean topFirst) {
            List<Marker> list = new ArrayList<>();
            for (Overlay o : map.overlays) {
                if (o instanceof Marker) list.add((Marker) o);
            }
            Collections.sort(list, new Comparator<Marker>() {
                @Override
                public int compare(Marker a, Marker b) {
                    return Integer.compare(a.getZIndex(), b.getZIndex());
                }
            });
            if (topFirst) Collections.reverse(list);
            return list;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            MapStatus s = map.getMapStatus();
            double ppd = Projection.pixelsPerDegree(s.zoom);
            boolean satellite = map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE;

            canvas.drawColor(satellite ? 0xFF34453A : 0xFFF1EEE6);
            drawGrid(canvas, s, ppd, w, h, satellite);
            // The real scale control draws a scale bar. This stub instead writes metres per 100
            // pixels as text.
            String scale = String.format(Locale.US, "%.0f m / 100 px", 100 / ppd * 111320.0);
            if (!scale.contentEquals(scaleLabel.getText())) {
                scaleLabel.setText(scale);
            }
            if (map.isTrafficEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF2E7D32);
                paint.setTextSize(dp(10));
                canvas.drawText("traffic", w - dp(48), dp(14), paint);
            }

            for (Overlay o : map.overlays) {
                if (!o.isVisible()) continue;
                if (o instanceof Circle) drawCircle(canvas, (Circle) o, s, ppd, w, h);
            }
            for (Overlay o : map.overlays) {
                if (!o.isVisible()) continue;
                if (o instanceof Polyline) drawPolyline(canvas, (Polyline) o, s, w, h);
            }
            // Markers are drawn as fixed red dots, so each marker's own icon is ignored. The real
            // SDK draws the marker's icon bitmap.
            for (Marker m : markersByZ(false)) {
                if (!m.isVisible() || m.getPosition() == null) continue;
                float[] p = Projection.toScreen(s, m.getPosition(), w, h);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                paint.setAlpha(Math.max(0, Math.min(255, (int) (m.getAlpha() * 255))));
                canvas.drawCircle(p[0], p[1], dp(9), paint);
                paint.setColor(Color.WHITE);
                paint.setAlpha(Math.max(0, Math.min(255, (int) (m.getAlpha() * 255))));
                canvas.drawCircle(p[0], p[1], dp(3.5f), paint);
            }
            MyLocationData loc = map.drawnLocation();
            if (loc != null) {
                float[] p = Projection.toScreen(s, new LatLng(loc.latitude, loc.longitude), w, h);
                float r = (float) (loc.accuracy / 111320.0 * ppd);
                paint.setStyle(Paint.Style.FILL);
                if (r > dp(6)) {
                    paint.setColor(0x331E88E5);
                    canvas.drawCircle(p[0], p[1], r, paint);
                }
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(p[0], p[1], dp(6), paint);
            }
            InfoWindow iw = map.infoWindow;
            if (iw != null && placeInfoWindow(iw)) {
                Bitmap b = iw.bitmapDescriptor != null ? iw.bitmapDescriptor.bitmap(getContext()) : null;
                if (b != null) {
                    canvas.drawBitmap(b, infoWindowRect.left, infoWindowRect.top, null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(infoWindowRect, paint);
                }
            }
        }

        /** Sets infoWindowRect to where the window shows over its point; false when it has no point. */
        private boolean placeInfoWindow(InfoWindow iw) {
            if (iw.position == null) return false;
            float[] p = Projection.toScreen(map.getMapStatus(), iw.position, getWidth(), getHeight());
            Bitmap b = iw.bitmapDescriptor != null ? iw.bitmapDescriptor.bitmap(getContext()) : null;
            float bw = b != null ? b.getWidth() : dp(60);
            float bh = b != null ? b.getHeight() : dp(24);
            infoWindowRect.set(p[0] - bw / 2, p[1] + iw.yOffset - bh, p[0] + bw / 2, p[1] + iw.yOffset);
            return true;
        }

        private void drawGrid(Canvas canvas, MapStatus s, double ppd, int w, int h, boolean satellite) {
            double step = Math.pow(10, Math.ceil(Math.log10(120 / ppd)));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(satellite ? 0x33FFFFFF : 0x22000000);
            LatLng tl = Projection.fromScreen(s, 0, 0, w, h);
            LatLng br = Projection.fromScreen(s, w, h, w, h);
            for (double lng = Math.floor(tl.longitude / step) * step; lng <= br.longitude; lng += step) {
                float x = Projection.toScreen(s, new LatLng(s.target.latitude, lng), w, h)[0];
                canvas.drawLine(x, 0, x, h, paint);
            }
            for (double lat = Math.floor(br.latitude / step) * step; lat <= tl.latitude; lat += step) {
                float y = Projection.toScreen(s, new LatLng(lat, s.target.longitude), w, h)[1];
                canvas.drawLine(0, y, w, y, paint);
            }
        }

        private void drawPolyline(Canvas canvas, Polyline line, MapStatus s, int w, int h) {
            List<LatLng> pts = line.getPoints();
            if (pts == null || pts.size() < 2) return;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1, line.getWidth()));
            paint.setColor(line.getColor());
            float[] prev = null;
            for (LatLng pt : pts) {
                if (pt == null) continue;
                float[] p = Projection.toScreen(s, pt, w, h);
                if (prev != null) canvas.drawLine(prev[0], prev[1], p[0], p[1], paint);
                prev = p;
            }
        }

        private void drawCircle(Canvas canvas, Circle c, MapStatus s, double ppd, int w, int h) {
            if (c.getCenter() == null) return;
            float[] p = Projection.toScreen(s, c.getCenter(), w, h);
            float r = (float) (c.getRadius() / 111320.0 * ppd);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.fillColor);
            canvas.drawCircle(p[0], p[1], r, paint);
            if (c.stroke != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.stroke.strokeWidth);
                paint.setColor(c.stroke.color);
                canvas.drawCircle(p[0], p[1], r, paint);
            }
        }
    }
}
