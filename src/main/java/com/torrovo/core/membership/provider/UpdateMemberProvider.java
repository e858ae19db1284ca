/*
 * Sends a member update as a PATCH request. The constructor stores the membership session token
 * through setMembershipSessionToken before any request is built. updateMember serialises the
 * RequestMember with loadJSONParams and hands the JSON to sendPatchRequest, and getResponse turns
 * the reply text into a ResponseMember.
 */
package com.torrovo.core.membership.provider;

import com.torrovo.core.membership.model.member.RequestMember;
import com.torrovo.core.membership.model.member.ResponseMember;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class UpdateMemberProvider extends MemberShipWebServiceProvider<ResponseMember> {

    /**
     * Template with two %s slots for the host and the API key; getURL returns it unformatted.
     */
    private static String url = "https://%s/members?apikey=%s";

    public UpdateMemberProvider(OnHttpRequestListener onHttpRequestListener, String membershipSessionToken,
                                OnHttpResponseListener onMembershipRespondListener) {
        super(onHttpRequestListener, onMembershipRespondListener);
        setMembershipSessionToken(membershipSessionToken);
    }

    @Override
    protected String getURL() {
        return url;
    }

    public void updateMember(RequestMember requestMember) {
        sendPatchRequest(requestMember.loadJSONParams());
    }

    @Override
    protected String getRequestMethod() {
        return "PATCH";
    }

    @Override
    protected ResponseMember getResponse(String responseStr) {
        return ResponseMember.getResponseMember(responseStr);
    }
}
