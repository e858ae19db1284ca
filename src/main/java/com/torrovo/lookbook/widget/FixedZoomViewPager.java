/*
 * A pager whose touch handling catches an IllegalArgumentException thrown by the superclass. It
 * prints the exception and reports the event as not handled, so the exception does not propagate
 * to the caller.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedZoomViewPager extends ViewPager {

    public FixedZoomViewPager(Context context) {
        super(context);
    }

    public FixedZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The initial true is always replaced, either by the superclass result or by false after a
        // caught exception.
        boolean returnTouchResult = true;
        try {
            returnTouchResult = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            ignore.printStackTrace();
            returnTouchResult = false;
        }
        return returnTouchResult;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean returnTouchResult = true;
        try {
            returnTouchResult = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            ignore.printStackTrace();
            returnTouchResult = false;
        }
        return returnTouchResult;
    }
}
