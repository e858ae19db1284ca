/*
 * Fetches a vendor's storefront record by id and reduces it to a VendorProfile holding the id,
 * market code and first category code. setHost loads both the base URL and a separate API key from
 * the vendor properties asset. getVendor stores the id and starts a GET, and getRequestUrl
 * combines the three values. Any parsing failure is logged and returns a null profile.
 */
package com.torrovo.core.vendor.provider;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.torrovo.core.network.GenericWebServiceProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.lookbook.model.VendorProfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Provider to get vendor profile/category by vendor id.
 */

public class TaxonomyVendorProvider extends GenericWebServiceProvider<VendorProfile> {

    private static final String TAG = "TaxonomyVendorProvider";

    /**
     * The template has no scheme, so taxonomy_base_url must carry one. The slots take the host,
     * vendor id and API key, in that order.
     */
    private static final String URL_TEMPLATE_BY_VENDOR_PROFILE_ID = "%s/v1/storefronts/%s?apikey=%s";

    private String mVendorId;

    /**
     * Filled by setHost and used in getRequestUrl in place of the inherited apiKey.
     */
    private String mApiKey;

    public TaxonomyVendorProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
    }

    @Override
    protected void setHost(Application baseApplication) {
        if (baseApplication != null) {
            AssetManager assetManager = baseApplication.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                try (InputStream inputStream = assetManager.open("xovendorlib.properties")) {
                    properties.load(inputStream);
                    host = properties.getProperty("taxonomy_base_url");
                    // Both values come from one load. If the file can't be read, both keep their
                    // previous values.
                    mApiKey = properties.getProperty("taxonomy_base_url_api_key");
                } catch (IOException e) {
                }
            }
        }
    }

    public void getVendor(String vendorId) {
        // The id is set before the request starts, so the URL built for it uses this id.
        mVendorId = vendorId;
        sendGetRequest();
    }

    @Override
    protected String getRequestUrl() {
        return String.format(URL_TEMPLATE_BY_VENDOR_PROFILE_ID, getHost(), mVendorId, mApiKey);
    }

    @Override
    protected String getURL() {
        return null;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected VendorProfile getResponse(String result) {
        VendorProfile vendorProfile = null;
        try {
            JSONObject jsonObj = new JSONObject(result);
            // optString returns an empty string rather than throwing when id or marketCode is
            // missing.
            String id = jsonObj.optString("id");
            String marketCode = jsonObj.optString("marketCode");
            // Only the first category is kept. A missing categories array makes optJSONArray
            // return null, and an empty array makes getJSONObject(0) throw. Either way control
            // ends in the catch.
            String categoryCode = jsonObj.optJSONArray("categories").getJSONObject(0).optString("code");

            // The profile is created only after every field is read, so a failure returns null
            // rather than a half-filled profile.
            vendorProfile = new VendorProfile();
            vendorProfile.setId(id);
            vendorProfile.setCategoryCode(categoryCode);
            vendorProfile.setMarketCode(marketCode);
        } catch (Exception e) {
            Log.d(TAG, "getResponse: " + e.getMessage());
        }

        return vendorProfile;
    }
}
