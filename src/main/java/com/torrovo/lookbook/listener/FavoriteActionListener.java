package com.torrovo.lookbook.listener;

import android.widget.ProgressBar;

import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.provider.UserFavoriteProvider;

public interface FavoriteActionListener {

    /**
     * Action when removing a existed favorite
     * @param favoritesModel product favorite to remove
     */
    void onRemoveProductFavorite(final SearchableItem favoritesModel, final ProgressBar progressBar);

    /**
     * Action when adding a new favorite
     * @param favoritesModel product favorite to add
     */
    void onAddProductFavorite(final SearchableItem favoritesModel, final ProgressBar progressBar, UserFavoriteProvider.AddFavoritesSuccessListener listener);

    /**
     * Called for a favorite action when no user is available. It receives the item, the progress
     * bar and a listener to hand the action on to.
     */
    void onNoUser(SearchableItem itemObject,final ProgressBar progressBar, final FavoriteActionListener favoriteActionListener);
}
