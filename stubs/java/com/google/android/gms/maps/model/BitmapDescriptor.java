// Stand-in for Google Play services maps (not served on Maven Central): a marker icon; it only remembers its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }
}
