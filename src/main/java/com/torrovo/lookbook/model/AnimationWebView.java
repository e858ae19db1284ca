/*
 * A WebView that spots taps by comparing where a touch goes down with where it lifts, and reports
 * each tap to an OnPhotoTapListener. Every event is still passed on to the WebView, so scrolling
 * and page handling are not affected.
 */
package com.torrovo.lookbook.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.torrovo.lookbook.widget.photoview.PhotoViewAttacher;

public class AnimationWebView extends WebView {

    private PhotoViewAttacher.OnPhotoTapListener mOnTapListener;
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    public AnimationWebView(Context context) {
        super(context);
    }

    public AnimationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoViewAttacher.OnPhotoTapListener getOnTapListener() {
        return mOnTapListener;
    }

    public void setOnTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mOnTapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits so the plain action code is compared;
        // secondary-pointer actions fall through to default.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                x2 = ev.getX();
                y2 = ev.getY();
                // A tap means both axes moved under 10 px; down at (100,200) and up at (105,208)
                // counts, while up at (115,200) does not. The listener gets a null view and zero
                // coordinates, so no position is reported, and one must be set before any tap
                // arrives, since it is called without a check.
                if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
                    getOnTapListener().onPhotoTap(null, 0f, 0f);
                }
                // Clearing the coordinates makes each gesture start fresh from its own
                // ACTION_DOWN.
                x1 = 0;
                x2 = 0;
                y1 = 0;
                y2 = 0;
                break;
            }
            default:
                break;
        }
        // Forwarding every event, taps included, keeps the WebView's own touch handling, and its
        // result is what this method returns.
        return super.dispatchTouchEvent(ev);
    }
}
