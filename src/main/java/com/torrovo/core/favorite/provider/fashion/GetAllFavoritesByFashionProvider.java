package com.torrovo.core.favorite.provider.fashion;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.provider.GetAllFavoritesProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <b> Basic Introduction for the class</b>
 * <p>
 * This is the concrete class to get all favorites base on hostUrl and serviceName FOR FASHION
 */

public class GetAllFavoritesByFashionProvider extends GetAllFavoritesProvider {

    /**
     * offset=0 with limit=10000 asks for everything in one page; favorites beyond the first 10000
     * are not fetched.
     */
    private String url = "https://%s/lookbook/favorites?apikey=%s&offset=0&limit=10000";

    /**
     * Instantiates a new Get all favorites by fashion provider.
     *
     * @param onHttpRequestListener    the on http request listener
     * @param onFavoriteResponseListener the on favorite response listener
     * @param membershipSessionToken   the membership session token
     */
    public GetAllFavoritesByFashionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onFavoriteResponseListener, final String membershipSessionToken) {
        super(onHttpRequestListener, onFavoriteResponseListener);
        // The session token is sent as the "token" header on every request from this provider.
        getDefaultHttpRequestHeader().put("token", membershipSessionToken);
    }

    /**
     * Get favorite with limit.
     */
    public void getFavoriteWithLimit() {
        sendGetRequest();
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
    protected List<ResponseFavorite> getResponse(String result) {
        // Null is returned when result is not a JSON array; an exception partway through the loop
        // returns the entries collected so far.
        List<ResponseFavorite> responseFavorites = null;
        try {
            JSONArray jsonFavorites = new JSONArray(result);
            responseFavorites = new ArrayList<>();
            for (int index = 0; index < jsonFavorites.length(); index++) {
                ResponseFavorite responseFavorite = new ResponseFavorite();
                // Entries whose favoriteObject has an isDeleted key are dropped whatever its
                // value; an entry with no favoriteObject throws and ends the loop.
                if(!jsonFavorites.getJSONObject(index).getJSONObject("favoriteObject").has("isDeleted")){
                    responseFavorite.setResponseJsonObject(jsonFavorites.getJSONObject(index));
                    responseFavorites.add(responseFavorite);
                }
            }
        } catch (JSONException e) {
        }
        return responseFavorites;
    }

}
