/*
 * Carries a location and a guest-services flag and writes them into a JSON object. A coordinate of
 * zero is treated as not set, which matches the default value of the double fields on a new
 * instance.
 */
package com.torrovo.core.membership.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Metadata {

    private double latitude;
    private double longitude;
    private boolean isNewGuestServicesUser;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isNewGuestServicesUser() {
        return isNewGuestServicesUser;
    }

    public void setIsNewGuestServicesUser(boolean isNewGuestServicesUser) {
        this.isNewGuestServicesUser = isNewGuestServicesUser;
    }

    /**
     * Each coordinate is written only when it is non-zero, and the flag only when both are; for
     * example, latitude 40.7 with longitude 0 gives just {"Latitude":40.7}, with no flag.
     */
    public JSONObject loadJSON() {
        JSONObject metadata = new JSONObject();
        try {
            if (getLatitude() != 0) {
                metadata = metadata.put("Latitude", getLatitude());
            }
            if (getLongitude() != 0) {
                metadata = metadata.put("Longitude", getLongitude());
            }
            if (getLatitude() != 0 && getLongitude() != 0) {
                metadata = metadata.put("isNewGuestServicesUser", isNewGuestServicesUser);
            }
        } catch (JSONException ex) {
            // ignored
        }
        return metadata;
    }
}
