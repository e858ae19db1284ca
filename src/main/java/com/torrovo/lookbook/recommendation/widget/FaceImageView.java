/*
 * Turns drags on the front recommendation image into swipe feedback and passes the results on to
 * the recommendation change listener. onTouchEvent handles gestures only while isAnimationFinished
 * holds, and otherwise leaves events to ImageView. Horizontal drag progress goes to the
 * SwipeListener, which calls back into degreeChanged, postRemove, postFavorite, requestFinished
 * and resetIcon. Each of those passes the call on to OnRecommendationChangeListener.
 * setSwipeListener must be called before enableTouchSwipeView, favoriteItem and removeItem, and
 * the favorites-count listener must be set whenever a swipe listener is.
 */
package com.torrovo.lookbook.recommendation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.recommendation.listener.SwipeListener;

public class FaceImageView extends ImageView {

    private OnRecommendationChangeListener mOnRecommendationChangeListener;

    private UserFavoriteProvider.LoadWeddingDressFavoritesCountListener mLoadWeddingDressFavoritesCountListener;

    private SwipeListener mSwipeListener;

    /**
     * Position of the ACTION_DOWN, kept unchanged through the gesture so ACTION_UP can measure the
     * total displacement for tap detection.
     */
    private float mXBegin = 0;

    private float mYBegin = 0;

    /**
     * Position of the previous event, so each ACTION_MOVE adds only the change since the last one.
     */
    private float mXStart = 0;

    private float mYStart = 0;

    /**
     * Running sum of (previous minus current) across moves, so it is negative while the finger is
     * right of where it went down; cleared on up or cancel.
     */
    private float mXDistance = 0;

    private float mYDistance = 0;

    public FaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecommendationChangeListener(final OnRecommendationChangeListener onRecommendationChangeListener) {
        mOnRecommendationChangeListener = onRecommendationChangeListener;
    }

    public void setLoadWeddingDressFavoritesCountListener(final UserFavoriteProvider.LoadWeddingDressFavoritesCountListener
                                                                  loadWeddingDressFavoritesCountListener) {
        mLoadWeddingDressFavoritesCountListener = loadWeddingDressFavoritesCountListener;
    }

    public void setSwipeListener(final SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
        // Registers this view back with the listener so that it can call degreeChanged, postRemove
        // and the other callbacks.
        mSwipeListener.setFaceImageView(this);
    }

    public boolean isAnimationFinished() {
        // True when no swipe listener is set; otherwise both the swipe animation and the
        // favorites-count load must be done, so gestures wait for both.
        return null == mSwipeListener || (mSwipeListener.isFinished()
                && mLoadWeddingDressFavoritesCountListener.isLoadDone());
    }

    public void enableTouchSwipeView(final boolean result) {
        mSwipeListener.enableOnTouchSwipeView(result);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean onTouchResult;
        if (isAnimationFinished()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mXStart = event.getX();
                    mYStart = event.getY();
                    mXBegin = mXStart;
                    mYBegin = mYStart;
                    onTouchResult = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Example: down at x=100, then moves to 130 and to 157: the distance becomes
                    // -30, then -57.
                    mXDistance = mXStart - event.getX() + mXDistance;
                    mYDistance = mYStart - event.getY() + mYDistance;
                    mXStart = event.getX();
                    mYStart = event.getY();
                    // The cast applies to -mXDistance before the division, so integer division
                    // truncates toward zero: a distance of -57 (rightward) gives 57/10 = 5, while
                    // +57 (leftward) gives -5.
                    int requestLayoutX = (int)-mXDistance / 10;
                    mSwipeListener.requestLayoutForImage(requestLayoutX, this);
                    onTouchResult = super.onTouchEvent(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only a real lift is checked as a tap, so a cancel never opens the
                        // product.
                        checkWhetherClick(mXBegin, event.getX(), mYBegin, event.getY());
                    }
                    mXStart = 0;
                    mYStart = 0;
                    mXBegin = 0;
                    mYBegin = 0;
                    mXDistance = 0;
                    mYDistance = 0;
                    mSwipeListener.pressRelease();
                    onTouchResult = true;
                    break;

                // Other actions, such as secondary pointers, are reported as unhandled.
                default:
                    onTouchResult = false;
                    break;
            }
        } else {
            onTouchResult = super.onTouchEvent(event);
        }

        return onTouchResult;
    }

    /**
     * A release counts as a tap when it is within 10 px of the down point on both axes: down
     * (100,200) and up (105,207) differ by 5 and 7 and count; up at (110,200) does not.
     */
    public void checkWhetherClick(float x1, float x2, float y1, float y2) {
        float xDistance = Math.abs(x1 - x2);
        float yDistance = Math.abs(y1 - y2);
        if (xDistance < 10.0F && yDistance < 10.0F) {
            mOnRecommendationChangeListener.onProductClickListener();
        }
    }

    public void degreeChanged(final int degree) {
        mOnRecommendationChangeListener.OnDegreeChanged(degree);
    }

    public void resetIcon() {
        mOnRecommendationChangeListener.resetIcon();
    }

    public void requestFinished() {
        mOnRecommendationChangeListener.getNextRecommendation();
    }

    /**
     * Always returns true after passing the call on; isTap is forwarded unchanged.
     */
    public boolean postRemove(boolean isTap) {
        mOnRecommendationChangeListener.removeItem(isTap);
        return true;
    }

    public boolean postFavorite(boolean isTap) {
        mOnRecommendationChangeListener.favoriteItem(isTap);
        return true;
    }

    /**
     * Button presses are ignored while an animation or favorites load is still running, the same
     * gate that touches use.
     */
    public void favoriteItem() {
        if (isAnimationFinished()) {
            mSwipeListener.pressButtonToFavorite();
        }
    }

    public void removeItem() {
        if (isAnimationFinished()) {
            mSwipeListener.pressButtonToRemove();
        }
    }
}
