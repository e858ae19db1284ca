/*
 * A POST request task that behaves like HttpPostRequestTask except for the accept encoding it
 * supplies; each constructor passes its arguments unchanged to the matching superclass
 * constructor.
 */
package com.torrovo.lookbook.net;

public class SendMessageHttpPostRequestTask extends HttpPostRequestTask {

    public SendMessageHttpPostRequestTask(GenericWebServiceProvider webService, String urlString, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, GenericWebServiceProvider.OnWebServiceRespondListener onWebServiceRespondListener) {
        super(webService, urlString, onHttpRequestTaskListener, onWebServiceRespondListener);
    }

    public SendMessageHttpPostRequestTask(GenericWebServiceProvider webService, String urlString, String jsonParams, GenericWebServiceProvider.OnWebServiceRespondListener onWebServiceRespondListener) {
        super(webService, urlString, jsonParams, onWebServiceRespondListener);
    }

    public SendMessageHttpPostRequestTask(GenericWebServiceProvider webService, String urlString, String jsonParams, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, GenericWebServiceProvider.OnWebServiceRespondListener onWebServiceRespondListener) {
        super(webService, urlString, jsonParams, onHttpRequestTaskListener, onWebServiceRespondListener);
    }

    /**
     * Overrides the superclass's accept-encoding hook so this task offers deflate as its value,
     * while all other request handling stays in HttpPostRequestTask.
     */
    @Override
    protected String getAcceptEncoding() {
        return "deflate";
    }
}
