/*
 * Runs a paged shop search around a location and accumulates the pages in one list. It takes the
 * location from the request listener or the last known one, and otherwise asks the geolocation
 * provider; the geolocation callback then starts the shop request. Shop results arrive in
 * onResponseShopListener, which updates the shared FindShopsModel and reports it to the
 * OnResponseFindShopsListener. Each call to requestFindShopsModel after the first appends the next
 * page, because the offset sent equals the current count. The adapter reads rows and the center
 * back through getCount, getShopProfile and getLocation.
 */
package com.torrovo.lookbook.findshop;

import android.content.Context;
import android.text.TextUtils;

import com.torrovo.lookbook.model.FindShopsModel;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;

import java.util.List;

public class FindShopsProvider {

    private XOGeoLocationProvider mXOGeoLocationProvider;
    private OnResponseFindShopsListener mOnResponseFindShopsListener;
    private OnRequestFindShopsListener mOnRequestFindShopsListener;
    private Location mLocation;
    private List<ShopProfile> mShopProfiles;
    private FindShopsModel mFindShopsModel;
    private Context mContext;
    private ShopsProvider mShopsProvider;

    /**
     * A resolved location becomes the current center and starts a shop request; on failure the
     * response listener receives null instead of a model.
     */
    private XOGeoLocationProvider.LocationChangeListener locationChangeListener = new XOGeoLocationProvider.LocationChangeListener() {
        @Override
        public void onLocationChange(Location location) {
            mLocation = location;
            requestFindShops(location);
        }

        @Override
        public void onLocationFailed() {
            mOnResponseFindShopsListener.onLoadDone(null);
        }
    };

    private OnResponseShopListener onResponseShopListener = new OnResponseShopListener() {
        @Override
        public void onLoadDone(List<ShopProfile> shopProfiles) {
            // The first page's list becomes the backing list and later pages are appended to it,
            // so pages of 50 and 30 give 80 rows.
            if (mShopProfiles == null) {
                mShopProfiles = shopProfiles;
            } else {
                mShopProfiles.addAll(shopProfiles);
            }
            // The same model instance is updated and passed on every response.
            mFindShopsModel.setLocation(mLocation);
            mFindShopsModel.setShopProfiles(mShopProfiles);
            mOnResponseFindShopsListener.onLoadDone(mFindShopsModel);
        }
    };

    public FindShopsProvider(Context context, OnRequestFindShopsListener onRequestFindShopsListener,
                             OnResponseFindShopsListener onResponseFindShopsListener) {
        mOnRequestFindShopsListener = onRequestFindShopsListener;
        mOnResponseFindShopsListener = onResponseFindShopsListener;
        mXOGeoLocationProvider = new XOGeoLocationProvider(context, locationChangeListener);
        mFindShopsModel = new FindShopsModel();
        mContext = context;
    }

    public int getCount() {
        return (mShopProfiles != null) ? mShopProfiles.size() : 0;
    }

    public ShopProfile getShopProfile(int position) {
        // The check position + 1 <= size is the upper bound: for size 3, positions 0 to 2 return a
        // profile and 3 returns null. Callers must pass a non-negative position.
        return (mShopProfiles != null && position + 1 <= mShopProfiles.size())
                ? mShopProfiles.get(position) : null;
    }

    public void setOnRequestFindShopsListener(OnRequestFindShopsListener onRequestFindShopsListener) {
        this.mOnRequestFindShopsListener = onRequestFindShopsListener;
        // Dropping the ShopsProvider makes requestFindShops build a new one bound to this
        // listener.
        mShopsProvider = null;
    }

    public OnRequestFindShopsListener getOnRequestFindShopsListener() {
        return mOnRequestFindShopsListener;
    }

    public void requestFindShopsModel() {
        // Without both listeners nothing happens, not even onPreLoad.
        if (mOnRequestFindShopsListener == null || mOnResponseFindShopsListener == null) {
            return;
        }
        mOnResponseFindShopsListener.onPreLoad();
        // A location set on the request listener takes precedence over the stored one.
        com.torrovo.lookbook.model.Location location =
                (mOnRequestFindShopsListener.getLocation() == null) ? mLocation :
                        mOnRequestFindShopsListener.getLocation();

        // Coordinates without a city trigger a lookup by LatLng, while a city with coordinates
        // requests shops at once. A null location or missing coordinates falls back to the current
        // geolocation. Both lookups continue in locationChangeListener.
        if (location != null && TextUtils.isEmpty(location.getCity()) && location.getLatLng() != null) {
            mXOGeoLocationProvider.getGeoLocationByLatLng(location.getLatLng().latitude, location.getLatLng().longitude);
        } else if (location != null &&!TextUtils.isEmpty(location.getCity()) && location.getLatLng() != null) {
            mLocation = location;
            requestFindShops(location);
        } else {
            mXOGeoLocationProvider.getGeoLocation();
        }
    }

    private void requestFindShops(com.torrovo.lookbook.model.Location location) {
        mOnRequestFindShopsListener.setLocation(location);
        // The offset is the number of shops already held, so the first request sends 0 and each
        // later one continues after the loaded rows.
        mOnRequestFindShopsListener.setOffSet(getCount());
        // Created on first use and again after the request listener is replaced, so later offset
        // and location changes reach it.
        if (mShopsProvider == null) {
            mShopsProvider = new ShopsProvider(mContext, mOnRequestFindShopsListener, onResponseShopListener);
        }
        mShopsProvider.getShops();
    }

    public Location getLocation() {
        return mLocation;
    }
}
