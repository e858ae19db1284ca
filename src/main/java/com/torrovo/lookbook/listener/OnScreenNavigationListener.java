/*
 * Declares one method per screen the app can move to, so a fragment can request navigation without
 * knowing how screens are shown. Most methods carry the data the target screen needs, such as a
 * product, shop profile, user profile, favorite data or URLs. Overloads add context such as a
 * source fragment, a carousel type or change listeners.
 */
package com.torrovo.lookbook.listener;

import android.os.Bundle;

import com.torrovo.lookbook.findshop.OnRequestFindShopsListener;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.fragment.ShopFragment;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.GeoLocationProfile;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductCollection;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.ShopReview;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.widget.ProductViewBuilder;

import java.util.ArrayList;
import java.util.List;

public interface OnScreenNavigationListener {

    void navigateToDressZoomScreen(final Product anchorProduct, final int type);

    /**
     * Also passes the source animation fragment and a carousel type.
     */
    void navigateToDressZoomScreen(final ProductAnimationFragment fragment, final Product anchorProduct, final int type, final int carouselType);

    void navigateToProductFilterScreen(final ProductType productType, final Bundle bundle, final String title,
            final String filterTag);

    void navigateToProductAnimationScreen(final Product anchorProduct, final int type, final int carouselType,
            final boolean isNewEvent,
            ProductViewBuilder.OnFavoriteToggleStatusChangesListener favoriteToggleStatusChangesListener);

    /**
     * Same as the overload above, plus a listener for recommendation changes.
     */
    void navigateToProductAnimationScreen(final Product anchorProduct, final int type, final int carouselType,
            final boolean isNewEvent,
            ProductViewBuilder.OnFavoriteToggleStatusChangesListener favoriteToggleStatusChangesListener,
            OnRecommendationChangeListener onRecommendationChangeListener);

    /**
     * This overload reports the shop request to a listener; the GeoLocationProfile overload below
     * searches a given location instead.
     */
    void navigateToFindBridalShopsScreen(final OnRequestFindShopsListener shopsListener);

    /**
     * Find shop screen, which search by given location
     */
    void navigateToFindBridalShopsScreen(final GeoLocationProfile location);

    void navigateToMyAccountScreen(final UserProfile userProfile,final int target);

    /**
     * Takes the same FavoriteDataObject type that MoreTabFragment hands to its join and login
     * fragment.
     */
    void navigateToJoinScreen(final FavoriteDataObject ngordFavoriteDataObject);
    
    void navigateToJoinAndLoginFragment();

    void navigateToLoginScreen(final FavoriteDataObject ngordFavoriteDataObject);

    /**
     * The shop screen opens either from a source fragment or, in the next overload, with a
     * back-click listener to notify.
     */
    void navigateToBridalShopScreen(final LookBookFragment fragment, final ShopProfile shopProfile);

    void navigateToBridalShopScreen(final ShopProfile shopProfile, final OnBackClickListener backClickListener);

    void navigateToChangePasswordScreen(final UserProfile userProfile);

    void navigateToPrivacyPolicyScreen();

    void navigateToTermsOfUseScreen();

    void navigateToBridalShopPortfolioScreen(final String[] urls);

    void navigateToBridalShopWebsite(final String websiteUrl);

    void navigateToBridalShopReviewScreen(final ShopFragment fragment, final String shopId, final List<ShopReview> array);

    void navigateToBridalShopFavoriteDressesScreen(final List<UserFavorite> array);

    void navigeteToSearch();

    void navigeteToDefaultTab();

    /**
     * Varargs lets callers pass zero or more values to the previous screen.
     */
    void navigateToPreviousScreen(final Object... args);

    void navigeteToPreviousTab();

    void navigateToChangeLocationScreen();

    /**
     * The title and filter tag work as in navigateToProductFilterScreen.
     */
    void navigateToCollectionListScreen(final ArrayList<ProductCollection> collectionArrayList, final String title,
            final String filterTag);

    void navigateToCollectionsDressScreen(final String collectionId, final String title,
            final String filterTag);
    
    void navigateToWeddingPlanner();
}
