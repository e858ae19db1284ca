/*
 * Base for vendor requests. It fixes the method to GET, parses the body into a JSONObject, and
 * reads the host from the xovendorlib.properties asset under the vendor API host key. It has no id
 * setter, and getRequestUrl returns null here, so each subclass supplies its own URL building.
 */
package com.torrovo.core.vendor.provider;

import android.app.Application;
import android.content.res.AssetManager;

import com.torrovo.core.network.GenericWebServiceProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractWebServiceProvider<T> extends GenericWebServiceProvider {
    protected String mProductId;

    public AbstractWebServiceProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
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
    protected Object getResponse(String result) {
        JSONObject response = null;
        // A body that is not a valid JSON object is caught here and yields null.
        try {
            response = new JSONObject(result);
        } catch (JSONException e) {
        }
        return response;
    }

    @Override
    protected void setHost(Application baseApplication) {
        if (baseApplication != null) {
            AssetManager assetManager = baseApplication.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                // A missing asset or a read error is swallowed and leaves host unchanged. A
                // missing key sets host to null.
                try (InputStream inputStream = assetManager.open("xovendorlib.properties")) {
                    properties.load(inputStream);
                    host = properties.getProperty("xo_vendor_api_host");
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        // GetVendorProvider overrides this to build its URL from its own vendor id.
        return null;
    }
}
