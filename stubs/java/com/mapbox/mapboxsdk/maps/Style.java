// Stand-in for Style of the Mapbox Android SDK: a style named by its uri (nothing is loaded).
package com.mapbox.mapboxsdk.maps;

public class Style {
    final String uri;

    Style(String uri) {
        this.uri = uri;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        String uri;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
