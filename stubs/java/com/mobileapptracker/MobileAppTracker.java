// Stand-in for the MobileAppTracker SDK (not served on Maven Central): keeps the values set and measures nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public final class MobileAppTracker {

    private static MobileAppTracker sInstance;

    private final String mAdvertiserId;
    private final String mConversionKey;
    private boolean mExistingUser;
    private String mGoogleAdvertisingId;
    private boolean mLimitAdTrackingEnabled;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        mAdvertiserId = advertiserId;
        mConversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        sInstance = new MobileAppTracker(advertiserId, conversionKey);
    }

    /**
     * The tracker made by init, or null before init.
     */
    public static synchronized MobileAppTracker getInstance() {
        return sInstance;
    }

    public void measureSession() {
    }

    public void setReferralSources(Activity activity) {
    }

    public void setExistingUser(boolean existingUser) {
        mExistingUser = existingUser;
    }

    public void setGoogleAdvertisingId(String advertisingId, boolean limitAdTrackingEnabled) {
        mGoogleAdvertisingId = advertisingId;
        mLimitAdTrackingEnabled = limitAdTrackingEnabled;
    }
}
