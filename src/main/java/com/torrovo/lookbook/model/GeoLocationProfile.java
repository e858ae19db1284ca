package com.torrovo.lookbook.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Pairs a map LatLng with a display name. Both stay null until set.
 */
public class GeoLocationProfile {

    private LatLng mLatLng;
    private String mLocationName;

    public LatLng getLatLng() {
        return mLatLng;
    }

    public void setLatLng(LatLng latLng) {
        this.mLatLng = latLng;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        this.mLocationName = locationName;
    }
}
