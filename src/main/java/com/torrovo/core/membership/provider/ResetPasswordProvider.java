package com.torrovo.core.membership.provider;

import com.torrovo.core.membership.model.member.ResponseMember;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResetPasswordProvider is invoking reset password service of membership web service.
 *
 */
public class ResetPasswordProvider extends
        MemberShipWebServiceProvider<ResponseMember> {

    private static String url = "https://%s/members/send_reset_password_link?apikey=%s";

    /**
     * Construct ResetPasswordProvider Object by given parameters.
     *
     * @param onHttpRequestListener       onHttpSentListener engine object
     * @param onMembershipRespondListener http response listener
     */
    public ResetPasswordProvider(OnHttpRequestListener onHttpRequestListener,
                                 OnHttpResponseListener onMembershipRespondListener) {
        super(onHttpRequestListener, onMembershipRespondListener);
    }

    @Override
    protected String getURL() {
        return url;
    }

    /**
     * resetPassword method requests a reset password link for the given email.
     *
     * @param email user's email address
     */

    public void resetPassword(String email) {
        JSONObject emailJsonObject = new JSONObject();
        try {
            // A null email is sent as "" so the key is always present.
            emailJsonObject.put("email", email == null ? "" : email);
        } catch (JSONException e) {
        }
        sendPostRequest(emailJsonObject.toString());
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    /**
     * The response of this request isn't parsed.
     */
    @Override
    protected ResponseMember getResponse(String result) {
        // Listeners always get null as the parsed result; a successful request carries no member
        // data.
        return null;
    }
}
