/*
 * Updates a wedding profile. updateWeddingProfile serialises the profile with loadJSONParams and
 * passes it to sendGetRequest; in the base class a call with a body goes on through
 * sendPatchRequest and sendPostRequest, so the JSON is sent as the body of a PUT. The URL is the
 * stored template filled with getHost and the weddingApiKey that setHost read during construction.
 * The reply is unwrapped from a WeddingProfileWrapper.
 */
package com.torrovo.core.membership.provider;

import android.text.TextUtils;

import com.torrovo.core.membership.model.WeddingProfile;
import com.torrovo.core.membership.utils.GsonUtil;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * UpdateWeddingProvider
 * use for update Wedding Profile.
 */
public class UpdateWeddingProvider extends WeddingWebServiceProvider<WeddingProfile> {

    private final String url;

    public UpdateWeddingProvider(OnHttpRequestListener onHttpRequestListener,
                                 OnHttpResponseListener onWeddingRespondListener) {
        super(onHttpRequestListener, onWeddingRespondListener);
        url = "https://%s/weddings?api_key=%s";
    }

    @Override
    protected String getURL() {
        return "https://%s/weddings?api_key=%s";
    }

    @Override
    protected String getRequestMethod() {
        return "PUT";
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), weddingApiKey);
    }

    /**
     * This method is used to update Wedding Profile
     * @param weddingProfile
     */
    public void updateWeddingProfile(WeddingProfile weddingProfile) {
        sendGetRequest(weddingProfile.loadJSONParams());
    }

    @Override
    protected WeddingProfile getResponse(String responseStr) {
        // An empty or null reply gives null, and so does a null wrapper from GsonUtil.parse.
        if (!TextUtils.isEmpty(responseStr)) {
            WeddingProfile.WeddingProfileWrapper wrapper = GsonUtil.parse(responseStr,
                    WeddingProfile.WeddingProfileWrapper.class);
            if (wrapper != null) {
                return wrapper.getWedding();
            }
        }
        return null;
    }
}
