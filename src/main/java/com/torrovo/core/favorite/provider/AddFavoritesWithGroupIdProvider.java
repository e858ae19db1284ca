/*
 * Adds favorites to an existing group by posting a caller-built string. The group id passed to
 * addFavorites is stored and placed in the URL between the host and the API key. The reply is
 * parsed into a ResponseFavorite list.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.List;

public class AddFavoritesWithGroupIdProvider extends AbstractWebServiceProvider<List<ResponseFavorite>> {

    // URL
    private String                        url           = "https://%s/favorites/v1/groups/%s/favorites?apikey=%s";

    /**
     * Shared by addFavorites and getRequestUrl; each call overwrites it.
     */
    private String                        mGroupId;

    public AddFavoritesWithGroupIdProvider(OnHttpRequestListener httpRequestListener,
            OnHttpResponseListener favoriteResponseListener) {
        super(httpRequestListener, favoriteResponseListener);
    }

    /**
     * requestFavorites goes straight to sendPostRequest as the body, so the caller must already
     * have serialized it to JSON.
     */
    public void addFavorites(String groupId, String requestFavorites) {
        mGroupId = groupId;
        sendPostRequest(requestFavorites);
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), mGroupId, apiKey);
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
