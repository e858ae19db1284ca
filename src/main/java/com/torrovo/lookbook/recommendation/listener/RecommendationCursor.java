/*
 * Cursor over a batch of recommended products: fetch the batch, step through it or move back, test
 * whether it is loaded or used up, and post favorite or remove decisions. RecommendationProvider
 * implements it.
 */
package com.torrovo.lookbook.recommendation.listener;

import com.torrovo.lookbook.model.Product;

public interface RecommendationCursor {
    void postRecommendationItemForFavorite(Product product);

    void postRecommendationItemForRemove(Product product);

    Product getRecommendation();

    void reduceCursor(int valueToReduce);

    void requestRecommendations();

    boolean effluenceList();

    boolean isLoadRecommendProduct();
}
