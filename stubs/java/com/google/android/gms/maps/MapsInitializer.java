// Stand-in for Google Play services maps (not served on Maven Central): nothing to initialise, since no map is rendered.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
