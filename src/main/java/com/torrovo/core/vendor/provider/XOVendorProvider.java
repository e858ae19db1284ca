/*
 * Entry point for vendor lookups. It keeps the listeners given at construction, and each getVendor
 * call creates a new GetVendorProvider with them, so each request holds its own vendor id.
 */
package com.torrovo.core.vendor.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class XOVendorProvider {
    private OnHttpRequestListener mOnHttpRequestListener;
    private OnHttpResponseListener mOnGetProductListener;

    public XOVendorProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onGetProductListener) {
        mOnHttpRequestListener = onHttpRequestListener;
        mOnGetProductListener = onGetProductListener;
    }

    public void getVendor(String vendorId) {
        GetVendorProvider getVendorProvider = new GetVendorProvider(mOnHttpRequestListener, mOnGetProductListener);
        getVendorProvider.getVendor(vendorId);
    }
}
