/*
 * Receives a provider's outcome. The provider calls onResponseOnUIThread or onFailedOnUIThread
 * from its worker thread, and these post onSuccess or onFailed to the given activity's UI thread.
 * With a null activity, nothing is delivered.
 */
package com.torrovo.core.network;

import android.app.Activity;

public abstract class OnHttpResponseListener<T> {
    public abstract void onSuccess(T response);

    public abstract void onFailed(String errorMsg);

    public void onResponseOnUIThread(Activity activity, final T response) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response);
                }
            });
        }
    }

    public void onFailedOnUIThread(Activity activity, final String errorMsg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFailed(errorMsg);
                }
            });
        }
    }
}
