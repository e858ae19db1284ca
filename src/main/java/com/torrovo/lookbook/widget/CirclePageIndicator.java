/*
 * Draws one filled dot per page of the attached ViewPager, in a centred row sized by onMeasure
 * from the page count. setViewPager makes this view the pager's page-change listener, and
 * onPageSelected and setCurrentItem then record the current page and redraw so its dot takes the
 * dark paint. Scroll and state events go on to the listener given through setOnPageChangeListener,
 * if any. Until a pager with an adapter is attached, the page count is 0 and nothing is drawn.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page, centred in the view. The current page's dot is drawn
 * dark and the others light, so the dots stay visible over the white product photos.
 */
public class CirclePageIndicator extends View implements PagerIndicator {

    private static final int COLOR_PAGE = 0xFFCCCCCC;
    private static final int COLOR_CURRENT = 0xFF666666;
    /**
     * Dot radius in dp; the distance between two dot centres is three radii.
     */
    private static final float RADIUS_DP = 3.5f;

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp radius to pixels; at density 2.0 the radius is 7 px and dot centres are
        // 21 px apart.
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(COLOR_PAGE);
        mPaintCurrent.setStyle(Paint.Style.FILL);
        mPaintCurrent.setColor(COLOR_CURRENT);
    }

    /**
     * A missing pager or adapter counts as zero pages, so onDraw draws nothing and onMeasure asks
     * only for the padding plus one pixel.
     */
    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 3;
        float rowWidth = (count - 1) * spacing;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Shifts the first centre left of the inner centre by half the row's centre-to-centre
        // width; with 3 pages at a 7 px radius that width is 42 px, so the first dot sits 21 px
        // left of centre.
        float centerX = left + (getWidth() - left - getPaddingRight()) / 2f - rowWidth / 2f;
        float centerY = top + (getHeight() - top - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(centerX + i * spacing, centerY, mRadius,
                    i == mCurrentPage ? mPaintCurrent : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width covers each dot's diameter plus one radius of gap between neighbours: 3 pages at 7
        // px give 42 + 14 = 56 px before padding, matching the drawn row; resolveSize then applies
        // the parent's constraints.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius) + 1;
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Registers this indicator with the pager and starts on the pager's current page. The pager
     * keeps listeners set before this one (see ViewPager.setOnPageChangeListener).
     */
    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        // Layout is requested because the measured width depends on the new pager's page count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Without a pager only the recorded page changes; a later setViewPager replaces it with
        // the pager's current item.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
