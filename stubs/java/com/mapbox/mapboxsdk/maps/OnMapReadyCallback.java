// Stand-in for OnMapReadyCallback of the Mapbox Android SDK.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
