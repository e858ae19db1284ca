/*
 * Decides inside dispatchTouchEvent whether this pager keeps a horizontal drag or leaves it to its
 * parent. ACTION_DOWN records the raw x. A move more than 5 px from that point makes the pager
 * claim the gesture, asking its parent not to intercept, unless it is on page 0 and the finger
 * moves right. Moves within 5 px are not dispatched at all, and ACTION_UP resets the flag.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ProductFilterViewPager extends android.support.v4.view.ViewPager {

    /**
     * Screen x of the last ACTION_DOWN; every later move is measured from it.
     */
    private float mXDown;

    private float mXMove;

    private boolean mIsScrolling = false;

    public ProductFilterViewPager(Context context) {
        this(context, null);
    }

    public ProductFilterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mXDown = ev.getRawX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mXMove = ev.getRawX();
            // With a down at x 100, a move to 104 differs by 4 and is dropped. A move to 120 on
            // page 0 is rightward, so it is not claimed.
            if (Math.abs(mXMove - mXDown) > 5.0F) {

                try {
                    // On the first page a rightward swipe is left to the parent
                    mIsScrolling = getCurrentItem() != 0 || mXMove <= mXDown;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // If the check throws, the drag is treated as the pager's own.
                    mIsScrolling = true;
                }
                if (mIsScrolling) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    return super.dispatchTouchEvent(ev);
                }
            } else {
                // Returning false skips super, so neither this pager nor its children see the
                // small move.
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Clearing the flag on release makes each gesture decide again.
            mIsScrolling = false;
        }

        return super.dispatchTouchEvent(ev);
    }

}
