/*
 * Pages through a user's favorite groups. The caller gives a user id, a start index and a count,
 * which are stored and formatted into the GET URL with the host and API key. The JSON array reply
 * is parsed into ResponseFavoriteGroup objects.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.FavoriteGroup.ResponseFavoriteGroup;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.List;

public class GetFavoritesGroupProvider extends AbstractWebServiceProvider<List<ResponseFavoriteGroup>> {

    //URL
    private String  url = "https://%s/favorites/v1/groups/%s?StartIndex=%d&NumberToGet=%d&apikey=%s";

    private OnHttpResponseListener<List<ResponseFavoriteGroup>> onGetFavoriteGroupResponseListener;

    private String userId = "";
    private int    mOffeset;
    private int    mLimit;

    public GetFavoritesGroupProvider(OnHttpRequestListener httpRequestListener, OnHttpResponseListener favoriteResponseListener) {
        super(httpRequestListener, favoriteResponseListener);
        onGetFavoriteGroupResponseListener = favoriteResponseListener;
    }

    /**
     * All three values are stored before sending, because getRequestUrl reads them; no range check
     * is made on startIndex or limit.
     */
    public void getFavoriteGroupByUserId(String userId, int startIndex, int limit) {
        this.mOffeset = startIndex;
        this.mLimit = limit;
        this.userId = userId;
        sendGetRequest();
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), userId, mOffeset, mLimit, apiKey);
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
        // May return null for an empty array or an unparseable reply, and a partial list if one
        // group is missing a field.
        return ResponseFavoriteGroup.getResponseFavoriteGroupList(result);
    }
}
