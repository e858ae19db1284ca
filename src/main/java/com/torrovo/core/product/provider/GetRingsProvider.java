/*
 * Looks up a ring by id. It only supplies the rings path template and inherits GET, JSON parsing
 * and host loading from the parent.
 */
package com.torrovo.core.product.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class GetRingsProvider extends AbstractWebServiceProvider {
    private String url = "https://%s/lookbook/rings/%s?apikey=%s";

    public GetRingsProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onGetProductListener) {
        super(onHttpRequestListener, onGetProductListener);
    }

    @Override
    protected String getURL() {
        return url;
    }
}
