/*
 * Drives the recommendation screen from a RecommendationProvider cursor. The front card is the
 * FaceImageView with its designer and price labels, and a second image and label pair shows the
 * card after it. The constructor registers this adapter as the view's change listener, so swipe
 * results arrive here as removeItem, favoriteItem, OnDegreeChanged and getNextRecommendation.
 * Removals and favorites are posted to the cursor for the current product and tracked, while
 * getNextRecommendation refills the cards through notifyDataChanged. Three position flags make the
 * page's favorite and remove icons change only when the swipe angle crosses the threshold.
 */
package com.torrovo.lookbook.recommendation.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationPageChangeListener;
import com.torrovo.lookbook.recommendation.listener.RecommendationCursor;
import com.torrovo.lookbook.recommendation.provider.RecommendationProvider;
import com.torrovo.lookbook.widget.CustomizedImageLoader;

public class RecommendationAdapter implements OnRecommendationChangeListener {

    private OnRecommendationPageChangeListener mOnRecommendationPageChangeListener;

    private RecommendationCursor mRecommendationCursor;

    private FaceImageView mFaceImageView;

    private ImageView mNextView;

    private TextView mDesignerNamePre;

    private TextView mDesignerNameNext;

    private TextView mPriceNext;

    private TextView mPricePre;

    /**
     * Product on the front card; null when the cursor returned nothing, which turns remove,
     * favorite and skip tracking into no-ops.
     */
    private Product mProduct;

    /**
     * After any transition exactly one of the three flags is true; starting centered matches no
     * icon being shown.
     */
    private boolean isCenter = true;

    private boolean isLeft;

    private boolean isRight;

    public RecommendationAdapter(Context context, OnRecommendationPageChangeListener onRecommendationPageChangeListener,
                                 AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener,
                                 FaceImageView ivFaceImageView, TextView tvDesignerNamePre, TextView tvDesignerNameNext,
                                 TextView tvPricePre, TextView tvPriceNext, ImageView ivNextView) {
        super();
        mOnRecommendationPageChangeListener = onRecommendationPageChangeListener;
        mFaceImageView = ivFaceImageView;
        mDesignerNamePre = tvDesignerNamePre;
        mDesignerNameNext = tvDesignerNameNext;
        mPriceNext = tvPriceNext;
        mPricePre = tvPricePre;
        mNextView = ivNextView;
        mRecommendationCursor = new RecommendationProvider(context, this, mOnRecommendationPageChangeListener,
                onHttpRequestTaskListener);
        mFaceImageView.setOnRecommendationChangeListener(this);
    }

    @Override
    public void notifyDataChanged() {
        mFaceImageView.enableTouchSwipeView(true);
        // The cursor is reduced by one before the two successive getRecommendation calls below
        // fill the front card and then the next card.
        mRecommendationCursor.reduceCursor(1);
        mOnRecommendationPageChangeListener.showProgressBar(false);
        resetIcon();
        mProduct = setRecommendationCard(mFaceImageView, mDesignerNamePre, mPricePre);
        if (null != mProduct) {
            LookBookEvent.getProductImpressionEvent(mProduct).track();
            setRecommendationCard(mNextView, mDesignerNameNext, mPriceNext);
            mOnRecommendationPageChangeListener.setNextProduct(mProduct);
        } else {
            mFaceImageView.enableTouchSwipeView(false);
            mRecommendationCursor.requestRecommendations();
        }
    }

    @Override
    public void loadFinished() {
        mFaceImageView.enableTouchSwipeView(true);
        mOnRecommendationPageChangeListener.showProgressBar(false);
        setRecommendationCard(mNextView, mDesignerNameNext, mPriceNext);
    }

