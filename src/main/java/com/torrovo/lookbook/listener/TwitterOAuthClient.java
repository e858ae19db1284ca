package com.torrovo.lookbook.listener;

import twitter4j.auth.RequestToken;

/**
 * Supplies the twitter4j OAuth credentials and callback URL, and receives the request token whose
 * authorization URL the user must visit.
 */
public interface TwitterOAuthClient {
	
    /**
     * @return the twitter consumer key
     */
    public String getConsumerKey();

    /**
     * @return the twitter consumer secret
     */
    public String getConsumerSecret();

    /**
     * @return the twitter callback url
     */
    public String getCallbackUrl();

    /**
     * Gets called when the authentication url is received from twitter.
     *
     * @param requestToken url to send for authentication
     */
    public void onAuthenticationUrlReceived(RequestToken requestToken);

    /**
     * Override this method to debug the errors
     *
     * @param debugMessage contains helpful information
     */
    public void debug(String debugMessage);
}
