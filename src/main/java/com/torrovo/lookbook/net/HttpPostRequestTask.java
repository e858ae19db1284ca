/*
 * Request task that issues POST and gives its JSON body string to the base class through
 * getJsonParams. A null jsonParams is accepted and passed on unchanged; the creator-only
 * constructor uses null for a POST without parameters.
 */
package com.torrovo.lookbook.net;

import com.torrovo.lookbook.net.GenericWebServiceProvider.OnWebServiceRespondListener;

public class HttpPostRequestTask extends AbstractHttpRequestTask {
    /**
     * Stored as given and may be null.
     */
    private String jsonParams;

    public HttpPostRequestTask(GenericWebServiceProvider webService, String uri, OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        this(webService, uri, null, customRequestCreator, listener);
    }

    public HttpPostRequestTask(GenericWebServiceProvider webService, String uri, String jsonParams, OnWebServiceRespondListener listener) {
        super(webService, uri, listener);
        this.jsonParams = jsonParams;
    }

    public HttpPostRequestTask(GenericWebServiceProvider webService, String uri, String jsonParams, OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        super(webService, uri, customRequestCreator, listener);
        this.jsonParams = jsonParams;

    }

    @Override
    protected String getJsonParams() {
        return this.jsonParams;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

}
