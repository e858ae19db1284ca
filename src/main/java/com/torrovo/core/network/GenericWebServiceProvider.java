/*
 * Runs one JSON-over-HTTP call for a subclass and reports the outcome to an
 * OnHttpResponseListener. The constructor fills the default headers and the API key from the
 * OnHttpRequestListener, then calls the subclass's setHost. Every send method ends in
 * sendHttpRequest. That method checks connectivity, then on a new thread builds the connection
 * from getRequestUrl, getRequestMethod and the header map, writes any body and reads the reply.
 * postExecute routes the body to onSuccess, which parses it with getResponse, or to onFailed. Both
 * deliver on the UI thread of the request listener, and only when that listener is an Activity.
 */
package com.torrovo.core.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * GenericWebServiceProvider
 * Generic web service class.
 */
public abstract class GenericWebServiceProvider<T> {
    protected String brand;
    protected String host = "";
    protected String apiKey;
    protected OnHttpResponseListener<T> onHttpResponseListener;
    protected OnHttpRequestListener onHttpRequestListener;

    /**
     * Used as both the connect and the read timeout, in milliseconds; 20000 is twenty seconds.
     */
    protected int timeout = 20000;
    /**
     * Shared by every request this instance sends; entries with a null value are skipped when the
     * connection is built.
     */
    private Map<String, String> defaultHttpRequestHeader = new HashMap<>();

    protected String applicationName;

    /**
     * The request listener must not be null, because it is read before anything else. setHost runs
     * last as an overridable call, so a subclass override runs before that subclass's own field
     * initialisers and constructor body.
     */
    public GenericWebServiceProvider(OnHttpRequestListener onHttpRequestListener,
                                     OnHttpResponseListener onHttpResponseListener) {
        this.defaultHttpRequestHeader.put("Accept","application/json");
        this.defaultHttpRequestHeader.put("Content-Type","application/json");
        this.defaultHttpRequestHeader.put("X-Api-Version", onHttpRequestListener.getXApiVersion());
        this.defaultHttpRequestHeader.put("User-Agent", onHttpRequestListener.getUserAgent());
        setApiKey(onHttpRequestListener);
        applicationName = onHttpRequestListener.getApplicationName();
        brand = onHttpRequestListener.getBrand();

        this.onHttpRequestListener = onHttpRequestListener;
        this.onHttpResponseListener = onHttpResponseListener;
        setHost(onHttpRequestListener.getApplicationInstance());
    }

    protected void onSuccess(String responseStr) {
        // A null body, a missing response listener or a request listener that is not an Activity
        // drops the result with no callback. When reached from postExecute, getResponse runs on
        // the worker thread before the result is posted.
        if (responseStr != null && onHttpResponseListener != null && onHttpRequestListener instanceof Activity) {
            onHttpResponseListener.onResponseOnUIThread((Activity) onHttpRequestListener, getResponse(responseStr));
        }
    }

    /**
     * Unlike onSuccess, a null error string is still delivered; this happens on a read error and
     * when offline.
     */
    protected void onFailed(String errorStr) {
        if (onHttpResponseListener != null && onHttpRequestListener instanceof Activity) {
            onHttpResponseListener.onFailedOnUIThread((Activity) onHttpRequestListener, errorStr);
        }
    }


    protected abstract String getURL();

    protected abstract void setHost(Application application);

    protected abstract String getRequestMethod();

    protected abstract String getRequestUrl();

    /**
     * Empty until setHost assigns it.
     */
    protected String getHost() {
        return host;
    }

    protected abstract T getResponse(String responseStr);

    protected void setApiKey(OnHttpRequestListener onHttpRequestListener) {
        this.apiKey = onHttpRequestListener.getApiKey();
    }

    /**
     * A null token is stored but never sent, since null header values are skipped.
     */
    public void setMembershipSessionToken(String membershipSessionToken) {
        defaultHttpRequestHeader.put("MEMBERSHIP-SESSION-TOKEN", membershipSessionToken);
    }

    public void setTimeout(int timeOut) {
        this.timeout = timeOut;
    }

    /**
     * Returns the live map, so constructors and callers can add headers that apply to every later
     * request from this instance.
     */
    public Map getDefaultHttpRequestHeader() {
        return defaultHttpRequestHeader;
    }

    /**
     * The send method names do not fix the HTTP verb: it always comes from getRequestMethod. The
     * no-argument forms send no body.
     */
    protected void sendGetRequest() {
        sendHttpRequest();
    }

    protected int getTimeout() {
        return timeout;
    }

    /**
     * Passes the body to sendPatchRequest, which by default passes it to sendPostRequest and then
     * to sendHttpRequest.
     */
    protected void sendGetRequest(String jsonParam) {
        sendPatchRequest(jsonParam);
    }

