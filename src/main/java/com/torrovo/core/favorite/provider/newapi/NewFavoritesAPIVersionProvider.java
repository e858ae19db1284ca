/*
 * Fetches a remote flag that says whether the newer favorites API should be used and returns it as
 * a Boolean. The request URL is not built from a host but read from a bundled properties asset.
 * getResponse falls back to true whenever the reply is empty, cannot be parsed, or lacks the flag.
 */
package com.torrovo.core.favorite.provider.newapi;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.torrovo.core.favorite.provider.AbstractWebServiceProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type New favorites api version provider.
 */
public class NewFavoritesAPIVersionProvider extends AbstractWebServiceProvider<Boolean> {

    /**
     * Instantiates a new New favorites api version provider.
     *
     * @param onHttpRequestListener      the on http request listener
     * @param onFavoriteResponseListener the on favorite response listener
     */
    public NewFavoritesAPIVersionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onFavoriteResponseListener) {
        super(onHttpRequestListener, onFavoriteResponseListener);
    }

    /**
     * Adjust version.
     */
    public void adjustVersion() {
        sendGetRequest();
    }

    @Override
    protected String getRequestUrl() {
        return getURL();
    }

    @Override
    protected String getURL() {
        // Returns an empty string when the application, its asset manager or the asset read is
        // unavailable; if the key is missing from the file, getProperty yields null.
        Application application = this.onHttpRequestListener.getApplicationInstance();
        if (application != null) {
            AssetManager assetManager = application.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                // Try-with-resources closes the asset stream both on success and when an
                // IOException is thrown.
                try (InputStream inputStream = assetManager.open("xofavoritelib.properties")) {
                    properties.load(inputStream);
                    return (properties.getProperty("xo_favorite_api_version"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }

            }
        }
        return "";
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected Boolean getResponse(final String result) {
        // The result is false only for a reply like {"favorites":{"use_new_api":"false"}}.
        // optString turns a JSON boolean true into "true", so {"favorites":{"use_new_api":true}}
        // gives true, and {"favorites":{}} or an empty reply also gives true.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("favorites")) {
                    JSONObject isNewAPIJson = jsonObject.optJSONObject("favorites");
                    System.out.println("isNewAPIJsonisNewAPIJsonisNewAPIJson " + isNewAPIJson.optString("use_new_api").equals("true"));
                    if (isNewAPIJson.has("use_new_api")) {
                        return isNewAPIJson.optString("use_new_api").equals("true");
                    }
                }
            } catch (JSONException e) {
                return true;
            }
        }
        return true;
    }
}
