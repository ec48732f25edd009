// Stand-in for UiSettings of the Mapbox Android SDK: gesture switches (the plain map has no gestures).
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
