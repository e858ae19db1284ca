/*
 * Shares a single photo or a link through the Facebook Graph share API once the user has granted
 * publish permission. The caller first passes a dialog to openShareSession. If the current access
 * token already has publish permission, the dialog is shown at once; otherwise a login requesting
 * that permission starts, and the login callback shows the stored dialog when the permission comes
 * back. The host must forward onActivityResult so that the login result reaches the builder's
 * CallbackManager. share() then builds content from the concrete builder and posts it, reporting
 * the outcome to the optional FacebookShareCallback.
 */
package com.torrovo.sharing.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.torrovo.sharing.OpenSessionListener;
import com.torrovo.sharing.ShareProvider;

import java.util.Arrays;
import java.util.Collection;

public class CustomFacebookShareProvider implements ShareProvider, OpenSessionListener {

    /**
     * The same permission name is requested at login and checked on both the current token and the
     * login result's token.
     */
    private static final String FACEBOOK_PUBLISH_PERMISSION = "publish_actions";
    /**
     * All state lives in the builder; the provider only delegates to it, so the builder and the
     * provider share one set of fields.
     */
    private Builder mBuilder;

    protected CustomFacebookShareProvider(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void share() {
        // Content is rebuilt from the builder's current fields on every call, so setters called
        // after build() still affect later shares.
        mBuilder.share();
    }

    @Override
    public void openShareSession(Dialog shareDialog) {
        // A null dialog makes the builder throw IllegalArgumentException; otherwise the dialog is
        // shown now or after a login.
        mBuilder.openSession(shareDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBuilder != null) {
            // The CallbackManager routes login activity results to the listener registered in
            // setUpCallbackManager; without this forwarding, the dialog is never shown after a
            // login.
            mBuilder.mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exactly one of the three host fields is set, by whichever constructor was used; that host is
     * the one used to start the login.
     */
    private static abstract class Builder implements ShareProvider.Builder<CustomFacebookShareProvider> {

        private static final String TAG = "CustomFacebookShareProvider.Builder";
        private FacebookShareCallback mCallback;
        /**
         * Stored by openSession before any login starts, so the login success callback can show it
         * afterwards.
         */
        private Dialog mShareDialog;
        private CallbackManager mCallbackManager;

        private android.support.v4.app.Fragment mV4Fragment;
        private android.app.Fragment mV13Fragment;
        private Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
            setUpCallbackManager();
        }

        public Builder(android.support.v4.app.Fragment fragment) {
            mV4Fragment = fragment;
            setUpCallbackManager();
        }

        public Builder(android.app.Fragment fragment) {
            mV13Fragment = fragment;
            setUpCallbackManager();
        }

        private void setUpCallbackManager() {
            // Each builder gets its own CallbackManager, but LoginManager is a shared singleton:
            // the audience setting and the registration act on that single instance, and only
            // results passed through this builder's manager reach this listener.
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "onSuccess: login success - " + loginResult);
                    // Only continue to the share dialog once publishing is granted
                    if (loginResult.getAccessToken().getPermissions().contains(FACEBOOK_PUBLISH_PERMISSION)) {
                        // This is null only if a login completes before openSession has stored a
                        // dialog on this builder.
                        if (mShareDialog != null) {
                            mShareDialog.show();
                        }
                    } else {
                        // A login that ends without publish permission is only logged; mCallback
                        // hears nothing in this case.
                        Log.d(TAG, "onError: no publish permission");
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: login cancel");
                    // Login cancel and error go to the same callback as share outcomes, so the
                    // receiver sees the same onCancel/onError methods for both stages.
                    if (mCallback != null) {
                        mCallback.onCancel();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "onError: login failed - " + error);
                    if (mCallback != null) {
                        mCallback.onError(error);
                    }
                }
            });
        }

        /**
         * Kept protected so that each subclass's setCallback can return its own type for chaining.
         */
        protected void setFacebookShareCallback(FacebookShareCallback callback) {
            this.mCallback = callback;
        }

