/*
 * Shows the Twitter authentication page in a WebView and returns the OAuth result to the caller.
 * newIntent stores the request token in a static field and puts the authentication URL in an
 * extra, and onCreate loads that URL. When the WebView is about to load a URL containing the
 * callback string, the verifier, the token and the stored request token are added to the launching
 * intent. That intent is returned with RESULT_OK.
 */
package com.torrovo.lookbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

import twitter4j.auth.RequestToken;

public class TwitterWebAuthenticationActivity extends Activity {

	private static final String EXTRA_AUTHENTICATION_URL = "authenticationUrl";
	private static final String TAG = "TwitterWebAuthenticationActivity";
	private static final String TWITTER_REQUEST_TOKEN = "twitter_request_Token";
	/**
	 * Static, so it is shared by all instances and lives only as long as the process; newIntent
	 * must run before the callback reads it.
	 */
	private static RequestToken mRequestToken;
	private Intent intent;
	
	public static Intent newIntent(Activity activity, RequestToken requestToken) {
		Intent intent = new Intent(activity, TwitterWebAuthenticationActivity.class);
		mRequestToken = requestToken;
		intent.putExtra(EXTRA_AUTHENTICATION_URL, requestToken.getAuthenticationURL());
		return intent;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_web_authentication);
		intent = getIntent();
		
		WebView web = (WebView) findViewById(R.id.webView);
			web.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading (WebView view, String url){
					// Returning true keeps the WebView from loading the callback URL itself; any
					// other URL returns false and loads normally.
					boolean result = false;
					Log.d("Twitter", "Loading url to get OAuth Verifier");
					if (url.contains(getResources().getString(R.string.TWITTER_CALLBACK))){
						result = true;
						String oAuthVerifierParameterName = getResources().getString(R.string.QUERY_STRING_OAUTH_VERIFIER);
						String oAuthTokenParameterName = getString(R.string.QUERY_STRING_OAUTH_TOKEN);
						Uri uri = Uri.parse(url);
						String oAuthVerifier = uri.getQueryParameter(oAuthVerifierParameterName);
						String oAuthToken = uri.getQueryParameter(oAuthTokenParameterName);
						
						Log.d("Twitter", "OAuth Verifier Parameter received");
						// The activity's own launching intent is reused as the result; a query
						// parameter missing from the URL is put as a null extra.
						intent.putExtra(oAuthVerifierParameterName, oAuthVerifier);
						intent.putExtra(oAuthTokenParameterName, oAuthToken);
						intent.putExtra(TWITTER_REQUEST_TOKEN, mRequestToken);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}	
					return result;
				}
		});
		web.loadUrl(intent.getExtras().getString(EXTRA_AUTHENTICATION_URL));
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// An open-app event is tracked only on the first start after the app was flagged as
		// backgrounded, and the flag is cleared at once so later starts skip it.
		if(LookBookApplication.getInstance().isInBackground()){
			LookBookApplication.getInstance().setInBackground(false);
			String reason = getString(R.string.open_app_reason_from_background);
			LookBookEvent.getOpenAppEvent(reason).track();
			Log.d(TAG, "Come back from background.");
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// The flag is set only when the app as a whole is in the background, not on every stop of
		// this activity.
		if(LookBookApplication.isBackground(this)){
			LookBookApplication.getInstance().setInBackground(true);
		}
	}

}
