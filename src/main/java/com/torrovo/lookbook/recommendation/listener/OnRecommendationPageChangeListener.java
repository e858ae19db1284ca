/*
 * Callbacks a recommendation page receives: progress and icon visibility, opening product details,
 * running out of items, the next product and load failure. RecommendationProvider calls
 * depleteRecommendation and onLoadFailed.
 */
package com.torrovo.lookbook.recommendation.listener;

import com.torrovo.lookbook.model.Product;

public interface OnRecommendationPageChangeListener {
    void showProgressBar(boolean isShow);

    void showFavoriteIcon();

    void showRemoveIcon();

    void hideFavoriteIcon();

    void hideRemoveIcon();

	void openProductDetailPage();

    void depleteRecommendation();

    void setNextProduct(Product nextProduct);

    void onLoadFailed();
}
