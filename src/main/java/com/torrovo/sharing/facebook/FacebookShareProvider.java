/*
 * Shares a link through Facebook's ShareDialog. Each Builder constructor creates a CallbackManager
 * and a ShareDialog bound to the given host, and registers a result callback on them. Setters
 * store text fields, the dialog mode and the optional FacebookShareCallback. share() calls the
 * builder's show, which builds ShareLinkContent from the non-empty fields and shows the dialog in
 * the mapped mode. The host must forward onActivityResult so that dialog results reach the
 * registered callback.
 */
package com.torrovo.sharing.facebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torrovo.sharing.ShareProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FacebookShareProvider implements ShareProvider {

    private Builder mBuilder;

    private FacebookShareProvider(Builder builder) {
        mBuilder = builder;
    }

    /**
     * These are the only values that the show switch maps to a ShareDialog.Mode; any other value
     * leaves AUTOMATIC in place.
     */
    public static final int AUTOMATIC = 0x1;
    public static final int NATIVE = 0x2;
    public static final int WEB = 0x3;
    public static final int FEED = 0x4;

    @IntDef({
            FacebookShareProvider.AUTOMATIC,
            FacebookShareProvider.NATIVE,
            FacebookShareProvider.WEB,
            FacebookShareProvider.FEED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    @Override
    public void share() {
        // If ShareDialog.canShow reports that link content cannot be shown, this returns without
        // showing anything or invoking any callback.
        mBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBuilder != null) {
            // This passes the dialog's activity result to the CallbackManager that the dialog was
            // registered with.
            mBuilder.mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static final class Builder implements ShareProvider.Builder<FacebookShareProvider> {

        private static final String TAG = "FacebookShareProvider.Builder";
        private ShareDialog mShareDialog;
        private CallbackManager mCallbackManager;
        private FacebookShareCallback mCallback;
        private String mTitle;
        private String mDescription;
        private String mContentUrl;
        private String mQuote;
        private String mImageUrl;
        private int mMode = FacebookShareProvider.AUTOMATIC;
        /**
         * The forwarder reads mCallback when a result arrives, so setCallback may be called after
         * construction and still take effect.
         */
        private FacebookCallback<Sharer.Result> mFacebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "onSuccess: shared success -" + result);
                if (mCallback != null) {
                    mCallback.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: ");
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "onError: shared failed -" + error.getMessage());
                if (mCallback != null) {
                    mCallback.onError(error);
                }
            }
        };


        public Builder(Activity activity) {
            mCallbackManager = CallbackManager.Factory.create();
            mShareDialog = new ShareDialog(activity);
            mShareDialog.registerCallback(mCallbackManager, mFacebookCallback);
        }

        /**
         * This overload registers the supplied callback directly instead of the internal
         * forwarder, so for this builder a later setCallback does not receive dialog results. Its
         * type matches the one-argument android.app.Fragment constructor apart from the extra
         * argument.
         */
        public Builder(Fragment fragment, FacebookShareCallback callback) {
            mCallbackManager = CallbackManager.Factory.create();
            mShareDialog = new ShareDialog(fragment);
            mShareDialog.registerCallback(mCallbackManager, callback);
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            mCallbackManager = CallbackManager.Factory.create();
            mShareDialog = new ShareDialog(fragment);
            mShareDialog.registerCallback(mCallbackManager, mFacebookCallback);
        }

        public Builder(android.app.Fragment fragment) {
            // Registers the internal forwarder as the dialog callback.
            mCallbackManager = CallbackManager.Factory.create();
            mShareDialog = new ShareDialog(fragment);
            mShareDialog.registerCallback(mCallbackManager, mFacebookCallback);
        }

        public Builder setContentTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.mDescription = description;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.mContentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.mQuote = quote;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
            return this;
        }

        /**
         * An unlisted int, for example 7, matches no case in show and falls back to AUTOMATIC.
         */
        public Builder setDialogMode(@Mode int mode) {
            mMode = mode;
            return this;
        }

        public Builder setCallback(FacebookShareCallback callback) {
            mCallback = callback;
            return this;
        }

        private void show() {
            // If canShow is false, the method ends silently.
            boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
            if (canShow) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                if (!TextUtils.isEmpty(mTitle)) {
                    builder.setContentTitle(mTitle);
                }
                if (!TextUtils.isEmpty(mDescription)) {
                    builder.setContentDescription(mDescription);
                }
                if (!TextUtils.isEmpty(mContentUrl)) {
                    builder.setContentUrl(Uri.parse(mContentUrl));
                }
                if (!TextUtils.isEmpty(mImageUrl)) {
                    builder.setImageUrl(Uri.parse(mImageUrl));
                }
                if (!TextUtils.isEmpty(mQuote)) {
                    builder.setQuote(mQuote);
                }

                // Worked example: with mMode == WEB (3), the switch selects ShareDialog.Mode.WEB;
                // with an unmatched value, the default set here is used.
                ShareDialog.Mode mode = ShareDialog.Mode.AUTOMATIC;
                switch (mMode) {
                    case FacebookShareProvider.AUTOMATIC:
                        mode = ShareDialog.Mode.AUTOMATIC;
                        break;
                    case FacebookShareProvider.FEED:
                        mode = ShareDialog.Mode.FEED;
                        break;
                    case FacebookShareProvider.NATIVE:
                        mode = ShareDialog.Mode.NATIVE;
                        break;
                    case FacebookShareProvider.WEB:
                        mode = ShareDialog.Mode.WEB;
                        break;
                }
                // The content is built anew on each show, so the current field values are the ones
                // that get shared.
                mShareDialog.show(builder.build(), mode);
            }
        }

        @Override
        public FacebookShareProvider build() {
            return new FacebookShareProvider(this);
        }

    }
}
