// Stand-in for MapView of the Mapbox Android SDK: a plain view showing the camera target and the markers as text.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Locale;

public class MapView extends View {
    private final MapboxMap map = new MapboxMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    // The library's lifecycle hooks start and release its native renderer; this plain view holds none.
    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx - 20, cy, cx + 20, cy, paint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, paint);
        LatLng t = map.getCameraPosition().target;
        canvas.drawText(String.format(Locale.US, "%.6f, %.6f", t.getLatitude(), t.getLongitude()), cx, cy + 60, paint);
        float y = cy + 100;
        for (Marker m : map.markers) {
            canvas.drawText(m.getTitle() == null ? "" : m.getTitle(), cx, y, paint);
            y += 40;
        }
    }
}
