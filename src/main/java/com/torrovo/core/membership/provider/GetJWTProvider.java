/*
 * Posts an empty request carrying the membership session token to a separate JWT auth host and
 * hands back the response body unchanged as the token string. It extends the generic provider
 * directly, so it gets neither the membership base's X-JWT header nor its API-key URL. Its host
 * comes from the "jwt_api_host" entry of the bundled properties file, and getRequestUrl builds the
 * whole address from that host alone.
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
 * GetJWTProvider will request a JWT for a membership session.
 * 
 */

public class GetJWTProvider extends
		GenericWebServiceProvider<String> {
    private static final String URL_TEMPLATE_JWT_AUTH = "%s/local-partners/api/app-auth/auth/member";

	/**
	 * Construct GetJWTProvider Object by given parameters.
     * 设置request header
	 * @param membershipSessionToken membership session token
	 * @param onHttpRequestListener onHttpSentListener engine object
	 * @param onMembershipRespondListener http response listener
	 */
    public GetJWTProvider(String membershipSessionToken, OnHttpRequestListener onHttpRequestListener,
                          OnHttpResponseListener onMembershipRespondListener) {
		super(onHttpRequestListener, onMembershipRespondListener);
		getDefaultHttpRequestHeader().put("membership-session-token", membershipSessionToken);
	}

    @Override
    protected void setHost(Application application) {
        // With no application, no asset manager or an unreadable file, host keeps its previous
        // value; a missing property sets it to null.
        if (application != null) {
            AssetManager assetManager = application.getAssets();//更具名称获取配置文件Assets
            if (assetManager != null) {
                Properties properties = new Properties();
                try (InputStream inputStream = assetManager.open("xomembershiplib.properties")) {
                    properties.load(inputStream);
                    host = properties.getProperty("jwt_api_host");
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getRequestUrl() {
        return String.format(URL_TEMPLATE_JWT_AUTH, getHost());
    }

    public void getJWT() {
        // The request has no body; the session token travels only in the header set by the
        // constructor.
        sendPostRequest(null);
    }

    @Override
    protected String getURL() {
        // Unused here, since getRequestUrl is overridden without calling it.
        return null;
    }

	@Override
	protected String getRequestMethod() {
		return "POST";
	}

	@Override
    protected String getResponse(String result) {
        return result;
    }
}
