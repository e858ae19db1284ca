package com.torrovo.core.favorite.provider.newapi;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.provider.GetAllFavoritesProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Get all favorites by new fashion provider.
 */
public class GetAllFavoritesByNewFashionProvider extends GetAllFavoritesProvider {

    /**
     * Slots fill in order: host, apiKey, member UUID; page=1 with per_page=10000 fetches a single
     * page.
     */
    private String url = "https://%s/favorites?apikey=%s&member_uuid=%s&page=1&per_page=10000";
    private String mMemberUUID;

    /**
     * Instantiates a new Get all favorites by new fashion provider.
     *
     * @param onHttpRequestListener      the on http request listener
     * @param onFavoriteResponseListener the on favorite response listener
     * @param membershipSessionToken     the membership session token
     * @param memberUUID                 the member uuid
     */
    public GetAllFavoritesByNewFashionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onFavoriteResponseListener, final String membershipSessionToken, final String memberUUID) {
        super(onHttpRequestListener, onFavoriteResponseListener);
        mMemberUUID = memberUUID;
        // The get call uses the MEMBERSHIP-SESSION-TOKEN header, while the new add and remove
        // providers use X-JWT.
        getDefaultHttpRequestHeader().put("MEMBERSHIP-SESSION-TOKEN", membershipSessionToken);
    }

    /**
     * Get with limit.
     */
    public void getFavoriteWithLimit() {
        sendGetRequest();
    }

    @Override
    protected boolean isNewAPI() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        return String.format(url, getHost(), apiKey, mMemberUUID);
    }

    @Override
    protected String getURL() {
        return url;
    }

    @Override
    protected List<ResponseFavorite> getResponse(String result) {
        // Null is returned when result is not an object with a "favorites" array; a non-object
        // element ends the loop, keeping the entries before it. Unlike the lookbook provider, no
        // isDeleted filtering is done.
        List<ResponseFavorite> responseFavorites = null;
        try {
            JSONArray jsonFavorites = new JSONObject(result).getJSONArray("favorites");
            responseFavorites = new ArrayList<>();
            for (int index = 0; index < jsonFavorites.length(); index++) {
                ResponseFavorite responseFavorite = new ResponseFavorite();
                responseFavorite.setResponseJsonObject(jsonFavorites.getJSONObject(index));
                responseFavorites.add(responseFavorite);
            }
        } catch (JSONException e) {
        }
        return responseFavorites;
    }

}
