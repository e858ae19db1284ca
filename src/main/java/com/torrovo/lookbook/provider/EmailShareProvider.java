/*
 * Shares a product or a vendor shop through an email app. getEmailShareIntent must be called
 * first: it builds an ACTION_SEND intent pinned to the first mail-like activity, or returns null
 * when there is none. The share methods then add a subject and body from the base class and start
 * it. The image flag given to the constructor is passed on when the product bitmap is attached.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;

import java.util.List;

public class EmailShareProvider extends AbstractShareProvider {

    private boolean isShowAnimationImages;

    public EmailShareProvider(Context context, boolean isShowAnimationImage) {
        super(context);
        isShowAnimationImages = isShowAnimationImage;
    }

    /**
     * exportcanvas sets the MIME type before the query, which changes which activities match. The
     * first resolved activity whose package or class name contains "mail" in any case is chosen.
     * For example, a package ending in ".mail" matches.
     */
    public Intent getEmailShareIntent(boolean exportcanvas) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        if (exportcanvas) {
            email.setType("image/*");
        } else {
            email.setType("text/plain");
        }

        List<ResolveInfo> EmailresInfo = getContext().getPackageManager().queryIntentActivities(email, 0);

        // pick the first activity that looks like a mail client
        for(ResolveInfo res : EmailresInfo){
            if(res.activityInfo.packageName.toLowerCase().contains("mail") || res.activityInfo.name.toLowerCase().contains("mail")){
                email.setPackage(res.activityInfo.packageName);
                return email;
            }
        }
        return null;
    }

    public void shareDressByEmail(Intent email, Product product) {

        String body = getProductShareBody(product);

        email.setType("image/*");
        email.putExtra(android.content.Intent.EXTRA_TEXT, body);

        email.putExtra(Intent.EXTRA_SUBJECT, getProductEmailShareBody(product));

        boolean result = canShareDressBitmap(product, email, isShowAnimationImages);

        // The share starts and the event is tracked only when canShareDressBitmap reports success;
        // otherwise nothing is sent.
        if (result) {
            startEmailShare(email);
            LookBookEvent.getEmailShareEvent(false, product).track();
        }
    }

    /**
     * The MIME type is left as getEmailShareIntent set it, and no tracking event is recorded.
     */
    public void shareVendorShopByEmail(Intent email, ShopProfile shop) {

        String body = getVendorShopShareBody(shop);

        email.putExtra(Intent.EXTRA_SUBJECT, "Check out this shop!");

        email.putExtra(android.content.Intent.EXTRA_TEXT, body);

        startEmailShare(email);
    }
}
