// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): a successful login's token.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{accessToken=" + mAccessToken + "}";
    }
}
