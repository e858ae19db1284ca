/*
 * Facade that turns each favorites operation into a new provider, built from the stored request
 * and response listeners, and then starts its request. Group creation and group listing use the
 * providers in this package, while adding, listing and deleting single favorites use the fashion
 * variants, which also take a session token. Every operation reports to the same response
 * listener. That listener therefore gets favorite lists from addFavoriteWithGroup and group lists
 * from getFavoritesGroups.
 */
package com.torrovo.core.favorite.provider;

import com.torrovo.core.favorite.model.Favorite.RequestFavorite;
import com.torrovo.core.favorite.model.FavoriteGroup.RequestFavoriteGroup;
import com.torrovo.core.favorite.provider.fashion.AddFavoriteByFashionProvider;
import com.torrovo.core.favorite.provider.fashion.GetAllFavoritesByFashionProvider;
import com.torrovo.core.favorite.provider.fashion.RemoveFavoriteByFashionProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;

public class XOFavoriteProvider {

    protected OnHttpRequestListener  mOnHttpRequestListener;
    /**
     * Passed to every provider created below, so every operation reports to it.
     */
    protected OnHttpResponseListener mOnAddFavoritesListener;

    public XOFavoriteProvider(OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onAddFavoritesListener){
        mOnHttpRequestListener = onHttpRequestListener;
        mOnAddFavoritesListener = onAddFavoritesListener;
    }

    public void addFavoriteWithGroup(String userId, RequestFavoriteGroup favoriteGroup) {
        // A fresh provider per call keeps each call's stored user id apart from other requests.
        AddFavoritesAndCreateGroupProvider addFavoritesAndCreateGroupProvider = new AddFavoritesAndCreateGroupProvider(mOnHttpRequestListener, mOnAddFavoritesListener);
        addFavoritesAndCreateGroupProvider.addFavoritesAndCreateGroup(userId, favoriteGroup);
    }

    public void addFavorites(RequestFavorite favorite, String title, String sessionToken) {
        // The session token goes to the constructor, while the favorite and the title are passed
        // with the call.
        AddFavoriteByFashionProvider addFavoritesProvider = new AddFavoriteByFashionProvider(mOnHttpRequestListener, mOnAddFavoritesListener , sessionToken);
        addFavoritesProvider.addFavorites(favorite,title);
    }

    public void getFavoritesBaseInfo(String sessionToken) {
        GetAllFavoritesByFashionProvider getAllFavoritesProvider = new GetAllFavoritesByFashionProvider(mOnHttpRequestListener, mOnAddFavoritesListener,sessionToken);
        getAllFavoritesProvider.getFavoriteWithLimit();
    }

    /**
     * offset becomes StartIndex and limit becomes NumberToGet in the group request URL.
     */
    public void getFavoritesGroups(String userId, int offset, int limit) {
        GetFavoritesGroupProvider getFavoritesGroupProvider = new GetFavoritesGroupProvider(mOnHttpRequestListener, mOnAddFavoritesListener);
        getFavoritesGroupProvider.getFavoriteGroupByUserId(userId, offset, limit);
    }

    public void deleteFavorite(String favoriteId,  String sessionToken) {
        // favoriteId is handed to the fashion remove provider, which also takes the session token.
        RemoveFavoriteByFashionProvider removeFavoritesProvider = new RemoveFavoriteByFashionProvider(mOnHttpRequestListener, mOnAddFavoritesListener, sessionToken);
        removeFavoritesProvider.removeFavorites(favoriteId);
    }

}
