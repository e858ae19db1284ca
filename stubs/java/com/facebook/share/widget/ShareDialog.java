// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): shows nothing; every share succeeds at once.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {

    public enum Mode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(android.app.Fragment fragment) {
    }

    public ShareDialog(android.support.v4.app.Fragment fragment) {
    }

    /**
     * Every kind of content can be shown.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    /**
     * Answers the registered callback, if any, with a success holding the content.
     */
    public void show(ShareContent content, Mode mode) {
        if (mCallback != null) {
            mCallback.onSuccess(new Sharer.Result(content));
        }
    }
}
