package com.torrovo.sharing.twitter;

import android.app.Application;

/**
 * Lifecycle hooks of the Twitter web authentication screen. TwitterWebAuthenticationActivity
 * calls each method with itself as its lifecycle moves on.
 */
public interface ActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {
}
