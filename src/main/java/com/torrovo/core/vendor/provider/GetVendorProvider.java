/*
 * Fetches one vendor by id. getVendor stores the id and starts a GET, and getRequestUrl fills the
 * vendors template with host, vendor id and API key, in that order.
 */
package com.torrovo.core.vendor.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class GetVendorProvider extends AbstractWebServiceProvider {
    private String url = "https://%s/lookbook/vendors/%s?apikey=%s";
    private String mVendorId;

    public GetVendorProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onGetProductListener) {
        super(onHttpRequestListener, onGetProductListener);
    }

    @Override
    protected String getURL() {
        return url;
    }

    public void getVendor(String vendorId) {
        // The id is stored before the request starts, so the URL uses this id.
        mVendorId = vendorId;
        sendGetRequest();
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), mVendorId, apiKey);
    }
}
