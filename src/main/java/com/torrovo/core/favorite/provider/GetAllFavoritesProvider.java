/*
 * Fetches a user's favorites with a GET whose URL carries the host, the user id and the API key,
 * asks for newest first through OrderByDate=DES, and parses the reply into a ResponseFavorite
 * list.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.List;

public class GetAllFavoritesProvider extends AbstractWebServiceProvider<List<ResponseFavorite>> {

    // URL
    private String                    url           = "https://%s/favorites/v1/favorites/%s.json?apikey=%s&OrderByDate=DES";

    /**
     * Starts empty, so a URL built before getFavoriteGroupByUserId runs has an empty user segment,
     * e.g. .../favorites/.json?apikey=....
     */
    private String                    userId        = "";

    public GetAllFavoritesProvider(OnHttpRequestListener httpRequestListener, OnHttpResponseListener favoriteResponseListener) {
        super(httpRequestListener, favoriteResponseListener);
    }

    /**
     * Stores the user id and sends the GET; getResponse parses the reply as a favorite list.
     */
    public void getFavoriteGroupByUserId(String userId) {
        this.userId = userId;
        sendGetRequest();
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), userId, apiKey);
    }

    @Override
    protected String getURL() {
        return url;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected List<ResponseFavorite> getResponse(String result) {
        return ResponseFavorite.getInstance().getResponseFavoriteList(result);
    }
}
