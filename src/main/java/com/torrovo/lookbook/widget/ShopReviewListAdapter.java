/*
 * Backs the review list with a List of ShopReview objects. Each abstract getter of the base
 * adapter reads the matching field of the review at that position, and getCount reports the list
 * size. The list is handed in through setShopReviews and kept by reference. Until a list is set,
 * getCount returns 0.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;

import com.torrovo.lookbook.model.ShopReview;

import java.util.List;

public class ShopReviewListAdapter extends ShopReviewBaseListAdapter {

    private List<ShopReview> mShopReviews;

    public ShopReviewListAdapter(final Context context) {
        super(context);
    }

    public void setShopReviews(final List<ShopReview> shopReviews) {
        // Only the reference is replaced; nothing here notifies the list view, so the caller has
        // to signal a data-set change before new rows appear.
        mShopReviews = shopReviews;
    }

    @Override
    public int getCount() {
        return mShopReviews == null ? 0 : mShopReviews.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position itself, boxed as an Integer, rather than the ShopReview at that
        // position.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    protected String getTitle(final int position) {
        return mShopReviews.get(position).getTitle();
    }

    @Override
    protected String getPostedOn(final int position) {
        return mShopReviews.get(position).getCreatedOnFormatted();
    }

    @Override
    protected String getContent(final int position) {
        return mShopReviews.get(position).getContent();
    }

    @Override
    protected boolean getIsReviewerVerified(final int position) {
        return mShopReviews.get(position).isReviewerVerified();
    }

    @Override
    protected int getStarCount(final int position) {
        return mShopReviews.get(position).getStarCount();
    }


    @Override
    protected String getAvatarUrl(final int position) {
        return mShopReviews.get(position).getAvatarUrl();
    }

    @Override
    protected String getUsername(final int position) {
        return mShopReviews.get(position).getUsername();
    }

    @Override
    protected String getWeddingDate(final int position) {
        return mShopReviews.get(position).getWeddingDate();
    }
}
