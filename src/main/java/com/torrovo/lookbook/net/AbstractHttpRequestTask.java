package com.torrovo.lookbook.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lbapp.net.LookBookHttpConnectionProvider;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.LookBookNetworkNotAvailableException;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link AbstractHttpRequestTask} provides the event frame for a HTTP request.<br/>
 *
 * {@link AbstractHttpRequestTask} implements an {@link AsyncTask} to
 * get the information of the specified URL.<br/>
 * <p>This class operates in the following states:</p>
 *
 * <ol>
 * <li>The URL is not set up
 * <li>The URL is set up, but a connection hasn't been established.
 * <li>The URL is set up, and a connection has been established. Once a connection has been made, the object
 * automatically creates an input stream that you can use to read the document's contents.
 * <li>The input stream is closed, ending the transaction.
 * </ol>
 *
 * <p>the {@code cancel} method can be used to cancel the task</p>
 *
 */
public abstract class AbstractHttpRequestTask extends AsyncTask<Void, Void, HttpRequestTaskResult> {
    /**
     * Listener for the http task.
     *
     */
    public interface OnHttpRequestTaskListener {
        /**
         * Will be called before the task starts.
         * @param context The context.
         */
        void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context);

        /**
         * Will be called after the task done.
         */
        void onPostExecute();
    }

    /**
     * Default online http task listener.
     *
     * @see OnHttpRequestTaskListener
     *
     */
    public static class OnDefaultHttpRequestTaskListener
        implements OnHttpRequestTaskListener {
        private GenericWebServiceProvider.OnWebServiceRespondListener webServiceListener;
        private boolean isCancelable = true;
        private boolean isShowDlg = true;
        private Dialog progressDialog;

        /**
         * Custom http task listener.
         *
         * @param serviceListener service respond listener.
         */
        public OnDefaultHttpRequestTaskListener(boolean isCancelable,
                                                GenericWebServiceProvider.OnWebServiceRespondListener serviceListener) {
            this.isCancelable = isCancelable;
            this.webServiceListener = serviceListener;
        }

        /**
         * Custom http task listener.
         *
         * @param serviceListener service respond listener.
         */
        public OnDefaultHttpRequestTaskListener(boolean isCancelable, boolean isShowDlg,
            GenericWebServiceProvider.OnWebServiceRespondListener serviceListener) {
            // Delegating first means the two-argument constructor's default of showing the dialog
            // is overridden by isShowDlg.
            this(isCancelable, serviceListener);
            this.isShowDlg = isShowDlg;
        }

        @Override
        public void onPreExecute(final AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
            if (isShowDlg) {
                progressDialog = null;
                DialogInterface.OnCancelListener onCancelListener = null;
                try {
                    // Without this listener, the dialog cannot cancel the task.
                    if (isCancelable) {
                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A cancel that arrives after the task has finished is ignored, so
                                // onCancel is never reported on top of a delivered result.
                                if (task.getStatus() != Status.FINISHED) {
                                    // true lets the running background request be interrupted.
                                    task.cancel(true);

                                    webServiceListener.onCancel();
                                }
                            }
                        };
                    }

                    // If showing the dialog throws, progressDialog stays null and onPostExecute
                    // skips the dismiss.
                    progressDialog = ProgressBarDialog.show(context, true, isCancelable, onCancelListener);
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
        }

        @Override
        public void onPostExecute() {
            // Failures while dismissing are swallowed so they cannot block result delivery in the
            // task's onPostExecute.
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                progressDialog = null;
            }
        }
    }

    private OnHttpRequestTaskListener httpRequestTaskListener;

    private GenericWebServiceProvider.OnWebServiceRespondListener webServiceRespondListener;

    private String token;

    private GenericWebServiceProvider webService;

    private LookBookHttpConnectionProvider lookBookHttpConnectionProvider;

    /**
     * Get the request method of current http task.
     *
     * @return The request method of current http task.
     */
    public abstract String getRequestMethod();

    /**
     * Get the json parameters of current http task.
     *
     * @return The json parameters of current http task.
     */
    protected String getJsonParams() {
        // Null, the default, sends the request without a body.
        return null;
    }

    /**
     * Constructs a new request task.
     *
     * @param webService The {@link GenericWebServiceProvider} which issues the request.
     * @param listener the {@link GenericWebServiceProvider.OnWebServiceRespondListener}
     *                 which will receive status events caused by calls to the context.
     */
    public AbstractHttpRequestTask(GenericWebServiceProvider webService,
                                   String targetUrl,
                                   GenericWebServiceProvider.OnWebServiceRespondListener listener) {
        // Whether the dialog can be cancelled comes from the web service, not from the caller. The
        // dialog is shown by default.
        this(webService, targetUrl, new OnDefaultHttpRequestTaskListener(webService.isCancelable(), listener), listener);
    }

    public AbstractHttpRequestTask(GenericWebServiceProvider webService,
                                   String targetUrl,
                                   boolean isShowProgressDlg,
                                   GenericWebServiceProvider.OnWebServiceRespondListener listener) {
        this(webService, targetUrl,
            new OnDefaultHttpRequestTaskListener(webService.isCancelable(), isShowProgressDlg, listener), listener);
    }

    /**
     * Constructs a new request task.
     *
     * @param webService The {@link GenericWebServiceProvider} which issues the request.
     * @param httpRequestTaskListener the {@link AbstractHttpRequestTask.OnHttpRequestTaskListener}
     *                                which will receive status events caused by calls to
     *                                the context.
     * @param listener the {@link GenericWebServiceProvider.OnWebServiceRespondListener}
     *                 which will receive status events caused by calls to the context.
     */
    public AbstractHttpRequestTask(GenericWebServiceProvider webService,
                                   String targetUrl, OnHttpRequestTaskListener httpRequestTaskListener,
                                   GenericWebServiceProvider.OnWebServiceRespondListener listener) {
        this.webServiceRespondListener = listener;
        this.webService = webService;
        this.httpRequestTaskListener = httpRequestTaskListener;

        // The session token is read once, here. A login or logout after construction does not
        // change the token this task sends.
        UserProfile userProfile = LookBookApplication.getUserProfile();
        // Token stays null when there is no profile, the profile is invalid or it has no session
        // token.
        if (userProfile != null
            &&  userProfile.isValid()
            && userProfile.getSessionToken() != null) {
            this.token = userProfile.getSessionToken();
        }

        // getRequestMethod() is called from this constructor, before any subclass fields are set.
        // An override must return a constant and must not read subclass instance state.
        lookBookHttpConnectionProvider = new LookBookHttpConnectionProvider(targetUrl,
            LookBookConfiguration.getInstance().getNetworkConnectTimeout(),
            token,
            LookBookConfiguration.getInstance().getXApiVersion(),
            LookBookConfiguration.getInstance().getUserAgent(),
            getRequestMethod()
        );

    }

    /**
     * Set a {@link AbstractHttpRequestTask.OnHttpRequestTaskListener}
     * which will receive status events caused by calls to the context.
     *
     * @param listener the {@link AbstractHttpRequestTask.OnHttpRequestTaskListener}
     *                 which will receive status events caused by calls to the context.
     */
    protected void setHttpRequestTaskListener(OnHttpRequestTaskListener listener) {
        httpRequestTaskListener = listener;
    }

    /**
     * Before the background computation starts, onPreExecute() is invoked on the UI thread.
     */
    @Override
    public void onPreExecute() {
        // The listener may be set to null through setHttpRequestTaskListener, in which case no
        // dialog is shown or dismissed.
        if (httpRequestTaskListener != null) {
            httpRequestTaskListener.onPreExecute(this, webService.getContext());
        }
    }

    /**
     * Returns the {@code HttpURLConnection} of the connection provider.
     *
     * @return The {@code HttpURLConnection} for the request.
     *
     * @throws com.torrovo.lookbook.LookBookNetworkNotAvailableException If network is not available.
     * @see LookBookApplication#isNetworkAvailable(android.content.Context)
     * @see GenericWebServiceProvider#getContext()
     */
    protected HttpURLConnection getHttpURLConnection() throws LookBookException {
        // Throws when the call returns false, so only a true return lets the request go out. The
        // exception is reported through the task result like any other error.
        if (!LookBookApplication.isNetworkAvailable(webService.getContext())) {
            throw new LookBookNetworkNotAvailableException();
        }

        return lookBookHttpConnectionProvider.getHttpURLConnection();
    }

    /**
     * Subclasses may override this. The header is only sent when the request has a JSON body.
     */
    protected String getAcceptEncoding() {
        return "gzip, deflate";
    }

    /**
     * Sends the request on a background thread. Errors are not thrown but
     * reported in the returned {@link HttpRequestTaskResult}.
     */
    @Override
    protected HttpRequestTaskResult doInBackground(Void... params) {
        HttpURLConnection httpURLConnection = null;
        String responseBody = null;
        HttpRequestTaskResult httpRequestTaskResult = null;
        OutputStream os = null;

        try {
            httpURLConnection = getHttpURLConnection();

            // A null or empty body means no payload is written. Content-Type and Accept-Encoding
            // are only set in that case.
            String jsonParams = getJsonParams();
            if(jsonParams != null && jsonParams.length() > 0) {
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("Accept-Encoding", getAcceptEncoding());

                os = httpURLConnection.getOutputStream();

                os.write(jsonParams.getBytes());
                os.flush();
                os.close();
                // Cleared after a normal close so the finally block does not close the stream
                // twice. It stays non-null only when writing failed part way.
                os = null;
            }

            // Once getOutputStream has opened the connection, this call has no further effect. It
            // only opens the connection for requests without a body.
            httpURLConnection.connect();

            Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            int statusCode = httpURLConnection.getResponseCode();

            // 200, 201 and 304 are read from the input stream. Every other code is read from the
            // error stream.
            if(statusCode == 200
                || statusCode == 201
                || statusCode == 304) {
                responseBody = webServiceRespondListener.readResponseBody(httpURLConnection.getInputStream());
            }
            else {
                responseBody = webServiceRespondListener.readResponseBody(httpURLConnection.getErrorStream());
            }

            // Building the result here, and in each catch, means doInBackground never throws.
            // onPostExecute always gets a result.
            httpRequestTaskResult = new HttpRequestTaskResult(statusCode, responseBody, headerFields);
        }
        catch(LookBookException e) {
            httpRequestTaskResult = new HttpRequestTaskResult(e);
        }
        catch(IOException e) {
            httpRequestTaskResult = new HttpRequestTaskResult("Cannot load response", e);
        }
        catch(JSONException e) {
            httpRequestTaskResult = new HttpRequestTaskResult(
                String.format("Cannot parse response data in JSON format: %s",
                    responseBody),
                e);
        }
        catch(Exception e) {
            httpRequestTaskResult = new HttpRequestTaskResult(
                String.format("Unknown exception: %s", e.getMessage()),
                e
            );
        }
        finally {
            if(os != null) {
                try {
                    os.close();
                }
                catch(IOException e) {
                    //ignore
                }
            }

            // The connection is released on every path, success or failure.
            if(httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return httpRequestTaskResult;
    }

    /**
     * Runs on the UI thread after doInBackground(Object[]). The specified result
     * is the value returned by doInBackground().
     *
     * @param httpRequestTaskResult The result of the operation computed by doInBackground().
     */
    @Override
    protected void onPostExecute(HttpRequestTaskResult httpRequestTaskResult) {
        try {
            // The progress dialog is dismissed before any result is dispatched, so listener
            // callbacks run with it already gone.
            if (httpRequestTaskListener != null) {
                httpRequestTaskListener.onPostExecute();
            }

            // Same check as before the request, made again at delivery time. If it now returns
            // false, the listener gets the network-not-available failure, even if the request
            // itself got a response.
            if(LookBookApplication.isNetworkAvailable(webService.getContext())) {

                switch(httpRequestTaskResult.getStatusCode()) {
                    case 200:
                    case 201:
                        // A 200 or 201 with a null body calls nothing. A body that is not a JSON
                        // object throws JSONException, which is swallowed below, so the listener
                        // hears nothing.
                        if (webServiceRespondListener != null && httpRequestTaskResult.getResponseBody() != null) {
                            webServiceRespondListener.onSuccess(
                                httpRequestTaskResult.getHeaders(),
                                new JSONObject(httpRequestTaskResult.getResponseBody())
                            );
                        }
                        break;
                    // A 204 reports success with null headers and null data, whatever the body
                    // holds.
                    case 204:
                        if (webServiceRespondListener != null) {
                            webServiceRespondListener.onSuccess(null, null);
                        }
                        break;
                    // The 304 body is passed on as the raw string, unlike 200, 201 and 400, which
                    // are parsed into a JSONObject first.
                    case 304:
                        if (webServiceRespondListener != null && httpRequestTaskResult.getResponseBody() != null) {
                            webServiceRespondListener.onDataNotModified(httpRequestTaskResult.getHeaders(), httpRequestTaskResult.getResponseBody());
                        }
                        break;
                    case 400:
                        if (webServiceRespondListener != null && httpRequestTaskResult.getResponseBody() != null) {
                            webServiceRespondListener.onError(
                                httpRequestTaskResult.getHeaders(),
                                new JSONObject(httpRequestTaskResult.getResponseBody()),
                                httpRequestTaskResult.getStatusCode()
                            );
                        }
                        break;
                    // Any other status with a body only produces a callback when the body is a
                    // JSON object whose "errors" array has a first entry with a non-empty
                    // "message". A request that failed without a response (an I/O error, a
                    // timeout or another exception) has no body and reports its error message.
                    default:
                        String responseBody = httpRequestTaskResult.getResponseBody();
                        if (responseBody != null) {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            if (jsonObject != null) {
                                JSONArray errors = jsonObject.optJSONArray("errors");
                                if (errors != null && errors.length() > 0) {
                                    JSONObject error = errors.optJSONObject(0);
                                    if (error != null) {
                                        String errorMsg = error.optString("message");
                                        if (webServiceRespondListener != null && !TextUtils.isEmpty(errorMsg)) {
                                            webServiceRespondListener.onFailed(responseBody, errorMsg, null);
                                        }
                                    }
                                }
                            }
                        } else if (webServiceRespondListener != null) {
                            webServiceRespondListener.onFailed(null, httpRequestTaskResult.getErrorMessage(), httpRequestTaskResult.getException());
                        }
                }

            }
            else if (webServiceRespondListener != null){
                // No raw response is passed here, only the localized network message.
                webServiceRespondListener.onFailed("", getWebService().getContext().getString(R.string.network_not_available), null);
            }
        }
        catch (JSONException e) {
            if (webServiceRespondListener != null) {
                try {
                    webServiceRespondListener.onFailed(httpRequestTaskResult.getResponseBody(), e.getMessage(), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (LookBookException e) {

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        if (httpRequestTaskListener != null) {
            httpRequestTaskListener.onPostExecute();
        }
    }

    protected GenericWebServiceProvider getWebService() {
        return webService;
    }
}
