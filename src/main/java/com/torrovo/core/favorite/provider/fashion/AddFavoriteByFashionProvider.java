package com.torrovo.core.favorite.provider.fashion;

import com.torrovo.core.favorite.model.Favorite.RequestFavorite;
import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.provider.AddFavoritesProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b> Basic Introduction for the class</b>
 * <p>
 * This is the concrete class to add favorite base on hostUrl and serviceName for FASHION.
 */

public class AddFavoriteByFashionProvider extends AddFavoritesProvider {

    /**
     * The url format, filled with host and api key.
     */
    private String mUrl = "https://%s/lookbook/favorites?apikey=%s";

    /**
     * Instantiates a new Add favorite by fashion provider.
     *
     * @param onHttpRequestListener     the on http request listener
     * @param onAddFavoritesListener the on response listener
     * @param membershipSessionToken    the membership session token
     */
    public AddFavoriteByFashionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onAddFavoritesListener, final String membershipSessionToken) {
        super(onHttpRequestListener, onAddFavoritesListener);
        // The token goes into the default headers under "token", so every request this provider
        // sends carries it.
        getDefaultHttpRequestHeader().put("token", membershipSessionToken);
    }

    @Override
    protected String getRequestUrl() {
        // The two %s slots are filled in order: getHost() first, then apiKey.
        return String.format(mUrl, getHost(), apiKey);
    }

    @Override
    protected String getURL() {
        // This returns the template with its %s slots still unfilled; getRequestUrl gives the
        // filled URL.
        return mUrl;
    }

    /**
     * Add favorites.
     *
     * @param requestFavorites the request favorites
     * @param type            the type
     */
    public void addFavorites(final RequestFavorite requestFavorites, final String type) {
        // A null favorite sends no request at all.
        if (requestFavorites != null) {
            // JSONObject.quote escapes and wraps each value, so quotes in the id or type stay
            // inside the string; String.valueOf turns a null type into the text "null".
            String jsonParams = "{\"favoriteObject\": {" +
                        "\"id\":" + JSONObject.quote(String.valueOf(requestFavorites.getObjectId())) + "," +
                        "\"type\":" + JSONObject.quote(String.valueOf(type)) +
                    "}}";

            sendPostRequest(jsonParams);
        }
    }


    @Override
    protected List<ResponseFavorite> getResponse(final String result) {
        List<ResponseFavorite> responseFavorites = new ArrayList<>();
        // A parse failure returns an empty list, never null; a successful parse gives one element
        // holding the whole response object.
        ResponseFavorite responseFavorite = new ResponseFavorite();
        try {
            responseFavorite.setResponseJsonObject(new JSONObject(result));
            responseFavorites.add(responseFavorite);
        } catch (JSONException e) {
        }
        return responseFavorites;
    }
}
