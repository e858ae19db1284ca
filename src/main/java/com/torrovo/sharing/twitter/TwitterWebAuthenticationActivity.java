/*
 * Shows Twitter's OAuth login page in a WebView and returns the verifier as an activity result.
 * newIntent packs the request token, its authentication URL, the callback URL and the spinner flag
 * into the Intent, and stores the lifecycle callback in a static field. onCreate unpacks these and
 * loads the page. When a navigation reaches a URL containing the callback URL, the verifier and
 * token query parameters are added to the launching Intent, which goes back as RESULT_OK before
 * the activity finishes. Each lifecycle method reports to the static callback when one is set.
 */
package com.torrovo.sharing.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torrovo.sharing.R;

import twitter4j.auth.RequestToken;

public class TwitterWebAuthenticationActivity extends Activity {

    private static final String KEY_TWITTER_WEB_ACTIVITY_LISTENER = "twitter_web_activity_listener";
    private static final String KEY_SHOW_SPINNER = "is_show_spinner";

    /**
     * Held statically rather than in the Intent; each newIntent call replaces it, so every
     * instance reports to the callback from the latest call, and null turns reporting off.
     */
    private static ActivityLifecycleCallback sLifecycleCallbacks;

    /**
     * requestToken must be non-null, since its authentication URL is read here and later loaded by
     * onCreate.
     */
    public static Intent newIntent(Context context, ActivityLifecycleCallback callbacks, RequestToken requestToken, String callBackUrl, boolean isShowSpinner) {
        Intent intent = new Intent(context, TwitterWebAuthenticationActivity.class);
        intent.putExtra(KEY_SHOW_SPINNER, isShowSpinner);
        sLifecycleCallbacks = callbacks;
        intent.putExtra(TwitterShareUtil.KEY_TWITTER_TWITTER_CALL_BACK_URL, callBackUrl);
        intent.putExtra(TwitterShareUtil.TWITTER_REQUEST_TOKEN, requestToken);
        intent.putExtra(TwitterShareUtil.EXTRA_AUTHENTICATION_URL, requestToken.getAuthenticationURL());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This same Intent, with all its original extras, is what gets returned as the result.
        final Intent intent = getIntent();
        final RequestToken requestToken = (RequestToken) intent.getExtras().getSerializable(TwitterShareUtil.TWITTER_REQUEST_TOKEN);
        final String twitterCallbackUrl = intent.getExtras().getString(TwitterShareUtil.KEY_TWITTER_TWITTER_CALL_BACK_URL);
        final boolean isShowSpinner = intent.getExtras().getBoolean(KEY_SHOW_SPINNER);
        // The callback sees creation before the layout and WebView exist.
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivityCreated(this, savedInstanceState);
        }
        setContentView(R.layout.activity_twitter_web_authentication);
        final ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner);
        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Twitter", String.format("Url to get OAuth Verifier: %s", url));
                boolean flag = false;
                // The spinner shown after loadUrl is hidden at the first navigation the WebView
                // passes to this method, whether or not it is the callback.
                if (isShowSpinner) {
                    spinner.setVisibility(View.GONE);
                }
                // Substring match, so the callback URL followed by query parameters still matches.
                if (url.contains(twitterCallbackUrl)) {
                    String queryStringOAuthVerifier = getResources().getString(R.string.QUERY_STRING_OAUTH_VERIFIER);
                    String queryStringOauthToken = getString(R.string.QUERY_STRING_OAUTH_TOKEN);
                    Uri uri = Uri.parse(url);
                    String oauthVerifier = uri.getQueryParameter(queryStringOAuthVerifier);
                    String oauthToken = uri.getQueryParameter(queryStringOauthToken);
                    Log.d("Twitter", String.format("OAuth Verifier Parameter: %s", oauthVerifier));
                    // The verifier is stored under the resource key that openTwitterSessionSuccess
                    // reads, and the request token is put back under its key so the provider can
                    // pair the two.
                    intent.putExtra(queryStringOAuthVerifier, oauthVerifier);
                    intent.putExtra(queryStringOauthToken, oauthToken);
                    intent.putExtra(TwitterShareUtil.TWITTER_REQUEST_TOKEN, requestToken);
                    setResult(RESULT_OK, intent);
                    finish();
                    // Returning true stops the WebView from loading the callback URL; any other
                    // URL returns false and loads normally.
                    flag = true;
                }
                return flag;
            }
        });
        webView.loadUrl(intent.getExtras().getString(TwitterShareUtil.EXTRA_AUTHENTICATION_URL));
        if (isShowSpinner) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and each lifecycle method below call super first, then report the event to the static
     * callback if one is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivityPaused(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sLifecycleCallbacks != null) {
            sLifecycleCallbacks.onActivityDestroyed(this);
        }
    }
}
