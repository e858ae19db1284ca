/*
 * Turns an incoming cloud-messaging broadcast into a system notification and records where that
 * push should lead inside the app. onReceive reads the designer id from the intent and asks the
 * messaging library for the message type. It continues only for a regular message that carries a
 * non-empty "mp_message" extra. The same intent, redirected to MainActivity, becomes the
 * notification's tap target. The designer id and that intent are then stored on the application
 * singleton for other code to read.
 */
package com.torrovo.lookbook.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.ProductCollectionFragment;

import java.util.UUID;

public class LookBookGCMBoardcastReceiver extends BroadcastReceiver {
    private static final String BUNDLE_KEY_MESSAGE = "mp_message";
    private static final String TIPS_FOR_NO_MESSAGE = "No message provided in notification";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("sadddddfasdfasdfasdf", "asdfasfdasfa");
        Bundle extras = intent.getExtras();

        // Read before the intent is changed below, although retargeting it with setClass and
        // setFlags keeps its extras.
        String designerId = ProductCollectionFragment.getDesignerIdExtra(intent);

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        // All three checks must pass, so a missing key, a null value or an empty string produces
        // no notification at all.
        if (!extras.isEmpty() && extras.containsKey(BUNDLE_KEY_MESSAGE) && !TextUtils.isEmpty(extras.getString(BUNDLE_KEY_MESSAGE))) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // If it's a regular GCM message, do some work.
                Log.d("sadddddfasdfasdfasdf", "oooooooooooooo");
                String message = extras.getString(BUNDLE_KEY_MESSAGE, TIPS_FOR_NO_MESSAGE);
                NotificationCompat.InboxStyle stlye = new NotificationCompat.InboxStyle();
                stlye.addLine(Html.fromHtml("<i>italic<i> text works"));
                stlye.addLine(Html.fromHtml("<b>bold</b> text works"));

                // The incoming broadcast intent is reused as the launch intent, so every push
                // extra, the designer id included, travels to MainActivity.
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A random request code makes each PendingIntent distinct. With a fixed code,
                // FLAG_UPDATE_CURRENT would overwrite the extras of a pending intent from an
                // earlier push that matches this one.
                PendingIntent operation = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("News from LookBook")
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true).setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                builder.setContentIntent(operation);

                Notification notification = builder.build();
                // Set on the built object, this replaces the PRIORITY_HIGH value given to the
                // builder above.
                notification.priority = Notification.PRIORITY_MAX;
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is always 0, so each new push replaces the previous
                // notification instead of stacking beside it.
                nm.notify(0, notification);

                // Both values are stored only after the notification is posted, and only on this
                // message path.
                LookBookApplication.getInstance().setFilterForPush(designerId);
                LookBookApplication.getInstance().setFilterIntent(intent);
            }

        }
    }
}
