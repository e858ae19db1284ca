/*
 * Entry point for product lookups. It keeps the request and response listeners given at
 * construction. Each call builds a new typed provider with those listeners and starts its request.
 * A fresh provider per call keeps each id in its own instance, so overlapping requests do not
 * overwrite one another's mProductId. All four methods report through the same response listener.
 */
package com.torrovo.core.product.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class XOProductProvider {
    private OnHttpRequestListener mOnHttpRequestListener;
    private OnHttpResponseListener mOnGetProductListener;

    public XOProductProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onGetProductListener) {
        mOnHttpRequestListener = onHttpRequestListener;
        mOnGetProductListener = onGetProductListener;
    }

    public void getDress(String dressId) {
        GetDressesProvider getDressesProvider = new GetDressesProvider(mOnHttpRequestListener, mOnGetProductListener);
        getDressesProvider.getProduct(dressId);
    }

    public void getRing(String ringId) {
        GetRingsProvider getRingsProvider = new GetRingsProvider(mOnHttpRequestListener, mOnGetProductListener);
        getRingsProvider.getProduct(ringId);
    }

    public void getAccessories(String accessoriesId) {
        GetAccessoriesProvider getAccessoriesProvider = new GetAccessoriesProvider(mOnHttpRequestListener, mOnGetProductListener);
        getAccessoriesProvider.getProduct(accessoriesId);
    }

    /**
     * The slug takes the id slot of the photos template.
     */
    public void getHairstyles(String urlSlug) {
        GetHairstylesProvider getHairstylesProvider = new GetHairstylesProvider(mOnHttpRequestListener, mOnGetProductListener);
        getHairstylesProvider.getProduct(urlSlug);
    }
}
