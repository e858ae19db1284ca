/*
 * Looks up hairstyle photos by the slug passed to getProduct, using a photos path template rather
 * than a lookbook path. It reads the same properties asset as the parent but under its own host
 * key, so hairstyles can come from a different host. URL building, GET and JSON parsing are
 * inherited.
 */
package com.torrovo.core.product.provider;

import android.app.Application;
import android.content.res.AssetManager;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GetHairstylesProvider extends AbstractWebServiceProvider{
    private String url = "https://%s/photos/%s?apikey=%s";

    public GetHairstylesProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
    }

    @Override
    protected void setHost(Application baseApplication) {
        if (baseApplication != null) {
            AssetManager assetManager = baseApplication.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                try (InputStream inputStream = assetManager.open("xoproductlib.properties")) {
                    properties.load(inputStream);
                    // If this key is missing, host becomes null even when the product host key is
                    // present in the file.
                    host = properties.getProperty("xo_hairstyle_product_api_host");
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getURL() {
        return url;
    }
}
