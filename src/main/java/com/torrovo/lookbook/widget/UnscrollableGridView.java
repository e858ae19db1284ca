/*
 * GridView that measures itself tall enough to show every row, using the first item's height for
 * all rows, so it never needs to scroll. It keeps the column count and both spacings in its own
 * fields because onMeasure and getColumnWidth compute from them. setNumColumns must be called with
 * a positive value before measuring.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class UnscrollableGridView extends GridView{

    private int mNumColumns;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public UnscrollableGridView(final Context context) {
        super(context);
    }

    public UnscrollableGridView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public UnscrollableGridView(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    @Override
    public void setNumColumns(final int numColumns) {
        // AUTO_FIT cannot be used to count rows, so it is replaced with a fixed two columns.
        mNumColumns = (numColumns == AUTO_FIT) ? 2 : numColumns; //deal with AUTO_FIT case
        super.setNumColumns(mNumColumns);
    }

    @Override
    public void setVerticalSpacing(final int verticalSpacing) {
        super.setVerticalSpacing(verticalSpacing);

        // Kept for onMeasure, which adds one gap between each pair of rows.
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void setHorizontalSpacing(final int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);

        mHorizontalSpacing = horizontalSpacing;
    }

    @Override
    public int getColumnWidth() {
        // Example: a measured width of 720, no padding, 3 columns and spacing 12 give (720 - 24) /
        // 3 = 232. A column count of 0 would divide by zero below.
        final int horizontalSpacingTotal = mNumColumns > 0 ? ((mNumColumns - 1) * mHorizontalSpacing) : 0;

        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - horizontalSpacingTotal) / mNumColumns;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = getMeasuredWidth();
        final int childWidth = getColumnWidth();
        int childHeight = 0;

        final ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            //no adapter, so there can be no cells
            setMeasuredDimension(0, 0);
            return;
        }

        final int count = listAdapter.getCount();
        if (count == 0) {
            //no items, so there can be no cells
            setMeasuredDimension(0, 0);
            return;
        }

        // Only item 0 is built and measured, at the column width with unbounded height; every row
        // is assumed to have its height.
        final View child = listAdapter.getView(0, null, this);
        if (child != null) {
            final AbsListView.LayoutParams layoutParameters = (AbsListView.LayoutParams) child.getLayoutParams();
            // Measuring needs layout params, so a wrap-content default is attached when the
            // adapter's view has none.
            if (layoutParameters == null) {
                final AbsListView.LayoutParams defaultLayoutParameters = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(defaultLayoutParameters);
            }

            final int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            final int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);

            childHeight = child.getMeasuredHeight();
        }

        // Example: 7 items in 3 columns give ceil(7 / 3) = 3 rows; with 200-pixel items and
        // spacing 10 that is 600 + 2 * 10 = 620, plus top and bottom padding.
        final int rowCount = (int) Math.ceil((double) count / mNumColumns);
        final int childrenHeight = rowCount * childHeight;
        final int verticalSpacingTotal = rowCount > 0 ? ((rowCount - 1) * mVerticalSpacing) : 0;
        final int measuredHeight = getPaddingTop() + childrenHeight + getPaddingBottom() + verticalSpacingTotal;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
