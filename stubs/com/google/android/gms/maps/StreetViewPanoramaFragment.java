// Plain stand-in for the Google Maps SDK (not the real SDK): a platform (android.app) Fragment whose plain view
// shows the panorama position as text instead of imagery. getStreetViewPanoramaAsync posts the ready callback to the
// main thread.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class StreetViewPanoramaFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StreetViewPanorama panorama = new StreetViewPanorama();

    public StreetViewPanoramaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PanoramaCanvas view = new PanoramaCanvas(inflater.getContext(), panorama);
        panorama.setOnChange(new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        });
        return view;
    }

    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onStreetViewPanoramaReady(panorama);
            }
        });
    }

    private static final class PanoramaCanvas extends View {
        private final StreetViewPanorama panorama;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PanoramaCanvas(Context context, StreetViewPanorama panorama) {
            super(context);
            this.panorama = panorama;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFF607D8B);
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(16 * density);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawText("Street View (stand-in)", cx, cy - 14 * density, paint);
            LatLng p = panorama.position();
            // The position is shown exactly as it was set; unlike the real SDK, nothing snaps it
            // to a nearby panorama, so a point with no imagery shows just the same.
            canvas.drawText(p == null ? "no position"
                    : String.format(Locale.US, "lat %.6f, lng %.6f", p.latitude, p.longitude),
                    cx, cy + 14 * density, paint);
        }
    }
}