        final void share() {
            ShareContent shareContent = getShareContent();
            // ShareApi sends the content with the current access token rather than through a UI,
            // so it depends on publish permission already being granted, which openSession
            // arranges.
            ShareApi.share(shareContent, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG, "onSuccess: shared success - " + result);
                    if (mCallback != null) {
                        mCallback.onSuccess(result);
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: shared");
                    if (mCallback != null) {
                        mCallback.onCancel();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "onError: shared failed - " + error.getMessage());
                    if (mCallback != null) {
                        mCallback.onError(error);
                    }
                }
            });
        }

        /**
         * The dialog is stored before the permission check so that the asynchronous login callback
         * can find it later.
         */
        void openSession(Dialog shareDialog) {
            if (shareDialog == null) {
                throw new IllegalArgumentException("Dialog can not null");
            } else {
                mShareDialog = shareDialog;
                if (hasPermission()) {
                    mShareDialog.show();
                } else {
                    logInWithPublishPermissions();
                }
            }
        }

        private void logInWithPublishPermissions() {
            // A single-element list; only publish permission is requested.
            Collection<String> permissions = Arrays.asList(FACEBOOK_PUBLISH_PERMISSION);
            // The support fragment is checked first, then the platform fragment, then the
            // activity; if all three are null, no login starts and the dialog is never shown.
            if (mV4Fragment != null) {
                LoginManager.getInstance().logInWithPublishPermissions(mV4Fragment, permissions);
            } else if (mV13Fragment != null) {
                LoginManager.getInstance().logInWithPublishPermissions(mV13Fragment, permissions);
            } else if (mActivity != null) {
                LoginManager.getInstance().logInWithPublishPermissions(mActivity, permissions);
            }
        }


        private boolean hasPermission() {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // This is false when no user is logged in (null token) and when the token lacks the
            // publish permission.
            return accessToken != null && accessToken.getPermissions().contains(FACEBOOK_PUBLISH_PERMISSION);
        }

        @Override
        public CustomFacebookShareProvider build() {
            // The builder passes itself, so the provider keeps a live reference to it rather than
            // a snapshot.
            return new CustomFacebookShareProvider(this);
        }

        /**
         * This is called on every share(), so it must build fresh content from the current fields.
         */
        abstract ShareContent getShareContent();

    }

    public final static class PhotoBuilder extends Builder {

        private String mImageUrl;
        private String mCaption;
        private Bitmap mBitmap;

        public PhotoBuilder(Activity activity) {
            super(activity);
        }

        public PhotoBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment);
        }

        public PhotoBuilder(android.app.Fragment fragment) {
            super(fragment);
        }

        public PhotoBuilder setBitmap(Bitmap bitmap) {
            this.mBitmap = bitmap;
            return this;
        }

        public PhotoBuilder setCaption(String caption) {
            this.mCaption = caption;
            return this;
        }

        public PhotoBuilder setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
            return this;
        }

        public PhotoBuilder setCallback(FacebookShareCallback callback) {
            super.setFacebookShareCallback(callback);
            return this;
        }

        @Override
        ShareContent getShareContent() {
            SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
            SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
            if (!TextUtils.isEmpty(mCaption)) {
                photoBuilder.setCaption(mCaption);
            }
            if (!TextUtils.isEmpty(mImageUrl)) {
                photoBuilder.setImageUrl(Uri.parse(mImageUrl));
            }
            if (mBitmap != null) {
                photoBuilder.setBitmap(mBitmap);
            }
            builder.addPhoto(photoBuilder.build());
            return builder.build();
        }
    }

    public final static class LinkBuilder extends Builder {

        private String mTitle;
        private String mDescription;
        private String mContentUrl;
        private String mImageUrl;

        public LinkBuilder(Activity activity) {
            super(activity);
        }

        public LinkBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment);
        }

        public LinkBuilder(android.app.Fragment fragment) {
            super(fragment);
        }

        public LinkBuilder setContentTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public LinkBuilder setContentDescription(String description) {
            this.mDescription = description;
            return this;
        }

        public LinkBuilder setContentUrl(String contentUrl) {
            this.mContentUrl = contentUrl;
            return this;
        }

        public LinkBuilder setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
            return this;
        }

        public LinkBuilder setCallback(FacebookShareCallback callback) {
            super.setFacebookShareCallback(callback);
            return this;
        }

        @Override
        ShareContent getShareContent() {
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
            return builder.build();
        }

    }

}
