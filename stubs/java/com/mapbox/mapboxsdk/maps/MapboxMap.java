// Stand-in for MapboxMap of the Mapbox Android SDK: a camera the code moves and reads, and markers.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);

    MapboxMap(MapView view) {
        this.view = view;
    }

    /**
     * Calls back at once, unlike Mapbox, which loads the style asynchronously.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        callback.onStyleLoaded(new Style(builder.uri));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.getCameraPosition(this);
        view.invalidate();
    }

    /**
     * Jumps at once, like animateCamera below, while Mapbox animates the move.
     */
    public void easeCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        view.invalidate();
        return marker;
    }
}
