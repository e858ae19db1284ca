package com.torrovo.core.favorite.provider.newapi;

import com.torrovo.core.favorite.provider.RemoveFavoritesProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * The type Remove favorite by new fashion provider.
 */
public class RemoveFavoriteByNewFashionProvider extends RemoveFavoritesProvider {
    String mUrl = "https://%s/favorites/%s?apikey=%s&member_uuid=%s";
    String mUserFavoriteId = "";
    String mMemberUUID = "";

    /**
     * Instantiates a new Remove favorite by new fashion provider.
     *
     * @param onHttpRequestListener      the on http request listener
     * @param onFavoriteResponseListener the on favorite response listener
     * @param memberUUID                 the member uuid
     * @param jwtToken                   the jwt token
     */
    public RemoveFavoriteByNewFashionProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener onFavoriteResponseListener, final String memberUUID, final String jwtToken) {
        super(onHttpRequestListener, onFavoriteResponseListener);
        // The JWT is sent as the X-JWT header on the delete request.
        getDefaultHttpRequestHeader().put("X-JWT", jwtToken);
        mMemberUUID = memberUUID;
    }

    @Override
    public void removeFavorites(final String userFavoriteId) {
        // getRequestUrl reads mUserFavoriteId, so it is stored before the request is sent.
        mUserFavoriteId = userFavoriteId;
        sendDeleteRequest();
    }

    @Override
    protected String getRequestUrl() {
        // Slot order is host, favorite id, apiKey, member UUID; the UUID is fixed at construction
        // and the id changes per call.
        return String.format(mUrl, getHost(), mUserFavoriteId, apiKey, mMemberUUID);
    }

    @Override
    protected String getURL() {
        return mUrl;
    }

    @Override
    protected boolean isNewAPI() {
        return true;
    }
}
