/*
 * Posts a status, optionally with an image, to Twitter through twitter4j, logging in first when no
 * access token is stored. The Builder holds all the state, and the provider it builds only
 * forwards share, openShareSession and onActivityResult to it. openShareSession either reuses a
 * stored token and shows the dialog at once, or fetches a request token on a background task and
 * opens the web login activity. When that login result comes back through onActivityResult, it
 * shows the dialog and stores the exchanged token. share posts on its own thread and reports
 * through TwitterShareCallback. The host must forward onActivityResult from the activity or
 * fragment given to the Builder.
 */
package com.torrovo.sharing.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torrovo.sharing.OpenSessionListener;
import com.torrovo.sharing.R;
import com.torrovo.sharing.ShareProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShareProvider implements ShareProvider, OpenSessionListener {

    /**
     * Ties the login activity started by the auth listener to the result handled in
     * Builder.onActivityResult; other request codes are ignored there.
     */
    private static final int TWITTER_LOGIN_REQUEST_CODE = 122;

    /**
     * Holds the Builder itself, so every provider built from one Builder acts on the same fields,
     * and a later setter call changes what they all use.
     */
    private TwitterShareProvider.Builder mBuilder;


    protected TwitterShareProvider(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void share() {
        mBuilder.share();
    }

    @Override
    public void openShareSession(Dialog shareDialog) {
        mBuilder.openSession(shareDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mBuilder != null) {
            mBuilder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Besides collecting content and callbacks, it carries the whole login and posting state, so
     * it has to stay alive through the login round trip together with the provider built from it.
     */
    public static final class Builder implements ShareProvider.Builder<TwitterShareProvider> {

        private Activity mActivity;
        private android.support.v4.app.Fragment mV4Fragment;
        private Fragment mV13Fragment;
        /**
         * Consumer key, secret and callback URL as they were in preferences when this Builder was
         * created.
         */
        private TwitterAuthentication mTwitterAuthentication;
        private Twitter mTwitter;
        /**
         * Set from the login result together with mOauthVerifier; exchangeAccessToken trades the
         * pair for an access token.
         */
        private RequestToken mRequestToken;
        private String mOauthVerifier;
        private String mContent;
        private Bitmap mBitmap;
        private boolean mIsShowSpinner;
        private TwitterShareCallback mCallback;
        private Dialog mShareDialog;
        private ActivityLifecycleCallback mActivityLifecycleCallbacks;
        /**
         * Cached result of that exchange, guarded by the Builder's lock and reset on each new
         * login result, so share() and saveTwitterAuthData get one token from one network call.
         */
        private AccessToken mExchangedAccessToken;

        /**
         * Consumer credentials are read from preferences here, so they must be stored under
         * TwitterShareUtil's keys before any Builder is created; later changes are not seen by
         * this Builder.
         */
        public Builder(Activity activity) {
            mActivity = activity;
            mTwitterAuthentication = new TwitterAuthentication(activity);
            ConfigurationBuilder configBuilder = new ConfigurationBuilder();
            configBuilder.setOAuthConsumerKey(mTwitterAuthentication.mConsumerKey);
            configBuilder.setOAuthConsumerSecret(mTwitterAuthentication.mConsumerSecret);
            TwitterFactory twitterFactory = new TwitterFactory(configBuilder.build());
            mTwitter = twitterFactory.getInstance();
        }

        /**
         * The fragment must already be attached, since its activity is read here; once set, the
         * fragment is preferred over the activity for starting the login.
         */
        public Builder(android.support.v4.app.Fragment fragment) {
            this(fragment.getActivity());
            mV4Fragment = fragment;
        }

        public Builder(Fragment fragment) {
            this(fragment.getActivity());
            mV13Fragment = fragment;
        }

        @Override
        public TwitterShareProvider build() {
            return new TwitterShareProvider(this);
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.mBitmap = bitmap;
            return this;
        }

        public Builder setSpinnerVisible(boolean isVisible) {
            this.mIsShowSpinner = isVisible;
            return this;
        }

        public Builder setOAuthActivityLifecycleCallback(ActivityLifecycleCallback activityLifecycleCallback) {
            this.mActivityLifecycleCallbacks = activityLifecycleCallback;
            return this;
        }

        public Builder setCallback(TwitterShareCallback callback) {
            this.mCallback = callback;
            return this;
        }

        /**
         * Requires a non-null dialog, which is kept so it can be shown after the login round trip.
         */
        private void openSession(final Dialog shareDialog) {
            if (shareDialog == null) {
                throw new IllegalArgumentException("Dialog can not null");
            }
            mShareDialog = shareDialog;
            final SharedPreferences spf = mActivity.getSharedPreferences(TwitterShareUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            final String accessToken = spf.getString(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN, "");
            final String accessTokenSecret = spf.getString(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN_SECRET, "");
            // Both token and secret must be present to skip login; if either is missing a fresh
            // login starts and any token already on mTwitter is cleared.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accessTokenSecret)) {
                mTwitter.setOAuthAccessToken(null);
                TwitterAuthenticateTask twitterAuthenticateTask = new TwitterAuthenticateTask(mTwitterAuthenticateListener, mTwitterAuthentication);
                // From API 11 on, plain execute() runs AsyncTasks one at a time on a shared serial
                // executor, so the thread pool lets the request-token fetch run without waiting
                // behind other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    twitterAuthenticateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
                } else {
                    twitterAuthenticateTask.execute(1);
                }
            } else {
                mTwitter.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
                // With a stored token no network call is made here; the dialog simply opens.
                shareDialog.show();
            }
        }

        /**
         * Runs on a new thread, so onSuccess and onFailed are called off the main thread, and a
         * callback that touches views must switch threads itself.
         */
        private void share() {
            new Thread() {
                @Override
                public void run() {
                    Twitter twitter = mTwitter;
                    if (twitter != null) {
                        try {
                            SharedPreferences spf = mActivity.getSharedPreferences(TwitterShareUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                            String accessToken = spf.getString(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN, "");
                            String accessTokenSecret = spf.getString(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN_SECRET, "");
                            AccessToken at;
                            // saveTwitterAuthData stores the token on its own thread, so the
                            // preferences may still be empty here. In that case the token comes
                            // from the single exchange of the request token and verifier.
                            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accessTokenSecret)) {
                                at = exchangeAccessToken();
                            } else {
                                at = new AccessToken(accessToken, accessTokenSecret);
                            }
                            twitter.setOAuthAccessToken(at);
                            // With null or empty content nothing is posted and neither callback
                            // runs, so a bitmap is never sent on its own.
                            if (!TextUtils.isEmpty(mContent)) {
                                StatusUpdate statusUpdate = new StatusUpdate(mContent);
                                if (mBitmap != null) {
                                    // The image goes to <external cache>/temp/<bitmap
                                    // hashCode>.jpg; for example, hash 12345 gives temp/12345.jpg,
                                    // so the same bitmap object always rewrites the same file.
                                    String tempPath = mActivity.getExternalCacheDir() + "/temp";
                                    File fileTemp = saveBitmapAsFile(mBitmap, tempPath, String.valueOf(mBitmap.hashCode()));
                                    // If the file could not be written, the post goes out as text
                                    // only and still counts as success.
                                    if (fileTemp != null) {
                                        statusUpdate.media(fileTemp);
                                    }
                                }
                                twitter.updateStatus(statusUpdate);
                                if (mCallback != null) {
                                    mCallback.onSuccess();
                                }
                            }
                        } catch (TwitterException e) {
                            e.printStackTrace();
                            if (mCallback != null) {
                                mCallback.onFailed();
                            }
                        }
                    }
                }
            }.start();
        }

        /**
         * Receives what the provider's onActivityResult forwards. A cancelled or failed login
         * (result not OK), or a result missing the token or verifier, leaves the dialog hidden and
         * nothing stored.
         */
        private void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case TWITTER_LOGIN_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            boolean result = openTwitterSessionSuccess(data);
                            if (result) {
                                if (mShareDialog == null) {
                                    throw new IllegalArgumentException("Dialog can not null");
                                }
                                mShareDialog.show();
                                // The dialog is shown before the token exchange finishes. A
                                // share() started right away uses the same single exchange in
                                // share().
                                saveTwitterAuthData();
                            }
                        } catch (Exception ignored) { }
                    }
                    break;
            }
        }

        /**
         * The verifier extra key is the same string resource that the web activity uses when it
         * writes its result.
         */
        private boolean openTwitterSessionSuccess(Intent data) {
            mOauthVerifier = data.getStringExtra(mActivity.getString(R.string.QUERY_STRING_OAUTH_VERIFIER));
            mRequestToken = (RequestToken) data.getSerializableExtra(TwitterShareUtil.TWITTER_REQUEST_TOKEN);
            // Clearing the cache under the lock makes the next exchangeAccessToken call use this
            // new request token and verifier rather than a token from an earlier login.
            synchronized (this) {
                mExchangedAccessToken = null;
            }
            // True only when both a request token and a non-empty verifier came back.
            return mRequestToken != null && !TextUtils.isEmpty(mOauthVerifier);
        }

        /**
         * Synchronized so that concurrent callers, saveTwitterAuthData and share(), share one
         * network exchange: the first call stores the token and the second just returns it.
         */
        private synchronized AccessToken exchangeAccessToken() throws TwitterException {
            if (mExchangedAccessToken == null) {
                mExchangedAccessToken = mTwitter.getOAuthAccessToken(mRequestToken, mOauthVerifier);
            }
            return mExchangedAccessToken;
        }

        /**
         * If the exchange fails nothing is stored, so the next openSession finds empty preferences
         * and starts a new login.
         */
        private void saveTwitterAuthData() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        AccessToken at = exchangeAccessToken();
                        mTwitter.setOAuthAccessToken(at);
                        SharedPreferences spf = mActivity.getSharedPreferences(TwitterShareUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = spf.edit();
                        editor.putString(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN, at.getToken());
                        editor.putString(TwitterShareUtil.KEY_TWITTER_ACCESS_TOKEN_SECRET, at.getTokenSecret());
                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so later reads in this process see the token.
                        editor.apply();
                    } catch (TwitterException ignored) {
                    }
                }
            }.start();
        }

        /**
         * Returns the written file, or null when the bitmap is null or writing fails; the
         * directory is created when needed.
         */
        private File saveBitmapAsFile(Bitmap srcBitmap, String path, String fileName) {
            File file = null;
            if (srcBitmap != null) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = null;
                try {
                    file = new File(path, String.format("%s.jpg", fileName));
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening the stream truncates an existing file, so a repeated hash overwrites
                    // the old image instead of appending.
                    fos = new FileOutputStream(file);
                    // JPEG at quality 90; the stream is closed in finally whether or not writing
                    // succeeded.
                    srcBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } catch (IOException ignored) {
                    file = null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            return file;
        }

        /**
         * Called from TwitterAuthenticateTask.onPostExecute, so both methods run on the main
         * thread.
         */
        private TwitterAuthenticateTask.TwitterAuthenticateListener mTwitterAuthenticateListener = new TwitterAuthenticateTask.TwitterAuthenticateListener() {

            @Override
            public void AuthenticateSuccess(RequestToken requestToken) {
                Intent intent = TwitterWebAuthenticationActivity.newIntent(mActivity, mActivityLifecycleCallbacks, requestToken, mTwitterAuthentication.mCallbackUrl, mIsShowSpinner);
                // The first non-null of v4 fragment, framework fragment and activity starts the
                // login, so the result arrives in that component's onActivityResult, which must
                // forward it to the provider.
                if (mV4Fragment != null) {
                    mV4Fragment.startActivityForResult(intent, TWITTER_LOGIN_REQUEST_CODE);
                } else if (mV13Fragment != null) {
                    mV13Fragment.startActivityForResult(intent, TWITTER_LOGIN_REQUEST_CODE);
                } else if (mActivity != null) {
                    mActivity.startActivityForResult(intent, TWITTER_LOGIN_REQUEST_CODE);
                }
            }

            @Override
            public void AuthenticateFailed() {
                if (mActivity != null) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tips_fail_to_get_token), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Snapshot of the consumer credentials and callback URL; entries missing from preferences
     * become empty strings.
     */
    private static class TwitterAuthentication {
        private String mConsumerKey;
        private String mConsumerSecret;
        private String mCallbackUrl;

        TwitterAuthentication(Context context) {
            SharedPreferences spf = context.getSharedPreferences(TwitterShareUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            mConsumerKey = spf.getString(TwitterShareUtil.KEY_TWITTER_CONSUMER_KEY, "");
            mConsumerSecret = spf.getString(TwitterShareUtil.KEY_TWITTER_CONSUMER_SECRET, "");
            mCallbackUrl = spf.getString(TwitterShareUtil.KEY_TWITTER_TWITTER_CALL_BACK_URL, "");
        }
    }

    /**
     * Fetches an OAuth request token off the main thread with its own twitter4j instance built
     * from the same consumer credentials, then reports to the listener on the main thread.
     */
    private static class TwitterAuthenticateTask extends AsyncTask<Integer, Void, RequestToken> {

        interface TwitterAuthenticateListener {

            void AuthenticateSuccess(RequestToken requestToken);

            void AuthenticateFailed();
        }

        private TwitterAuthenticateListener mListener;
        private TwitterAuthentication mTwitterAuthentication;

        public TwitterAuthenticateTask(TwitterAuthenticateListener listener, TwitterAuthentication twitterAuthentication) {
            this.mListener = listener;
            this.mTwitterAuthentication = twitterAuthentication;
        }

        @Override
        protected RequestToken doInBackground(Integer... integers) {
            RequestToken requestToken = null;
            try {
                ConfigurationBuilder configBuilder = new ConfigurationBuilder();
                configBuilder.setOAuthConsumerKey(mTwitterAuthentication.mConsumerKey);
                configBuilder.setOAuthConsumerSecret(mTwitterAuthentication.mConsumerSecret);
                // The callback URL is sent with the request so the login page redirects to it,
                // which is what TwitterWebAuthenticationActivity watches for.
                requestToken = (new TwitterFactory(configBuilder.build())).getInstance().getOAuthRequestToken(mTwitterAuthentication.mCallbackUrl);
            } catch (TwitterException te) {
                Log.d("Twitter", String.format("Cannot get request token: %s", te.getMessage()));
            }
            // Null here, after a TwitterException, makes onPostExecute call AuthenticateFailed.
            return requestToken;
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            Log.d("Twitter", "onPostExecute(RequestToken) is called");
            if (requestToken != null) {
                mListener.AuthenticateSuccess(requestToken);
            } else {
                mListener.AuthenticateFailed();
            }
        }
    }
}