    protected void sendPostRequest(String jsonParams) {
        sendHttpRequest(jsonParams);
    }

    protected void sendDeleteRequest() {
        sendHttpRequest();
    }

    private HttpURLConnection getHttpURLConnection() throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(getRequestUrl()).openConnection();

        // Only methods other than GET and DELETE are opened for output, so a body can be written
        // for them.
        if (!getRequestMethod().equals("GET") && !getRequestMethod().equals("DELETE")) {
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
        }
        urlConnection.setRequestMethod(getRequestMethod());

        Set<String> keys = defaultHttpRequestHeader.keySet();
        for (String key : keys) {
            String value = defaultHttpRequestHeader.get(key);
            if (value != null) {
                urlConnection.setRequestProperty(key, value);
            }
        }
        urlConnection.setConnectTimeout(getTimeout());
        urlConnection.setReadTimeout(getTimeout());
        return urlConnection;
    }

    public void sendPatchRequest(String jsonParams) {
        sendPostRequest(jsonParams);
    }

    private void sendHttpRequest() {
        sendHttpRequest(null);
    }

    private void sendHttpRequest(final String jsonParams) {
        // When no network is connected, onFailed(null) has already been called and a dialog shown,
        // so nothing is sent.
        if (checkAndShowOffNetWorkDialog(onHttpRequestListener.getMainActivity())) {
            return;
        }
        // Each call starts its own thread, so the network work stays off the caller's thread and
        // the callbacks begin on that new thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                InputStream inputStream;
                try {
                    urlConnection = getHttpURLConnection();

                    if (jsonParams != null) {
                        OutputStream outStream = urlConnection.getOutputStream();
                        // getBytes uses the platform default charset.
                        outStream.write(jsonParams.getBytes());
                        outStream.flush();
                        outStream.close();
                    }

                    urlConnection.connect();

                    int statusCode;
                    // getResponseCode is tried a second time if the first attempt throws. If the
                    // second attempt also throws, the IOException reaches the outer catch and its
                    // message goes to onFailed.
                    try {
                        statusCode = urlConnection.getResponseCode();
                    } catch (IOException e) {
                        statusCode = urlConnection.getResponseCode();
                    }

                    // Any status above 201 reads the error stream. For example, 204 takes this
                    // branch; when getErrorStream gives null the body becomes an empty string, and
                    // postExecute still treats 204 as success.
                    if (statusCode > HttpURLConnection.HTTP_CREATED) {
                        inputStream = urlConnection.getErrorStream();
                    } else {
                        inputStream = urlConnection.getInputStream();
                    }

                    postExecute(inputStream, statusCode);
                } catch (IOException e) {
                    onFailed(e.getMessage());
                } finally {
                    // Runs on both success and failure; urlConnection is null only if building the
                    // connection threw.
                    disConnection(urlConnection);
                }
            }
        });
        thread.start();
    }

    protected void disConnection(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    private void postExecute(InputStream inputStream, int statusCode) {
        String jsonStr = readResponseBody(inputStream);
        // Null here means the read itself failed.
        if (jsonStr == null) {
            onFailed(null);
            return;
        }
        // Only 200, 201 and 204 count as success. Any other code, such as 202, sends the body to
        // onFailed as the error text.
        switch (statusCode) {
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_NO_CONTENT:
            case HttpURLConnection.HTTP_OK:
                onSuccess(jsonStr);
                break;
            default:
                onFailed(jsonStr);
                break;

        }
    }

    // Convert the InputStream into a string
    public String readResponseBody(InputStream inputStream) {
		// A null stream gives an empty string, not null, so the caller still decides by status
		// code.
		StringBuffer buffer = new StringBuffer();
		if (inputStream == null) {
			return buffer.toString();
		}
            // Lines are joined with no separator, e.g. "a\nb" becomes "ab". A read error returns
            // null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
		} catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
		return buffer.toString();
	}

    /**
     * Returns true as soon as any network reports CONNECTED. A null manager or info array, or any
     * exception such as one from a null context, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cManager != null) {
                NetworkInfo[] infoArray = cManager.getAllNetworkInfo();
                if (infoArray == null)
                    return isAvailable;

                for (int i = 0; i < infoArray.length; i++) {
                    NetworkInfo netInfo = infoArray[i];
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isAvailable = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }

    /**
     * When offline, this calls onFailed(null), shows a cancelable dialog on the given context and
     * returns true. Otherwise it returns false and does nothing.
     */
    public boolean checkAndShowOffNetWorkDialog(Context context) {
        String networkMessage = "The Internet connection appears to be offline.";
        if (!isNetworkAvailable(context)) {
            onFailed(null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true).setTitle("Whoops!").setMessage(networkMessage).
                    setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.create().show();
            return true;
        }
        return false;
    }
}
