// Stand-in for Google Play services maps (not served on Maven Central): a marker added to a GoogleMap, holding the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    /**
     * No map is drawn, so there is no info window to show.
     */
    public void showInfoWindow() {
    }
}
