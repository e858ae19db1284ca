package com.torrovo.core.membership.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginMemberProvider model will invoke login service of membership web
 * service.
 * <p>
 * Example code Here:
 *
 * <pre>
 * // Use LoginMemberProvider to log in a Membership account.
 * </pre>
 */

public class LoginMemberProvider extends
        MemberShipWebServiceProvider<String> {

    private static String url = "https://%s/sessions?apikey=%s";

    /**
     * Construct LoginMemberProvider Object by given parameters
     *
     * @param onHttpRequestListener       onHttpSentListener engine object
     * @param onMembershipRespondListener http response listener
     */

    public LoginMemberProvider(OnHttpRequestListener onHttpRequestListener,
                               OnHttpResponseListener onMembershipRespondListener) {
        super(onHttpRequestListener, onMembershipRespondListener);
    }

    @Override
    protected int getTimeout() {
        // 35 * 1000 = 35,000 ms, so login waits up to 35 seconds.
        return 35 * 1000;
    }

    @Override
    protected String getURL() {
        return url;
    }

    /**
     * login method log in.
     *
     * @param email    email to be logged in
     * @param password password to be logged in
     */

    public void login(String email, String password) {
        // The body is {"sessions": {"email": ..., "password": ...}}. With org.json, putting a null
        // value removes the key, so a null email or password is left out of the body.
        JSONObject loginJsonObject = new JSONObject();
        JSONObject loginSessionsObject = new JSONObject();
        try {
            loginSessionsObject.put("email", email);
            loginSessionsObject.put("password", password);
            loginJsonObject.put("sessions", loginSessionsObject);
        } catch (JSONException e) {
            /* no need to record it */
        }
        sendPostRequest(loginJsonObject.toString());
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected String getResponse(String result) {
        // Returns null if the body is not valid JSON. Returns "" if "sessions" has no "token" key.
        String token = null;
        try {
            token = new JSONObject(result).optJSONObject("sessions").optString("token");
        } catch (JSONException e) {
        }
        return token;
    }
}
