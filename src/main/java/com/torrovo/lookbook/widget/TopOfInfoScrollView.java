/*
 * ScrollView that stores a touchable flag for other views to set, and that declines to auto-scroll
 * toward a child rectangle whose left edge is 0.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TopOfInfoScrollView extends ScrollView {
    /**
     * Starts true; TopOfInfoView sets it to false on touch down or move. This class only stores
     * the flag.
     */
    private boolean touchable = true;

    public TopOfInfoScrollView(final Context context) {
        super(context);
    }

    public TopOfInfoScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TopOfInfoScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(final boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta keeps the current scroll position, so focusing a child or requesting a
        // rectangle that starts at the left edge does not make the view jump.
        if (rect.left == 0) {
            return 0;
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

}