    private Product setRecommendationCard(ImageView ivImageview, TextView tvDesign, TextView tvPrice) {
        final Product product = mRecommendationCursor.getRecommendation();
        if (null != product) {
            // The default drawable is set before the asynchronous load so that the previous
            // product's image does not show while the new one loads. The tag records which URL
            // this view expects, and only the first image URL is used, so a product needs at least
            // one.
            ivImageview.setImageDrawable(LookBookApplication.getDefaultDrawable());
            ivImageview.setTag(product.getImageUrls()[0]);
            CustomizedImageLoader.getInstance().displayImage(product.getImageUrls()[0], ivImageview);
            tvDesign.setText(product.getDesignerName());
            tvPrice.setText(product.getPrice());
        } else {
            ivImageview.setImageDrawable(LookBookApplication.getDefaultDrawable());
            tvDesign.setText("");
            tvPrice.setText("");
        }
        return product;
    }

    @Override
    public void getNextRecommendation() {
        LookBookApplication.getInstance().setRecommendationMessageCount();
        LookBookApplication.getInstance().setRecommendationMessageInteractionCount();
        // When effluenceList reports true, the front card is blanked and swiping is disabled, but
        // notifyDataChanged still runs afterwards and may refill it.
        if (mRecommendationCursor.effluenceList()) {
            mFaceImageView.enableTouchSwipeView(false);
            mFaceImageView.setImageDrawable(LookBookApplication.getDefaultDrawable());
            mDesignerNamePre.setText("");
            mPricePre.setText("");
        }
        notifyDataChanged();
    }

    public void pressFavoriteBtn() {
        mFaceImageView.favoriteItem();
    }

    public void pressRemoveBtn() {
        mFaceImageView.removeItem();
    }

    /**
     * Skipping moves on without posting a remove or favorite. If effluenceList is true, a new
     * batch is requested; otherwise it waits for animations to finish, tracks the skip and
     * advances only when isLoadRecommendProduct is true.
     */
    public void pressSkipBtn() {
        if (mRecommendationCursor.effluenceList()) {
            mRecommendationCursor.requestRecommendations();
        } else if (mFaceImageView.isAnimationFinished()) {
            if (null != mProduct) {
                LookBookEvent.getSkipRecommendation(mProduct).track();
            }
            if (mRecommendationCursor.isLoadRecommendProduct()) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public void OnDegreeChanged(final int degree) {
        // Example with threshold T: degrees rising through T+1 and T+5 call showFavoriteIcon only
        // once; swinging to -T-1 switches to the remove icon; returning to 0 hides both. A degree
        // of exactly T or -T matches no branch, so the state is kept.
        if (degree > RecommendationView.TRANSLATE_DEGREES && !isRight) {
            mOnRecommendationPageChangeListener.showFavoriteIcon();
            isRight = true;
            isCenter = false;
            isLeft = false;
        } else if (degree < -RecommendationView.TRANSLATE_DEGREES && !isLeft) {
            mOnRecommendationPageChangeListener.showRemoveIcon();
            isLeft = true;
            isCenter = false;
            isRight = false;
        } else if (degree < RecommendationView.TRANSLATE_DEGREES && degree > -RecommendationView.TRANSLATE_DEGREES && !isCenter) {
            mOnRecommendationPageChangeListener.hideFavoriteIcon();
            mOnRecommendationPageChangeListener.hideRemoveIcon();
            isCenter = true;
            isLeft = false;
            isRight = false;
        }
    }

    @Override
    public void removeItem(boolean isTap) {
        if (null != mProduct) {
            mRecommendationCursor.postRecommendationItemForRemove(mProduct);
            // The value returned by setRecommendationSwipeCount is passed into the event as its
            // swipe count.
            LookBookEvent.getRemoveRecommendation(mProduct, isTap, LookBookApplication.getInstance()
                    .setRecommendationSwipeCount()).track();
        }
    }

    @Override
    public void favoriteItem(boolean isTap) {
        if (null != mProduct) {
            mRecommendationCursor.postRecommendationItemForFavorite(mProduct);
            LookBookEvent.getAddToFavoriteEvent(mProduct, isTap, LookBookApplication.getInstance()
                    .setRecommendationSwipeCount()).track();
        }
    }

    @Override
    public void resetIcon() {
        mOnRecommendationPageChangeListener.hideFavoriteIcon();
        mOnRecommendationPageChangeListener.hideRemoveIcon();
    }

    @Override
    public void onProductClickListener() {
        mOnRecommendationPageChangeListener.openProductDetailPage();
    }
}
