/*
 * Chooses the favorites client from the application's isNewFavoriteAPI flag. For the new API, it
 * signs a JWT from the configured secret and API key and passes the user's id. Otherwise it builds
 * the older provider with only the two listeners.
 */
package com.torrovo.lookbook.provider;

import com.torrovo.core.favorite.provider.XOFavoriteProvider;
import com.torrovo.core.favorite.provider.newapi.XONewFavoriteProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.utils.JWTEncodeUtil;

public class FavoriteProviderFactory {
    public static XOFavoriteProvider create(UserProfile userProfile, OnHttpRequestListener onHttpRequestListener, OnHttpResponseListener onAddFavoritesListener) {
        XOFavoriteProvider provider;
        if (LookBookApplication.getInstance().isNewFavoriteAPI()) {
            String jwt = JWTEncodeUtil.encode(LookBookConfiguration.getInstance().getNewFavoriteSecretKey(),
                    LookBookConfiguration.getInstance().getNewFavoriteApiKey());
            // userProfile is dereferenced only in this branch, so it must be non-null whenever the
            // new API flag is on.
            provider = new XONewFavoriteProvider(onHttpRequestListener, onAddFavoritesListener, jwt, userProfile.getId());
        } else {
            provider = new XOFavoriteProvider(onHttpRequestListener, onAddFavoritesListener);
        }
        return provider;
    }
}
