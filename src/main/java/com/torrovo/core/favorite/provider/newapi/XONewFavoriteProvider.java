/*
 * Routes favorite operations to the newer API by building a fresh single-use provider for each
 * call that shares this object's request and response listeners. The JWT and member UUID captured
 * at construction are reused by every call. The session token passed to add and delete is not
 * used; only the fetch passes it on, as its membership header.
 */
package com.torrovo.core.favorite.provider.newapi;

import com.torrovo.core.favorite.model.Favorite.RequestFavorite;
import com.torrovo.core.favorite.model.FavoriteGroup.RequestFavoriteGroup;
import com.torrovo.core.favorite.provider.XOFavoriteProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

/**
 * The type Xo new favorite provider.
 */
public class XONewFavoriteProvider extends XOFavoriteProvider {

    /**
     * Sent in the X-JWT header by the add and remove requests.
     */
    private String jwtToken;
    /**
     * Passed to the fetch and remove providers, where it becomes the member_uuid query parameter.
     */
    private String memberUUID;

    /**
     * Instantiates a new Xo new favorite provider.
     *
     * @param onHttpRequestListener     the on http request listener
     * @param mOnAddFavoritesListener the on add favorites listener
     * @param jwtToken                  the jwt token
     * @param memberUUID                the member uuid
     */
    public XONewFavoriteProvider(final OnHttpRequestListener onHttpRequestListener, final OnHttpResponseListener mOnAddFavoritesListener, final String jwtToken, final String memberUUID) {
        super(onHttpRequestListener, mOnAddFavoritesListener);
        this.jwtToken = jwtToken;
        this.memberUUID = memberUUID;
    }

    @Override
    public void addFavorites(final RequestFavorite requestFavorites, final String type, final String sessionToken) {
        AddFavoritesByNewFashionProvider addFavoritesProvider = new AddFavoritesByNewFashionProvider(mOnHttpRequestListener, mOnAddFavoritesListener, jwtToken);
        addFavoritesProvider.addFavorites(requestFavorites, type);
    }

    @Override
    public void addFavoriteWithGroup(final String userId, final RequestFavoriteGroup requestFavoriteGroup) {

    }

    @Override
    public void getFavoritesBaseInfo(final String sessionToken) {
        // The caller's session token goes into the MEMBERSHIP-SESSION-TOKEN header, and results
        // reach the same listener that is used for adds.
        GetAllFavoritesByNewFashionProvider getAllFavoritesProvider = new GetAllFavoritesByNewFashionProvider(mOnHttpRequestListener, mOnAddFavoritesListener, sessionToken, memberUUID);
        getAllFavoritesProvider.getFavoriteWithLimit();
    }

    @Override
    public void getFavoritesGroups(final String groupId, final int offest, final int limit) {

    }

    @Override
    public void deleteFavorite(final String userFavoriteId, final String sessionToken) {
        // The argument order differs from the add provider: the member UUID comes before the JWT
        // here.
        RemoveFavoriteByNewFashionProvider removeFavoritesProvider = new RemoveFavoriteByNewFashionProvider(mOnHttpRequestListener, mOnAddFavoritesListener, memberUUID, jwtToken);
        removeFavoritesProvider.removeFavorites(userFavoriteId);
    }
}
