/*
 * Fetches one member's wedding profile with a GET. The caller sets the member id, then
 * getWeddingProfile sends the request, and getResponse unwraps the parsed reply into a
 * WeddingProfile.
 */
package com.torrovo.core.membership.provider;

import android.text.TextUtils;

import com.torrovo.core.membership.model.WeddingProfile;
import com.torrovo.core.membership.utils.GsonUtil;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * Get wedding profile provider
 */

public class GetWeddingProvider extends WeddingWebServiceProvider<WeddingProfile> {

    private final String url = "https://%s/members/%s/wedding?api_key=%s";
    private String memberId;

    public GetWeddingProvider(OnHttpRequestListener onHttpRequestListener,
                              OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
    }

    @Override
    protected String getURL() {
        return url;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), memberId, weddingApiKey);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void getWeddingProfile() {
        sendGetRequest();
    }

    @Override
    protected WeddingProfile getResponse(String result) {
        // An empty or null body, or a reply that parses to no wrapper, yields null instead of a
        // profile.
        if (!TextUtils.isEmpty(result)) {
            WeddingProfile.WeddingProfileWrapper wrapper = GsonUtil.parse(result, WeddingProfile.WeddingProfileWrapper.class);
            if (wrapper != null) {
                return wrapper.getWedding();
            }
        }
        return null;
    }

}
