/*
 * Fetches one favorite group's contents page by page. The group id, offset and limit are stored,
 * then formatted with the host and API key into the GET URL. The reply is parsed by the same
 * group-list parser that GetFavoritesGroupProvider uses.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.FavoriteGroup.ResponseFavoriteGroup;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.List;

public class GetSpecificFavoritesGroupProvider extends AbstractWebServiceProvider<List<ResponseFavoriteGroup>> {

    //URL
    private String  url = "https://%s/favorites/v1/groups/favorites/%s?StartIndex=%d&NumberToGet=%d&apikey=%s";

    private OnHttpResponseListener<List<ResponseFavoriteGroup>> mOnGetSpecificFavoritesGroupListener;

    private String mGroupId;
    private int    mOffeset;
    private int    mlimit;

    public GetSpecificFavoritesGroupProvider(OnHttpRequestListener httpRequestListener, OnHttpResponseListener favoriteResponseListener) {
        super(httpRequestListener, favoriteResponseListener);
        mOnGetSpecificFavoritesGroupListener = favoriteResponseListener;
    }

    /**
     * offset is sent as StartIndex and limit as NumberToGet; no range check is made, so negative
     * values go into the URL as given.
     */
    public void getSpecificFavoritesGroup(String groupId, int offset, int limit) {
        mGroupId = groupId;
        mOffeset = offset;
        mlimit = limit;
        sendGetRequest();
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), mGroupId, mOffeset, mlimit, apiKey);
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
    protected List<ResponseFavoriteGroup> getResponse(String result) {
        return ResponseFavoriteGroup.getResponseFavoriteGroupList(result);
    }
}
