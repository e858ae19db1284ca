/*
 * Key names shared between the provider and the web login activity: preference keys for consumer
 * credentials, callback URL and the stored access token, the preferences file name, and Intent
 * extra keys. Both sides must use the same names for the login handoff to work.
 */
package com.torrovo.sharing.twitter;

public class TwitterShareUtil {

    public static final String EXTRA_AUTHENTICATION_URL = "authenticationUrl";
    public static final String KEY_TWITTER_CONSUMER_KEY = "twitter_consumer_key";
    public static final String KEY_TWITTER_CONSUMER_SECRET = "twitter_consumerSecret";
    public static final String KEY_TWITTER_TWITTER_CALL_BACK_URL = "twitter_twitter_callback_url";
    public static final String KEY_TWITTER_ACCESS_TOKEN = "twitter_access_token";
    public static final String KEY_TWITTER_ACCESS_TOKEN_SECRET = "twitter_access_token_secret";
    public static final String TWITTER_REQUEST_TOKEN = "twitter_request_Token";
    public static final String SHARED_PREFERENCES_NAME = "twitter_shared_preferences_name";

}
