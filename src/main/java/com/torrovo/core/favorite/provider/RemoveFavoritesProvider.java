/*
 * Deletes a favorite by sending DELETE to a URL that holds only the host and API key. The
 * favorite's id travels in a UserFavoriteId request header, and the raw response string is passed
 * back unparsed.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class RemoveFavoritesProvider extends AbstractWebServiceProvider<String> {

    //URL
    private String  url = "https://%s/favorites/v1/favorites?apikey=%s";

    public RemoveFavoritesProvider(OnHttpRequestListener httpRequestListener, OnHttpResponseListener removeFavoritesListener) {
        super(httpRequestListener, removeFavoritesListener);
    }

    public void removeFavorites(String userFavoriteId) {
        // The id goes into the default header map before sending, since the URL has no slot for
        // it.
        getDefaultHttpRequestHeader().put("UserFavoriteId", userFavoriteId);
        sendDeleteRequest();
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), apiKey);
    }

    @Override
    protected String getURL() {
        return url;
    }

    @Override
    protected String getRequestMethod() {
        return "DELETE";
    }

    @Override
    protected String getResponse(String result) {
        return result;
    }
}
