/*
 * Request task that issues GET with no body. Its constructors match the base class: plain, with a
 * flag for showing a dialog, or with a custom request creator. The sendGetRequest overloads in
 * GenericWebServiceProvider choose among them.
 */
package com.torrovo.lookbook.net;

import com.torrovo.lookbook.net.GenericWebServiceProvider.OnWebServiceRespondListener;

public class HttpGetRequestTask extends AbstractHttpRequestTask {

    public HttpGetRequestTask(GenericWebServiceProvider webService, String uri, OnWebServiceRespondListener listener) {
        super(webService, uri, listener);
    }

    public HttpGetRequestTask(GenericWebServiceProvider webService, String uri, boolean isShowDialog, OnWebServiceRespondListener listener) {
        super(webService, uri, isShowDialog, listener);
    }

    public HttpGetRequestTask(GenericWebServiceProvider webService, String uri, OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        super(webService, uri, customRequestCreator, listener);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
