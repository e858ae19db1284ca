/*
 * Request task that issues DELETE, with its setup handled by the shared request-task base and an
 * optional custom request creator.
 */
package com.torrovo.lookbook.net;

import com.torrovo.lookbook.net.GenericWebServiceProvider.OnWebServiceRespondListener;

public class HttpDeleteRequestTask extends AbstractHttpRequestTask {
    public HttpDeleteRequestTask(GenericWebServiceProvider webService, String uri, OnHttpRequestTaskListener customRequestCreator, OnWebServiceRespondListener listener) {
        super(webService, uri, customRequestCreator, listener);
    }

    @Override
    public String getRequestMethod() {
        return "DELETE";
    }
}
