/*
 * Creates a favorite group and adds its favorites in one POST. The caller's user id is stored, the
 * group is serialized to JSON as the body, and the URL is filled from the host, user id and API
 * key. The reply is parsed into a ResponseFavorite list.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.model.FavoriteGroup.RequestFavoriteGroup;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.List;

public class AddFavoritesAndCreateGroupProvider extends AbstractWebServiceProvider<List<ResponseFavorite>> {

    // URL
    private String                        url           = "https://%s/favorites/v1/groups/userfavorites/%s?apikey=%s";

    private String                        mUserId;

    public AddFavoritesAndCreateGroupProvider(OnHttpRequestListener httpRequestListener,
            OnHttpResponseListener favoriteResponseListener) {
        super(httpRequestListener, favoriteResponseListener);
    }

    public void addFavoritesAndCreateGroup(String userId, RequestFavoriteGroup requestFavoriteGroup) {
        // Stored before sending so that getRequestUrl has it when the URL is built; a later call
        // overwrites it.
        mUserId = userId;
        sendPostRequest(requestFavoriteGroup.getRequestFavoriteGroupJSONObject().toString());
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), mUserId, apiKey);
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
