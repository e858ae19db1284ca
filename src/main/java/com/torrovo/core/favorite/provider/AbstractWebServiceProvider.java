/*
 * Shared base for the favorite web service providers. It reads the service host and API key from
 * the bundled properties asset, and leaves the URL, the HTTP method and response parsing to
 * subclasses, each of which fixes the result type T. The isNewAPI switch, false here, chooses
 * which property keys supply the host and key.
 */
package com.torrovo.core.favorite.provider;

import android.app.Application;
import android.content.res.AssetManager;

import com.torrovo.core.network.GenericWebServiceProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class AbstractWebServiceProvider<T> extends GenericWebServiceProvider {

    public AbstractWebServiceProvider(OnHttpRequestListener httpRequestListener, OnHttpResponseListener responseListener) {
        super(httpRequestListener, responseListener);
    }

    /**
     * Returns null by default; each concrete provider overrides this and the other URL and method
     * getters.
     */
    @Override
    protected String getURL() {
        return null;
    }

    @Override
    protected String getRequestMethod() {
        return null;
    }

    @Override
    protected void setHost(Application app) {
        // With no application, no asset manager, or an asset that can't be opened or read, host
        // stays unchanged.
        if (app != null) {
            AssetManager assetManager = app.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                try (InputStream in = assetManager.open("xofavoritelib.properties")) {
                    properties.load(in);
                    // With isNewAPI false the host comes from xo_favorite_api_host; a key that is
                    // missing from the file gives null.
                    host = properties.getProperty(isNewAPI() ? "xo_new_favorite_api_host" : "xo_favorite_api_host");
                } catch (IOException e) {
                    //ignore log
                }
            }
        }
    }

    @Override
    protected void setApiKey(OnHttpRequestListener httpRequestListener) {
        // The listener must be non-null, since the application is read from it.
        Application app = httpRequestListener.getApplicationInstance();
        if (app != null) {
            AssetManager assetManager = app.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                try (InputStream in = assetManager.open("xofavoritelib.properties")) {
                    properties.load(in);
                    // With isNewAPI false the key comes from the listener rather than the file. It
                    // is still only assigned after the asset opens and loads, so a missing asset
                    // leaves apiKey unchanged.
                    apiKey = isNewAPI() ? properties.getProperty("xo_favorite_apikey") : httpRequestListener.getApiKey();
                } catch (IOException e) {
                    //ignore log
                }
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    /**
     * Subclasses that override this to return true read the new-API host and key properties
     * instead.
     */
    protected boolean isNewAPI(){
        return false;
    }

    @Override
    protected abstract T getResponse(String result);
}
