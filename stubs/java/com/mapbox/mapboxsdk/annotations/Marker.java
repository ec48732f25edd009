// Stand-in for Marker of the Mapbox Android SDK: a placed marker's title.
package com.mapbox.mapboxsdk.annotations;

public class Marker {
    private final String title;

    Marker(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
