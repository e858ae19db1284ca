/*
 * Builds ACTION_SEND intents aimed at an SMS/MMS app and fills them with a product or vendor shop
 * share body taken from AbstractShareProvider. Callers first get an intent from
 * getMessageShareIntent and then pass it to one of the share methods.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;

import java.util.List;

public class MessageShareProvider extends AbstractShareProvider {

    private boolean isShowAnimationImages = false;

    public MessageShareProvider(Context context, boolean isShowAnimationImage) {
        super(context);
        isShowAnimationImages = isShowAnimationImage;
    }

    public Intent getMessageShareIntent(boolean shareImage) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        if(shareImage)
            intent.setType("image/*");
        else
            intent.setType("text/plain");

        // Activities that can handle the share intent.
        final List<ResolveInfo> resolveInfos = getContext().getPackageManager().queryIntentActivities(intent, 0);

            // Picks the first activity whose package or class name contains "mms", ignoring case;
            // if none matches, the loop falls through to a fixed compose activity name.
            for (final ResolveInfo info : resolveInfos) {
                if (info.activityInfo.packageName.toLowerCase().contains("mms") || info.activityInfo.name.toLowerCase().contains("mms")) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    return intent;
                }
            }
        intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        return intent;
    }

    public void shareDressByMessage(Intent intent, Product dress) {

        String body = getProductShareBody(dress);
        // Overrides whatever type getMessageShareIntent set, and the text goes in the "sms_body"
        // extra rather than EXTRA_TEXT.
        intent.setType("image/png");
        intent.putExtra("sms_body", body);
        // The message app is started and the share event tracked only when the product bitmap
        // could be attached.
        boolean result = canShareDressBitmap(dress, intent, isShowAnimationImages);
        if(result) {
            startMessage(intent);
            LookBookEvent.getMessageShareEvent(false, dress).track();
        }
    }

    public void shareVendorShopByMessage(Intent intent, ShopProfile shopProfile) {
        String body = getVendorShopShareBody(shopProfile);
        // Unlike the product share, this keeps the caller's intent type, uses EXTRA_TEXT and
        // tracks no event.
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startMessage(intent);
    }
}
