// Stand-in for the AppsFlyer SDK (not served on Maven Central): keeps the key and listener; tracks nothing and never reports attribution.
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {

    private static String sAppsFlyerKey;
    private static AppsFlyerConversionListener sConversionListener;

    private AppsFlyerLib() {
    }

    public static void setAppsFlyerKey(String key) {
        sAppsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
    }

    public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        sConversionListener = listener;
    }
}
