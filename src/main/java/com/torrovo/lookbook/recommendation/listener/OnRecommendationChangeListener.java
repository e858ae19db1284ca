/*
 * Callbacks for recommendation screen events: load finished, data changed, next item wanted, icon
 * changes, a degree value and product clicks.
 */
package com.torrovo.lookbook.recommendation.listener;

public interface OnRecommendationChangeListener {
    void loadFinished();

    void notifyDataChanged();

    void getNextRecommendation();

    void resetIcon();

    void favoriteItem(boolean show);

    void removeItem(boolean show);

    void OnDegreeChanged(int value);

    void onProductClickListener();
}
