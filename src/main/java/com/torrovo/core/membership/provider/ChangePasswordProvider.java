package com.torrovo.core.membership.provider;

import com.torrovo.core.membership.model.member.ResponseMember;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChangePasswordProvider will invoke change password service of membership web service.
 *
 */
public class ChangePasswordProvider extends MemberShipWebServiceProvider<ResponseMember> {

    private static String url = "https://%s/members/change_password?apikey=%s";

    /**
     * The token is sent in the MEMBERSHIP-SESSION-TOKEN header on every request from this
     * provider.
     */
    public ChangePasswordProvider(OnHttpRequestListener onHttpRequestListener, String token,
                                  OnHttpResponseListener onMembershipRespondListener) {
        super(onHttpRequestListener, onMembershipRespondListener);
        getDefaultHttpRequestHeader().put("MEMBERSHIP-SESSION-TOKEN", token);
    }

    @Override
    protected String getURL() {
        return url;
    }

    /**
     * changePassword will invoke the change password of membership web service,
     * need user token.
     *
     * @param email           user's email that is used to change member's password
     * @param currentPassword current password to be changed
     * @param newPassword     new password to change to
     */
    public void changePassword(String email, String currentPassword, String newPassword) {
        JSONObject changePasswordJsonObject = new JSONObject();
        try {
            // A null argument is sent as "" so that every key is present in the body.
            changePasswordJsonObject.put("email", email == null ? "" : email);
            changePasswordJsonObject.put("password", currentPassword == null ? "" : currentPassword);
            changePasswordJsonObject.put("new_password", newPassword == null ? "" : newPassword);
            // The confirmation is always the same as new_password, so callers pass the new
            // password only once.
            changePasswordJsonObject.put("new_password_confirmation", newPassword == null ? "" : newPassword);
        } catch (JSONException e) {
            // no place to record it
        }
        // The body is passed through sendPostRequest, while getRequestMethod reports PUT.
        sendPostRequest(changePasswordJsonObject.toString());
    }

    @Override
    protected String getRequestMethod() {
        return "PUT";
    }

    /**
     * The response of this request isn't parsed.
     */
    @Override
    protected ResponseMember getResponse(String result) {
        // Listeners always get null as the parsed result of a successful change.
        return null;
    }
}
