// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): every post succeeds at once; nothing goes over the network.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    private ShareApi() {
    }

    /**
     * Hands the content to the callback's onSuccess as if it were posted.
     */
    public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(shareContent));
        }
    }
}
