/*
 * Base for wedding API calls. It reads the wedding host, API key and secret key from the
 * xomembershiplib.properties asset, and it adds an X-JWT header and an application header to every
 * request. Order matters here: the GenericWebServiceProvider constructor calls setHost, so the
 * keys are already loaded when this constructor builds the JWT from them.
 */
package com.torrovo.core.membership.provider;

import android.app.Application;
import android.content.res.AssetManager;

import com.torrovo.core.network.GenericWebServiceProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * WeddingWebServiceProvider
 * Wedding library generic web service class.
 */
public abstract class WeddingWebServiceProvider<T> extends GenericWebServiceProvider {
    /**
     * The key fields have no initialisers, so the values that setHost writes during the superclass
     * constructor are not reset before this constructor reads them.
     */
    protected String weddingApiKey;
    private String weddingSecretKey;

    public WeddingWebServiceProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
        getDefaultHttpRequestHeader().put("X-JWT", MemberShipWebServiceProvider.generateJWTToken(weddingSecretKey, weddingApiKey));
        getDefaultHttpRequestHeader().put("application", "lookbook-android");
    }

    @Override
    protected void setHost(Application application) {
        // A null application or asset manager, or an IOException while opening or loading the
        // asset, leaves host empty and both keys null, and those null keys are then passed to
        // generateJWTToken.
        if (application != null) {
            AssetManager assetManager = application.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                try {
                    try (InputStream inputStream = assetManager.open("xomembershiplib.properties")) {
                        properties.load(inputStream);
                    }
                    host = properties.getProperty("xo_wedding_api_host");
                    weddingApiKey = properties.getProperty("wedding_api_key");
                    weddingSecretKey = properties.getProperty("wedding_secret_key");
                } catch (IOException e) {

                }
            }
        }
    }

    @Override
    protected abstract String getRequestMethod();

    @Override
    protected abstract String getURL();

    @Override
    protected abstract T getResponse(String responseStr);

}
