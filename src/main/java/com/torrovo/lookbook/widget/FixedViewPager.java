/*
 * A pager that lets several page-change listeners subscribe, and that decides during each touch
 * gesture whether its parent may take the gesture over. It registers one internal listener with
 * the superclass, which forwards every callback to each listener in a list.
 * setOnPageChangeListener adds to that list instead of replacing, and setAdapter empties it, so
 * listeners must be added after the adapter is set. The parent is kept from intercepting a touch
 * until the move turns mostly vertical or tries to go past the first or last page.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class FixedViewPager extends ViewPager {

    private float startX;
    private float startY;

    public FixedViewPager(Context context) {
        this(context, null);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers have already run at this point, so both the forwarding listener and
        // the list are non-null here.
        super.setOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Forwards each event to the listeners in the order they were added.
     */
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for (OnPageChangeListener onPageChangeListener : mOnPageChangeListenersList) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (OnPageChangeListener onPageChangeListener : mOnPageChangeListenersList) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (OnPageChangeListener onPageChangeListener : mOnPageChangeListenersList) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    };

    List<OnPageChangeListener> mOnPageChangeListenersList = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                this.startX=event.getX();
                this.startY=event.getY();
                // The parent is blocked from intercepting at the start of each gesture and
                // released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // A move with no horizontal change releases the parent when on the first page or
                // when the finger has moved vertically.
                if(startX == event.getX()) {
                    if(getCurrentItem() == 0 || event.getY() != this.startY){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else if(startX > event.getX()){
                    // A swipe toward the next page while on the last page releases the parent,
                    // since the pager cannot move further that way.
                    if(getCurrentItem() == getAdapter().getCount() -1){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        float y = event.getY() - this.startY;
                        float x = event.getX() - this.startX;
                        // Mostly vertical drags go to the parent. For example, dx = -10 and dy =
                        // 30 gives 30 > 10, so the parent may intercept.
                        if (Math.abs(y) > Math.abs(x)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }else if(startX < event.getX()){
                    // A swipe back while on the first page likewise hands the gesture to the
                    // parent.
                    if(getCurrentItem() == 0){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else{
                        float y = event.getY() - this.startY;
                        float x = event.getX() - this.startX;
                        if (Math.abs(y) > Math.abs(x)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }else{
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListenersList.add(listener);
    }


    @Override
    public void setAdapter(PagerAdapter adapter) {
        mOnPageChangeListenersList.clear();
        super.setAdapter(adapter);
    }
}
