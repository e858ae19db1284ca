/*
 * Base for product lookups over HTTP GET. getProduct stores the id and calls the inherited
 * sendGetRequest. getRequestUrl builds the address by filling the subclass template from getURL
 * with the host, the stored id and apiKey. setHost reads the host from the xoproductlib.properties
 * asset, and getResponse turns the body into a JSONObject.
 */
package com.torrovo.core.product.provider;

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

public abstract class AbstractWebServiceProvider <T> extends GenericWebServiceProvider {
    /**
     * Set by getProduct and read through getProductId. It stays null until getProduct runs.
     */
    protected String mProductId;

    public AbstractWebServiceProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
    }

    @Override
    protected String getURL() {
        // Subclasses return their three-slot format template here. Left null, String.format in
        // getRequestUrl throws a NullPointerException.
        return null;
    }

    protected String getProductId() {
        return mProductId;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected Object getResponse(String result) {
        JSONObject response = null;
        // A body that is not a valid JSON object is caught here, and null is returned instead of
        // an exception.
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
                // The try-with-resources closes the asset stream. A missing file or a read error
                // leaves host unchanged.
                try (InputStream inputStream = assetManager.open("xoproductlib.properties")) {
                    properties.load(inputStream);
                    // getProperty returns null when the key is absent, so host becomes null.
                    host = properties.getProperty("xo_product_api_host");
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        // The arguments fill the template's %s slots in order: host, product id, API key. For
        // GetRingsProvider, id 42 lands right after /lookbook/rings/.
        return String.format(getURL(), getHost(), getProductId(), apiKey);
    }

    public void getProduct(String productId) {
        // The id is stored before the request starts, so the URL built for this request uses it.
        mProductId = productId;
        sendGetRequest();
    }
}
