/*
 * Lets a vertical product list leave mostly sideways drags to its children, such as a row's image
 * pager, by adding up how far each gesture moves along each axis.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ProductListView extends ListView {
    private float mXDistance;
    private float mYDistance;
    private float mLastX;
    private float mLastY;

    public ProductListView(Context context) {
        super(context);
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductListView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart with each new gesture.
                mXDistance = mYDistance = .0f;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();

                // Distances are added as absolute values, so back-and-forth moves still count.
                // Moves of (+10,+3) then (−8,+2) give 18 across and 5 down.
                mXDistance += Math.abs(curX - mLastX);
                mYDistance += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;

                // While horizontal travel leads, the list does not intercept and the child keeps
                // the drag. Otherwise ListView decides as usual.
                if (mXDistance > mYDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}
