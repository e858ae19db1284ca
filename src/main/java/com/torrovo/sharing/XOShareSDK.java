/*
 * Sets up the Facebook SDK and stores Twitter app credentials in private shared preferences. A
 * Builder gathers options through chained calls, and build wraps it. Calling initialize on the
 * built object runs the builder's private initialize, so nothing starts until then. Facebook setup
 * runs only if one of the initFacebookSDK methods was called.
 */
package com.torrovo.sharing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.FacebookSdk;

public class XOShareSDK {

    private Builder mBuilder;

    private XOShareSDK(Builder builder) {
        mBuilder = builder;
    }

    public void initialize() {
        mBuilder.initialize();
    }

    public static class Builder {

        private Context mContext;
        private boolean mIsInitFacebook;
        private FacebookSdk.InitializeCallback mFacebookInitializeCallback;
        private String mConsumerKey;
        private String mConsumerSecret;
        private String mTwitterCallbackUrl;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder initFacebookSDK() {
            mIsInitFacebook = true;
            return this;
        }
        /**
         * The plain initFacebookSDK() does not clear this callback, so a callback set here is kept
         * even if the plain variant is called afterwards.
         */
        public Builder initFacebookSDK(FacebookSdk.InitializeCallback initializeCallback) {
            mIsInitFacebook = true;
            mFacebookInitializeCallback = initializeCallback;
            return this;
        }
        public Builder initTwitter(String twitterConsumerKey, String twitterConsumerSecret,
                                   String twitterCallbackUrl) {
            mConsumerKey = twitterConsumerKey;
            mConsumerSecret = twitterConsumerSecret;
            mTwitterCallbackUrl = twitterCallbackUrl;
            return this;
        }


        public XOShareSDK build() {
            return new XOShareSDK(this);
        }

        private void initialize() {
            // The callback overload is chosen only when a callback was supplied; otherwise the
            // context-only overload runs.
            if (mIsInitFacebook && mFacebookInitializeCallback == null) {
                FacebookSdk.sdkInitialize(mContext);
            } else if (mIsInitFacebook) {
                FacebookSdk.sdkInitialize(mContext, mFacebookInitializeCallback);
            }
            // If any of the key, secret or callback URL is null or empty, nothing is written and
            // any values stored earlier are left as they were.
            if (!TextUtils.isEmpty(mConsumerKey) && !TextUtils.isEmpty(mConsumerSecret)
                    && !TextUtils.isEmpty(mTwitterCallbackUrl)) {
                SharedPreferences pref = mContext.getSharedPreferences(
                        "twitter_shared_preferences_name", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("twitter_consumer_key",
                        mConsumerKey);
                edit.putString("twitter_consumerSecret",
                        mConsumerSecret);
                edit.putString("twitter_twitter_callback_url",
                        mTwitterCallbackUrl);
                // apply updates the preferences in memory at once and writes to disk in the
                // background.
                edit.apply();
            }
        }
    }
}
