/*
 * Fetches an OAuth request token on a background thread, using the consumer key, consumer secret
 * and callback URL supplied by a TwitterOAuthClient, and reports back on the UI thread.
 * doInBackground builds a twitter4j configuration and asks for the token. If a TwitterException is
 * thrown, it stores a message in mErrorMessage. onPostExecute then passes that message to the
 * client's debug method when no token came back.
 */
package com.torrovo.lookbook.net;

import android.os.AsyncTask;
import android.util.Log;

import com.torrovo.lookbook.listener.TwitterOAuthClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * task to get request token before the user is redirected to twitter.com
 * for verification
 */
public class TwitterOAuthTask extends AsyncTask<Integer, Void, RequestToken> {
    public static final int REQUEST_OAUTH_VERIFIER_REQUEST_CODE = 1;

    private TwitterOAuthClient mTwitterOAuthClient;
    /**
     * Written only when the background token request throws, and read later by onPostExecute on
     * the UI thread.
     */
    private String mErrorMessage;

    public TwitterOAuthTask(TwitterOAuthClient twitterOAuthClient) {
        super();
        mTwitterOAuthClient = twitterOAuthClient;
    }

    @Override
    protected RequestToken doInBackground(Integer... params) {
        RequestToken requestToken = null;
        try {
            ConfigurationBuilder configBuilder = new ConfigurationBuilder();
            configBuilder.setOAuthConsumerKey(mTwitterOAuthClient.getConsumerKey());
            configBuilder.setOAuthConsumerSecret(mTwitterOAuthClient.getConsumerSecret());

            TwitterFactory twitterFactory = new TwitterFactory(configBuilder.build());
            Twitter twitter = twitterFactory.getInstance();
            requestToken = twitter.getOAuthRequestToken(mTwitterOAuthClient.getCallbackUrl());
        } catch (TwitterException te) {
            mErrorMessage = String.format("Cannot get request token: %s", te.getMessage());
            Log.d("Twitter", mErrorMessage);
        }
        return requestToken;
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
        Log.d("Twitter", "onPostExecute(RequestToken) is called");
        // A null token means the request did not produce one, so the client gets the stored error
        // message instead of a token.
        if (requestToken != null) mTwitterOAuthClient.onAuthenticationUrlReceived(requestToken);
        else mTwitterOAuthClient.debug(mErrorMessage);
    }
}
