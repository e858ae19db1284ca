/*
 * Posts a caller-built body to the inquiry endpoint. sendEmail passes the JSON string to the
 * inherited sendPostRequest. getRequestUrl fills the template with host and API key, and
 * getResponse hands back the raw body without parsing it.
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

/**
 * Provider to post an inquiry email.
 */

public class InboxProvider extends GenericWebServiceProvider<String> {

    /**
     * The template has no scheme, so the new_inbox_api_host value must include one. Its two %s
     * slots take the host, then the API key.
     */
    private static final String URL_TEMPLATE_SEND_EMAIL = "%s/local-partners/api/conversation-planner/conversations/inquire?apikey=%s";

    public InboxProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onHttpResponseListener) {
        super(onHttpRequestListener, onHttpResponseListener);
    }

    @Override
    protected String getURL() {
        return null;
    }

    @Override
    protected String getRequestMethod() {
        // This agrees with sendEmail, which sends through sendPostRequest.
        return "POST";
    }

    @Override
    protected String getResponse(String result) {
        // The body is returned as-is, matching the String type parameter, with no JSON parsing.
        return result;
    }

    @Override
    protected void setHost(Application baseApplication) {
        if (baseApplication != null) {
            AssetManager assetManager = baseApplication.getAssets();
            if (assetManager != null) {
                Properties properties = new Properties();
                try (InputStream inputStream = assetManager.open("xovendorlib.properties")) {
                    properties.load(inputStream);
                    // This key is read from the vendor properties file. If it is absent, host
                    // becomes null.
                    host = properties.getProperty("new_inbox_api_host");
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        return String.format(URL_TEMPLATE_SEND_EMAIL, getHost(), apiKey);
    }

    /**
     * requestJson becomes the request body unchanged, so the caller must build valid JSON.
     */
    public void sendEmail(String requestJson) {
        sendPostRequest(requestJson);
    }
}
