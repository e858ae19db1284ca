/*
 * Supplies the header values, API key, brand, activity and application that each provider reads
 * when built and before sending.
 */
package com.torrovo.core.network;

import android.app.Activity;
import android.app.Application;

public interface OnHttpRequestListener {
     String getXApiVersion();

     String getUserAgent();

     String getApiKey();

     Activity getMainActivity();

     String getApplicationName();

     String getBrand();

     Application getApplicationInstance();
}
