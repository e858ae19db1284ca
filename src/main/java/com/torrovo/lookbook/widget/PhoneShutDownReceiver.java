/*
 * On each broadcast it receives, calls CustomizedImageLoader.clearImagesFromRAM with the context
 * and 86400L.
 */
package com.torrovo.lookbook.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneShutDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CustomizedImageLoader.clearImagesFromRAM(context, 86400L); //1*3600*24
    }

}
