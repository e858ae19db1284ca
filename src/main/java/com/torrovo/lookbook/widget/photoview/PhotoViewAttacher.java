package com.torrovo.lookbook.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Zooms and pans the picture of an ImageView through its image matrix: pinch to zoom between 1x
 * and 3x, double-tap to step through 1x, 2x and 3x (animated, around the tapped point), drag to
 * pan a zoomed picture and fling it on. The picture first fits the view, centred, and is kept
 * against the view's edges or centred when smaller than the view.
 * <p>
 * Inside a pager, a drag that pushes a picture past its left or right edge (always the case for an
 * unzoomed picture) is handed back to the pager, so it turns the page.
 * <p>
 * The ZoomNotify hears hasZoomGesture(true) on every pinch or double-tap zoom and
 * outWithZoomScale(zoomed) when a zoom gesture ends, zoomed telling whether the picture is left
 * enlarged. A single tap goes to the OnPhotoTapListener with the tapped point as a fraction of the
 * shown picture (0..1 inside it).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface ZoomNotify {
        void outWithZoomScale(boolean isOut);

        void hasZoomGesture(boolean isHasGesture);
    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final float SCALE_EPSILON = 0.01f;
    private static final long ZOOM_DURATION = 200;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final ZoomNotify mZoomNotify;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Fits the drawable into the view; mSuppMatrix holds the user's zoom and pan on top of it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private OnPhotoTapListener mPhotoTapListener;
    private FlingRunnable mFlingRunnable;
    private int mScrollEdge = EDGE_BOTH;

    private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                return false;
            }
            float scale = getScale();
            factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
            mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkAndDisplayMatrix();
            mZoomNotify.hasZoomGesture(true);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            notifyZoomScale();
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScaleDetector.isInProgress()) {
                return false;
            }
            mSuppMatrix.postTranslate(-distanceX, -distanceY);
            checkAndDisplayMatrix();
            // Pushing the picture past an edge it already touches turns the page instead.
            if (mScrollEdge == EDGE_BOTH
                    || (mScrollEdge == EDGE_LEFT && distanceX <= -1f)
                    || (mScrollEdge == EDGE_RIGHT && distanceX >= 1f)) {
                requestParentDisallowIntercept(false);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (getScale() > MIN_SCALE + SCALE_EPSILON) {
                cancelFling();
                mFlingRunnable = new FlingRunnable();
                mFlingRunnable.fling((int) -velocityX, (int) -velocityY);
                SDK16.postOnAnimation(mImageView, mFlingRunnable);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = getScale();
            float target;
            if (scale < MID_SCALE - SCALE_EPSILON) {
                target = MID_SCALE;
            } else if (scale < MAX_SCALE - SCALE_EPSILON) {
                target = MAX_SCALE;
            } else {
                target = MIN_SCALE;
            }
            mZoomNotify.hasZoomGesture(true);
            SDK16.postOnAnimation(mImageView, new AnimatedZoomRunnable(scale, target, e.getX(), e.getY()));
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mPhotoTapListener != null) {
                float x = 0f;
                float y = 0f;
                RectF rect = getDisplayRect();
                if (rect != null && rect.width() > 0 && rect.height() > 0) {
                    x = (e.getX() - rect.left) / rect.width();
                    y = (e.getY() - rect.top) / rect.height();
                }
                mPhotoTapListener.onPhotoTap(mImageView, x, y);
            }
            return true;
        }
    };

    public PhotoViewAttacher(ImageView imageView, ZoomNotify zoomNotify) {
        mImageView = imageView;
        mZoomNotify = zoomNotify;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), mScaleListener);
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(imageView.getContext(), mGestureListener);
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Fits a new drawable or a new view size afresh, dropping any zoom.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        mBaseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        cancelFling();
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The picture keeps the gesture until a drag runs into its edge.
            requestParentDisallowIntercept(true);
            cancelFling();
        }
        mScaleDetector.onTouchEvent(event);
        if (mScaleDetector.isInProgress()) {
            requestParentDisallowIntercept(true);
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void notifyZoomScale() {
        mZoomNotify.outWithZoomScale(getScale() > MIN_SCALE + SCALE_EPSILON);
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Moves the picture back against the view's edges, or to the centre on an axis where it is
     * smaller than the view, and notes which horizontal edge it touches.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            mScrollEdge = EDGE_BOTH;
            return;
        }
        int viewHeight = getImageViewHeight();
        int viewWidth = getImageViewWidth();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private void cancelFling() {
        if (mFlingRunnable != null) {
            mFlingRunnable.cancel();
            mFlingRunnable = null;
        }
    }

    /**
     * Zooms from one scale to another around a point over ZOOM_DURATION ms, a step per frame.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mFromScale;
        private final float mToScale;
        private final float mFocusX;
        private final float mFocusY;
        private final long mStartTime = SystemClock.uptimeMillis();

        AnimatedZoomRunnable(float fromScale, float toScale, float focusX, float focusY) {
            mFromScale = fromScale;
            mToScale = toScale;
            mFocusX = focusX;
            mFocusY = focusY;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float scale = mFromScale + (mToScale - mFromScale) * mInterpolator.getInterpolation(t);
            float delta = scale / getScale();
            mSuppMatrix.postScale(delta, delta, mFocusX, mFocusY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                SDK16.postOnAnimation(mImageView, this);
            } else {
                notifyZoomScale();
            }
        }
    }

    /**
     * Lets a zoomed picture glide on after a fling, within its edges.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX;
        private int mCurrentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = getImageViewWidth();
            int viewHeight = getImageViewHeight();
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX = startX;
            int maxX = startX;
            int minY = startY;
            int maxY = startY;
            if (rect.width() > viewWidth) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            }
            if (rect.height() > viewHeight) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            mCurrentX = startX;
            mCurrentY = startY;
            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            }
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            mSuppMatrix.postTranslate(mCurrentX - x, mCurrentY - y);
            checkAndDisplayMatrix();
            mCurrentX = x;
            mCurrentY = y;
            SDK16.postOnAnimation(mImageView, this);
        }
    }
}
