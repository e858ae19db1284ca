/*
 * Callbacks for a new Location fix and for location closing.
 */
package com.torrovo.lookbook.listener;

import android.location.Location;

public interface OnLocationServiceListener {

    void onLocationClose();

    void onLocationChanged(Location location);
}
