/*
 * Common base for membership service calls. setHost loads the host, API key and secret key from
 * the bundled properties file, and each request address is built by filling a subclass's
 * two-placeholder URL template with that host and API key. A signed "X-JWT" header is attached at
 * construction. Subclasses supply the template, the HTTP method and getResponse, which turns the
 * raw body into T. Failures are reduced to the first server error's field and detail before they
 * reach the response listener.
 */
package com.torrovo.core.membership.provider;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.torrovo.core.network.GenericWebServiceProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MemberShipWebServiceProvider class is an super class which is inherited by
 * the class used in getting data from server.
 * This class will connect member data on the server,
 * and parse return data.
 * <p>
 * Development Tips:
 * <p>
 * Important Methods to be override:
 * <ul>
 * <li>getURL()</li>
 * <li>getResponse(String result)</li>
 * </ul>
 */
abstract class MemberShipWebServiceProvider<T> extends GenericWebServiceProvider {

    /**
     * Filled only by setHost from the properties file; both stay null until then.
     */
    private String membershipApiKey;
    private String membershipSecretKey;

    /**
     * Construct Membership WebService Object by give parameters
     *
     * @param onHttpRequestListener       onHttpSentListener engine object
     * @param onMembershipRespondListener http response listener
     */
    public MemberShipWebServiceProvider(OnHttpRequestListener onHttpRequestListener,
                                        OnHttpResponseListener onMembershipRespondListener) {
        super(onHttpRequestListener, onMembershipRespondListener);
        // The token is computed once, when the provider is constructed, so its two-minute expiry
        // counts from construction rather than from when a request is sent.
        getDefaultHttpRequestHeader().put(
                "X-JWT",
                generateJWTToken(membershipSecretKey, membershipApiKey));
    }

    /**
     * Null defaults; each concrete provider overrides these with its own template and method.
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
    protected String getRequestUrl() {
        return String.format(getURL(), getHost(), membershipApiKey);
    }

    /**
     * Reports the failure to the response listener.
     * If the result is an error message in JSON format,
     * the field and detail of the first error are reported instead.
     */
    @Override
    protected void onFailed(String result) {
        StringBuffer errorMsg = new StringBuffer();
        // Nothing is reported unless a response listener exists and the request listener is an
        // Activity, because the failure is delivered on that Activity's UI thread.
        if (onHttpResponseListener != null && onHttpRequestListener instanceof Activity) {
            String resultString = result;
            // Only bodies starting with {"errors are parsed; other text, including null, is passed
            // on as is.
            if (result != null && result.startsWith("{\"errors")) {
                try {
                    JSONObject errorObject;
                    JSONArray errorJsonArray = new JSONObject(result)
                            .optJSONArray("errors");
                    // The i < 1 bound reads at most the first error, and an empty array reports an
                    // empty message. Example: [{"field":"email","detail":"is invalid"}] becomes
                    // "email is invalid"; without a field, only the detail is sent.
                    for (int i = 0; errorJsonArray.length() > 0 && i < 1; i++) {
                        errorObject = (JSONObject) errorJsonArray.get(i);
                        String field = errorObject.optString("field");
                        if (!TextUtils.isEmpty(field)) {
                            errorMsg.append(field);
                            errorMsg.append(" ");
                        }
                        errorMsg.append(errorObject.optString("detail"));
                    }
                    // Reached only when parsing succeeds; on a JSONException the raw result is
                    // reported instead.
                    resultString = errorMsg.toString();
                } catch (JSONException e) {
                }
            }
            onHttpResponseListener.onFailedOnUIThread((Activity) onHttpRequestListener, resultString);
        }
    }

    @Override
    protected void setHost(Application application) {
        if (application != null) {
            AssetManager assetManager = application.getAssets();//更具名称获取配置文件Assets
            if (assetManager != null) {
                Properties properties = new Properties();
                // If the file is absent or unreadable, host and both keys keep their prior values;
                // a missing property sets its field to null.
                try (InputStream inputStream = assetManager.open("xomembershiplib.properties")) {
                    properties.load(inputStream);
                    host = properties.getProperty("xo_membership_api_host");
                    membershipApiKey = properties.getProperty("member_ship_api_key");
                    membershipSecretKey = properties.getProperty("member_ship_secret_key");
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Each subclass turns the raw response body into its result type.
     */
    @Override
    abstract protected T getResponse(final String param);

    /**
     * 生成用户登录的Jwt字符串返回
     */
    protected static String generateJWTToken(String secretKey, String apiKey) {
        try {
            String headerStr = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
            // exp is the current time in milliseconds plus 120000, that is, 120 seconds ahead;
            // methods is a fixed list of post, put and delete.
            String payloadStr = String.format(
                    "{\"iss\":\"%s\",\"exp\":%s,\"methods\":[\"post\", \"put\", \"delete\"]}",
                    apiKey, String.valueOf(System.currentTimeMillis() + 120 * 1000));

            // Header and payload are Base64-encoded without line wraps and joined by a dot. The
            // HMAC-SHA256 of that string under the UTF-8 secret key is appended, Base64 without
            // padding, as the third segment.
            String tokenStr = String.format("%s.%s",
                    Base64.encodeToString(headerStr.getBytes("UTF-8"), Base64.NO_WRAP),
                    Base64.encodeToString(payloadStr.getBytes("UTF-8"), Base64.NO_WRAP));

            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            return String.format("%s.%s",
                    tokenStr, Base64.encodeToString(
                            sha256_HMAC.doFinal(tokenStr.getBytes("UTF-8")),
                            Base64.NO_PADDING | Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException ex) {

        }
        // Reached when any of the caught exceptions occurs, so callers can receive null instead of
        // a token.
        return null;
    }

}
