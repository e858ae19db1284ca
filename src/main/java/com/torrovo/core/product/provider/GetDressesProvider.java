/*
 * Looks up a dress by id. It only supplies the dresses path template and inherits GET, JSON
 * parsing and host loading from the parent.
 */
package com.torrovo.core.product.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class GetDressesProvider extends AbstractWebServiceProvider {
    private String url = "https://%s/lookbook/dresses/%s?apikey=%s";

    public GetDressesProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onGetProductListener) {
        super(onHttpRequestListener, onGetProductListener);
    }

    @Override
    protected String getURL() {
        return url;
    }
}
