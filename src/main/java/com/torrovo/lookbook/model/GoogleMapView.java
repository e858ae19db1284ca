package com.torrovo.lookbook.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.android.gms.maps.MapView;

/**
 * A MapView that can sit inside a scrolling ListView, as the map header of the find-shops list
 * does. While a finger is down on the map, the list given to setListView is told not to take over
 * the touch, so dragging pans the map instead of scrolling the list; lifting the finger hands
 * scrolling back to the list. Without a list view it behaves as a plain MapView.
 */
public class GoogleMapView extends MapView {

    private ListView mListView;

    public GoogleMapView(Context context) {
        super(context);
    }

    public GoogleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mListView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mListView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
