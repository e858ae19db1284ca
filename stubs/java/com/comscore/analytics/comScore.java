// Stand-in for the comScore analytics SDK (not served on Maven Central): keeps the values set and measures nothing.
package com.comscore.analytics;

import android.content.Context;

public final class comScore {

    private static Context sAppContext;
    private static String sCustomerC2;
    private static String sPublisherSecret;
    private static int sAutoUpdateIntervalSeconds;
    private static boolean sAutoUpdateInForegroundOnly;
    private static boolean sInForeground;

    private comScore() {
    }

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static void setCustomerC2(String customerC2) {
        sCustomerC2 = customerC2;
    }

    public static void setPublisherSecret(String publisherSecret) {
        sPublisherSecret = publisherSecret;
    }

    /**
     * Only stores the values; unlike the SDK, which sends an update every intervalSeconds, no
     * timer is started.
     */
    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
        sAutoUpdateIntervalSeconds = intervalSeconds;
        sAutoUpdateInForegroundOnly = foregroundOnly;
    }

    public static void onEnterForeground() {
        sInForeground = true;
    }

    public static void onExitForeground() {
        sInForeground = false;
    }
}
