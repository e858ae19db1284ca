/*
 * Posts favorites to the v2 user-favorites endpoint, fills the URL with only the host and API key,
 * and parses the reply into a ResponseFavorite list. It has no send method of its own.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.List;

public class AddFavoritesProvider extends AbstractWebServiceProvider<List<ResponseFavorite>> {

    //URL
    private String  url = "https://%s/favorites/v2/userfavorites?apikey=%s";

    public AddFavoritesProvider(OnHttpRequestListener httpRequestListener, OnHttpResponseListener addFavoritesListener) {
        super(httpRequestListener, addFavoritesListener);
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
        return "POST";
    }

    @Override
    protected List<ResponseFavorite> getResponse(String result) {
        return ResponseFavorite.getInstance().getResponseFavoriteList(result);
    }
}
