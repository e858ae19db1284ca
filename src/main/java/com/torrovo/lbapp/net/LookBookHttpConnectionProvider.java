/*
 * Builds a configured but not yet connected HttpURLConnection for one URL, using the timeout,
 * request method, API version, user agent and token given at construction. Each call to
 * getHttpURLConnection returns a new connection object, and the caller must connect, send, read
 * and disconnect it. HTTPS URLs get a hostname verifier that defers to the platform default.
 */
package com.torrovo.lbapp.net;

import com.torrovo.lbapp.utils.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LookBookHttpConnectionProvider {
    private String url;
    private HttpURLConnection httpURLConnection;
    private int timeout;
    private String token;
    private String requestMethod;
    private String xApiVersion;
    private String userAgent;

    /**
     * Delegates to the platform's default hostname check.
     */
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    private static final String HTTP_REQUEST_HEADER_USER_AGENT = "User-Agent";

    private static final Logger LOGGER =
            Logger.getLogger(LookBookHttpConnectionProvider.class.getName());

    public LookBookHttpConnectionProvider(String url, int timeout,
                                          String token, String xApiVersion,
                                          String userAgent,
                                          String requestMethod) {
        this.url = url;
        this.timeout = timeout;
        this.token = token;
        this.xApiVersion = xApiVersion;
        this.userAgent = userAgent;
        this.requestMethod = requestMethod;
    }

    /**
     * Any MalformedURLException or IOException is logged with its cause, and the result is null
     * if opening or setup fails.
     */
    public HttpURLConnection getHttpURLConnection() {
        HttpURLConnection httpURLConnection = null;
        try {
            if (url.startsWith("https")) {
                HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
                c.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                httpURLConnection = c;
            } else {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            }
            // Only the connect timeout is set; the read timeout stays at the connection's default.
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setRequestMethod(requestMethod);
            // Headers must be set here, before the caller connects, because request properties
            // cannot be changed once a connection is made.
            setRequestHeader(httpURLConnection);
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it must be caught first to
            // get its own log message; no connection exists yet, so null is returned.
            LOGGER.log(Level.WARNING, "Invalid connection URL", e);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Could not open or configure connection", e);
            // setRequestMethod can throw ProtocolException, an IOException, after the object
            // exists; the object is released so null is returned rather than a half-configured
            // connection.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                httpURLConnection = null;
            }
        }
        return httpURLConnection;
    }

    private void setRequestHeader(HttpURLConnection httpURLConnection) {
        httpURLConnection.setRequestProperty("Accept", "application/json");
        httpURLConnection.setRequestProperty("X-Api-Version", this.xApiVersion);
        // Slot 0 holds any User-Agent already on the connection. If one exists, the configured
        // agent goes in slot 1 and is appended with no separator; otherwise it replaces slot 0.
        // Example: existing "A" and userAgent "B" give "AB"; no existing value gives "B".
        String userAgents[] = {
                httpURLConnection.getRequestProperty(HTTP_REQUEST_HEADER_USER_AGENT), ""};
        userAgents[(userAgents[0] != null) ? 1 : 0] = userAgent;
        httpURLConnection.setRequestProperty(HTTP_REQUEST_HEADER_USER_AGENT,
                TextUtils.join("", userAgents));

        if (token != null) {
            httpURLConnection.setRequestProperty("token", token);
        }
    }
}
