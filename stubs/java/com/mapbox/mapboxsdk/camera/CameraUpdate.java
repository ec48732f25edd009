// Stand-in for CameraUpdate of the Mapbox Android SDK: the camera position to move to.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public CameraPosition getCameraPosition(MapboxMap map) {
        return position;
    }
}
