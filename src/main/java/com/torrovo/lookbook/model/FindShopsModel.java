/*
 * Mutable holder that pairs one Location with a list of ShopProfile objects; both fields start
 * null, and the setters store the given references without checks.
 */
package com.torrovo.lookbook.model;

import java.util.List;

public class FindShopsModel {
    private Location mLocation;
    private List<ShopProfile> mShopProfiles;

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }

    public List<ShopProfile> getShopProfiles() {
        return mShopProfiles;
    }

    public void setShopProfiles(List<ShopProfile> shopProfiles) {
        this.mShopProfiles = shopProfiles;
    }
}
