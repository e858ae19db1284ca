/*
 * Request task that issues PUT with an optional JSON body string, which is returned from
 * getJsonParams for the base class to use.
 */
package com.torrovo.lookbook.net;

import com.torrovo.lookbook.net.GenericWebServiceProvider.OnWebServiceRespondListener;

public class HttpPutRequestTask extends AbstractHttpRequestTask {
    private String jsonParams;

    /**
     * Delegates with a null body, so getJsonParams returns null for tasks built this way.
     */
    public HttpPutRequestTask(GenericWebServiceProvider webService, String uri, OnWebServiceRespondListener listener) {
        this(webService, uri, null, listener);
    }

    public HttpPutRequestTask(GenericWebServiceProvider webService, String uri, String jsonParams, OnWebServiceRespondListener listener) {
        super(webService, uri, listener);
        this.jsonParams = jsonParams;
    }

    public HttpPutRequestTask(GenericWebServiceProvider webService, String uri, String jsonParams, OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        super(webService, uri, customRequestCreator, listener);
        this.jsonParams = jsonParams;

    }

    @Override
    protected String getJsonParams() {
        return this.jsonParams;
    }

    @Override
    public String getRequestMethod() {
        return "PUT";
    }
}
