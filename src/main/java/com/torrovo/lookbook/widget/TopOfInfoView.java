/*
 * View that claims every touch event. While it is pressed or dragged, it asks its linked
 * TopOfInfoScrollView not to intercept, so the scroll view does not take over the gesture. Lifting
 * the finger lets the scroll view intercept again.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TopOfInfoView extends View {

    // Special scroll view which is kept from intercepting touches while this view is touched or moved.
    public TopOfInfoScrollView mScrollView;

    public TopOfInfoView(final Context context) {
        super(context);
    }

    public TopOfInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TopOfInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This must be called before any touch reaches this view, since dispatchTouchEvent uses the
     * field without a null check.
     */
    public void setScrollView(final TopOfInfoScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mScrollView.requestDisallowInterceptTouchEvent(true);
                mScrollView.setTouchable(false);
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP clears the request; the touchable flag set on down or move is
                // left as it is.
                mScrollView.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Returning true for every action means this view consumes the whole gesture, so it is
        // never passed back to parents as unhandled.
        return true;
    }
}
