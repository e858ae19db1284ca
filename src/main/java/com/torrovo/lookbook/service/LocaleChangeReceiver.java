/*
 * Broadcast receiver that asks the application singleton whether the app is in the background each
 * time a broadcast arrives.
 */
package com.torrovo.lookbook.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrovo.lookbook.LookBookApplication;

public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (LookBookApplication.getInstance().isInBackground()) {
        }
    }
}
