/*
 * Decides what a tap on an item's favorite control should trigger, and reports whether an item is
 * already a favorite. clickFavorite branches on the signed-in user and on isFavorited. It then
 * hands the item and its progress bar to the matching FavoriteActionListener callback.
 */
package com.torrovo.lookbook.utils;

import android.widget.ProgressBar;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.UserProfile;

import java.util.List;

public class FavoriteActionHelper {

    private SearchableItem mProduct;

    private FavoriteActionListener mFavoriteActionListener;

    private ProgressBar mFavoriteLoadingProgressBar;

    public FavoriteActionHelper(SearchableItem product, FavoriteActionListener favoriteActionListener, ProgressBar favoriteLoadingProgressBar) {
        mProduct = product;
        mFavoriteActionListener = favoriteActionListener;
        mFavoriteLoadingProgressBar = favoriteLoadingProgressBar;
    }

    /**
     * Does nothing without a listener. With no user, it calls onNoUser and passes the listener
     * back in. If the item is already a favorite, it asks for removal. Otherwise it asks for
     * addition, with null as the third argument.
     */
    public void clickFavorite() {
        if (mFavoriteActionListener != null) {
            UserProfile userProfile = LookBookApplication.getUserProfile();
            if (userProfile == null) {
                mFavoriteActionListener.onNoUser(mProduct, mFavoriteLoadingProgressBar, mFavoriteActionListener);
            } else {
                if (isFavorited(mProduct)) {
                    mFavoriteActionListener.onRemoveProductFavorite(mProduct, mFavoriteLoadingProgressBar);
                } else {
                    mFavoriteActionListener.onAddProductFavorite(mProduct, mFavoriteLoadingProgressBar, null);
                }
            }
        }
    }

    /**
     * Returns false when no user is signed in or the user has no reference-id list. Otherwise the
     * application singleton decides whether the item is in that list.
     */
    public static boolean isFavorited(SearchableItem item) {
        boolean result = false;
        UserProfile userProfile = LookBookApplication.getUserProfile();
        // Only a logged-in user has favorites.
        if (userProfile != null) {
            List<String> favoriteReferenceIdList = userProfile.getFavoriteReferenceIds();
            if (favoriteReferenceIdList != null) {
                if (LookBookApplication.getInstance().compareFavoriteToProduct(favoriteReferenceIdList, item)) {
                    result = true;
                }
            }
        }
        return result;
    }

}
