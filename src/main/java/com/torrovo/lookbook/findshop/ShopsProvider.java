/*
 * Fetches one page of shops from a vendors web service and hands the parsed ShopProfile objects to
 * an OnResponseShopListener. getShops builds the GET URL from the template and from the request
 * listener's current offset, limit, location and optional filters. It sends the request through
 * the inherited web-service methods. Success and error responses take the same parsing path, and
 * any JSON failure delivers an empty list. getProductIdParam is a static helper that turns a
 * product's type into an id query parameter.
 */
package com.torrovo.lookbook.findshop;

import android.content.Context;
import android.text.TextUtils;

import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.RingProductType;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsProvider extends GenericWebServiceProvider {
    private OnResponseShopListener mOnResponseShopListener;
    private OnRequestFindShopsListener mOnRequestShopsListener;
    /**
     * The two %s slots take the host and API key from the base class; paging, location and filter
     * parameters are appended after them.
     */
    private String mUrl = "https://%s/lookbook/vendors?apikey=%s&userGenerated=0&radius=10000";

    public ShopsProvider(Context context, OnRequestFindShopsListener onRequestShopsListener
            , OnResponseShopListener onResponseShopListener) {
        super(context, null, false);
        mOnRequestShopsListener = onRequestShopsListener;
        mOnResponseShopListener = onResponseShopListener;
    }

    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return ShopsProvider.class;
    }

    /**
     * Returns null when there is no request listener. Each parameter is appended only when
     * present: offset 50, limit 0 and a location at 1.5, 2.5 give the tail
     * &offset=50&limit=0&latitude=1.5&longitude=2.5. The listener's location must be non-null,
     * because its LatLng is read without a check.
     */
    private String formatUrl(String url) {
        String formattedUrl = null;
        if (mOnRequestShopsListener != null) {
            formattedUrl = String.format(url, getHost(), getApiKey());
            if (mOnRequestShopsListener.getOffSet() > -1) {
                formattedUrl += "&offset=" + mOnRequestShopsListener.getOffSet();
            }

            if (mOnRequestShopsListener.getLimit() > -1) {
                formattedUrl += "&limit=" + mOnRequestShopsListener.getLimit();
            }

            if (mOnRequestShopsListener.getLocation().getLatLng() != null) {
                formattedUrl += "&latitude=" + mOnRequestShopsListener.getLocation().getLatLng().latitude
                        + "&longitude=" + mOnRequestShopsListener.getLocation().getLatLng().longitude;
            }

            if (!TextUtils.isEmpty(mOnRequestShopsListener.getScopes())) {
                formattedUrl += "&scopes=" + mOnRequestShopsListener.getScopes();
            }

            if (!TextUtils.isEmpty(mOnRequestShopsListener.getProductId())) {
                // The product id is appended without a key, so any value must already be a
                // complete query fragment such as the one getProductIdParam returns.
                formattedUrl += mOnRequestShopsListener.getProductId();
            }

            if (!TextUtils.isEmpty(mOnRequestShopsListener.getDesignerId())) {
                formattedUrl += "&designerId=" + mOnRequestShopsListener.getDesignerId();
            }
        }
        return formattedUrl;
    }

    public void getShops() {
        sendGetRequest(formatUrl(mUrl), false, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject jsonObject) {
                try {
                    List<ShopProfile> profiles = new ArrayList<>();
                    // A response without "vendors" throws here and an empty list is delivered.
                    JSONArray shopProfileJsonArray = jsonObject.getJSONArray("vendors");
                    for (int i = 0; i < shopProfileJsonArray.length(); i++) {
                        JSONObject jsonShopProfile = shopProfileJsonArray.getJSONObject(i);
                        // Each vendor object becomes a profile built with the request's product,
                        // which is null for the base request listener.
                        ShopProfile shopProfile = loadShopProfile(jsonShopProfile, mOnRequestShopsListener.getProduct());
                        profiles.add(shopProfile);
                    }
                    // A missing listener means the parsed page is dropped without any call.
                    if (mOnResponseShopListener != null) {
                        mOnResponseShopListener.onLoadDone(profiles);
                    }
                } catch (JSONException e) {
                    if (mOnResponseShopListener != null) {
                        mOnResponseShopListener.onLoadDone(new ArrayList<ShopProfile>());
                    }
                }
            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                super.onError(headers, errors, statusCode);
                // errors are parsed the same way as a successful response
                onSuccess(headers, errors);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * Yields "&dressId=" plus the id for a dress product and "&ringId=" plus the id for a ring
     * product. A null product or any other product type yields an empty string.
     */
    public static String getProductIdParam(Product product){
        String productIdParam = "";
        String idType = "";
        if (product != null && product.getProductTypes() instanceof DressProductType) {
            idType = "dressId";
        } else if (product != null && product.getProductTypes() instanceof RingProductType) {
            idType = "ringId";
        }

        if (product != null && !TextUtils.isEmpty(idType)) {
            productIdParam += "&" + idType + "=" + product.getId();
        }
        return productIdParam;
    }
}
