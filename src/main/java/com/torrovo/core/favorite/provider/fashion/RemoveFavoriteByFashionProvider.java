package com.torrovo.core.favorite.provider.fashion;

import com.torrovo.core.favorite.provider.RemoveFavoritesProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * The type Remove favorite by fashion provider.
 */
public class RemoveFavoriteByFashionProvider extends RemoveFavoritesProvider {
    String mUrl = "https://%s/lookbook/favorites/%s?apikey=%s";
    String mUserFavoriteId = "";

    /**
     * Instantiates a new Remove favorite by fashion provider.
     *
     * @param onHttpRequestListener     the on http request listener
     * @param onFavoriteResponseListener the on favorite response listener
     * @param membershipSessionToken    the membership session token
     */
    public RemoveFavoriteByFashionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onFavoriteResponseListener, final String membershipSessionToken) {
        super(onHttpRequestListener, onFavoriteResponseListener);
        // The session token is sent as the "token" header.
        getDefaultHttpRequestHeader().put("token", membershipSessionToken);
    }

    @Override
    public void removeFavorites(final String userFavoriteId) {
        // getRequestUrl reads mUserFavoriteId to build the path, so it is set before the request
        // is sent.
        mUserFavoriteId = userFavoriteId;
        sendDeleteRequest();
    }

    @Override
    protected String getRequestUrl() {
        // Slot order is host, favorite id, then apiKey.
        return String.format(mUrl, getHost(), mUserFavoriteId, apiKey);
    }

    @Override
    protected String getURL() {
        return mUrl;
    }
}
