/*
 * Sends a create-member request. createMember stamps the caller's RequestMember with the
 * provider's brand, application name and the "create" action, serializes it with loadJSONParams
 * and posts it. The reply is parsed into a ResponseMember.
 */
package com.torrovo.core.membership.provider;

import com.torrovo.core.membership.model.member.RequestMember;
import com.torrovo.core.membership.model.member.ResponseMember;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * CreateMemberProvider will invoke create member service of membership web
 * service.
 * 
 */
public class CreateMemberProvider extends
        MemberShipWebServiceProvider<ResponseMember> {

    /**
     * The two placeholders are filled with the configured host and membership API key by the
     * inherited getRequestUrl.
     */
    private static String url = "https://%s/members?apikey=%s";

    /**
     * Handed to the transport through getTimeout; it is far larger than the login provider's 35 *
     * 1000.
     */
    private int timeout = 3600000;

    public CreateMemberProvider(OnHttpRequestListener onHttpRequestListener,
                                OnHttpResponseListener onMembershipRespondListener) {
        super(onHttpRequestListener, onMembershipRespondListener);
    }

    @Override
    protected int getTimeout() {
        return timeout;
    }

    @Override
    protected String getURL() {
        return url;
    }

    /**
     * @param requestMember RequestMember object
     */
    public void createMember(RequestMember requestMember) {
        // set brand value
        requestMember.setBrand(brand);
        // set application value
        requestMember.setApplication(applicationName);
        // These setters modify the caller's object, so the passed RequestMember keeps the brand,
        // application and action afterwards.
        requestMember.setAction("create");
        sendPostRequest(requestMember.loadJSONParams());
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected ResponseMember getResponse(String result) {
        return ResponseMember.getResponseMember(result);
    }


}
