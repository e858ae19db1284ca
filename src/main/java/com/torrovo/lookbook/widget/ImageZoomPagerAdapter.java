/*
 * Builds the pages of an image pager that the user can zoom. Every page is a PhotoView except the
 * page at the saved animation position when an animation image URL exists; that page shows the
 * image inside an HTML page in an AnimationWebView. That one WebView is shared through the
 * ProductAnimationFragment: it is created and configured on the first such call, stored in the
 * fragment, and moved into each later page so it does not load again. Two flags record zoom state:
 * one comes from the PhotoView ZoomNotify callback, the other from pinch detection on the WebView.
 * The fragment must be set with setDressAnimationFragment before the animation page is built.
 */
package com.torrovo.lookbook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.model.AnimationWebView;
import com.torrovo.lookbook.widget.photoview.PhotoView;
import com.torrovo.lookbook.widget.photoview.PhotoViewAttacher;

public class ImageZoomPagerAdapter extends ImagePagerAdapter {
    /**
     * Animation dress image with one webview
     */
    private ProductAnimationFragment dressAnimationFragment;

    /**
     * Mirrors the last outWithZoomScale value reported by any PhotoView this adapter created.
     */
    private boolean isLastScaleMin;
    /**
     * Latches: once true, the callbacks never reset it to false; only an outside call to
     * setHasGesture can.
     */
    private boolean isHasGesture;
    /**
     * String.format fills the one %s with the image URL, and each %% becomes a literal %. For
     * example, "a.jpg" gives width="100%" and src="a.jpg". A replacement template must keep the
     * single %s and the doubled percent signs.
     */
    public String animationHtmlTemplate = "<html><head></head><body style=\"background-color: black;\"><table style=\"margin: 0px auto;\" width=\"100%%\" height=\"100%%\"><tbody><tr><td><img width=\"100%%\" src=\"%s\"></td></tr></tbody></table></body></html>";

    public ProductAnimationFragment getProductAnimationFragment() {
        return dressAnimationFragment;
    }

    public void setDressAnimationFragment(ProductAnimationFragment animationFragment) {
        this.dressAnimationFragment = animationFragment;
    }

    public boolean isLastScaleMin() {
        return isLastScaleMin;
    }

    public void setLastScaleMin(boolean isLastScaleMin) {
        this.isLastScaleMin = isLastScaleMin;
    }

    public boolean isHasGesture() {
        return isHasGesture;
    }

    public void setHasGesture(boolean isHasGesture) {
        this.isHasGesture = isHasGesture;
    }

    public ImageZoomPagerAdapter(Context context) {
        super(context);
        source = "ZOOMIMAGE";
        mContext = context;
    }

    public Context mContext;

    /**
     * One callback is shared by every PhotoView the adapter creates, so all pages write to the
     * same two flags.
     */
    private PhotoViewAttacher.ZoomNotify mZoomNotify = new PhotoViewAttacher.ZoomNotify() {

        @Override
        public void outWithZoomScale(boolean isOut) {
            setLastScaleMin(isOut);
        }

        @Override
        public void hasZoomGesture(boolean isHasGesture) {
            // Only a false flag is overwritten, so a reported gesture stays recorded until
            // setHasGesture(false) is called from outside.
            if (!isHasGesture()) {
                setHasGesture(isHasGesture);
            }

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View getImageView(Context context, int position, String source) {
        // A new PhotoView is built on every call, even when the WebView replaces it below.
        PhotoView photoView = new PhotoView(mZoomNotify, context);
        if (mOnTapListener != null) {
            photoView.setOnPhotoTapListener(mOnTapListener);
        }
        // load animation dress image based on saved animation pos
        String animationImageUrl = getAnimationImageUrl();

        View view = photoView;
        // Both conditions must hold: the page is the saved animation position and the URL is
        // non-empty. Otherwise the plain PhotoView is returned.
        if (getAnimationPosition() == position && !TextUtils.isEmpty(animationImageUrl)) {
            // The layout is inflated without a parent, and its root is cast to FrameLayout.
            view = (FrameLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                            .animatin_webview,
                    null, false);

            // A null fragment here throws NullPointerException.
            AnimationWebView webView = (AnimationWebView) getProductAnimationFragment().getAnimationWebView();
            if (null != webView) {
                // exist web view use exist one
                AnimationWebView content = (AnimationWebView) view.findViewById(R.id.animation_webpage_content);
                // remove old one
                ((FrameLayout) view).removeView(content);
                // A View can have only one parent, and addView throws IllegalStateException if the
                // shared WebView is still attached to an earlier page.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                // Rebinds the tap listener so taps go to this adapter's current listener.
                webView.setOnTapListener(mOnTapListener);
                // add the existing one so it doesn't load again
                ((FrameLayout) view).addView(webView);

            } else {
                // First use: the WebView from the layout is configured and returned on its own,
                // and the inflated frame is discarded.
                AnimationWebView content = (AnimationWebView) view.findViewById(R.id.animation_webpage_content);
                WebSettings settings = content.getSettings();
                // Appends the app's user agent after the WebView default, separated by a space.
                String[] agents = {settings.getUserAgentString(), LookBookConfiguration.getInstance().getUserAgent()};
                settings.setUserAgentString(TextUtils.join(" ", agents));
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                content.setVerticalScrollBarEnabled(false);
                content.setHorizontalScrollBarEnabled(false);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                content.setOnTapListener(mOnTapListener);
                String html = String.format(animationHtmlTemplate, animationImageUrl);
                ((ViewGroup) content.getParent()).removeView(content);
                content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "");
                // Counts the pointers that are down in mode and tracks the distance between two
                // fingers to detect a pinch.
                content.setOnTouchListener(new View.OnTouchListener() {
                    float oldDist;
                    int mode;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // ACTION_MASK strips the pointer index so that ACTION_POINTER_DOWN and
                        // ACTION_POINTER_UP match for any finger.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_UP:
                                mode = 0;
                                break;
                            case MotionEvent.ACTION_DOWN:
                                mode = 1;
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                mode--;
                                break;

                            case MotionEvent.ACTION_POINTER_DOWN:
                                oldDist = spacing(event);
                                mode++;
                                break;

                            case MotionEvent.ACTION_MOVE:
                                // Only acts while two or more pointers are down.
                                if (mode >= 2) {
                                    float newDist = spacing(event);
                                    // A dead band of 1 px ignores jitter. With oldDist 100, a
                                    // newDist of 100.8 is ignored, while 102 calls zoom(1.02) and
                                    // moves the reference to 102.
                                    if (newDist > oldDist + 1) {
                                        zoom(newDist / oldDist);
                                        oldDist = newDist;

                                    }
                                    if (newDist < oldDist - 1) {
                                        zoom(newDist / oldDist);
                                        oldDist = newDist;

                                    }
                                }
                                break;
                        }
                        // Returning false leaves the touch for the WebView itself, so its built-in
                        // zoom still works.
                        return false;
                    }

                    // The scale is ignored; a pinch only records that a gesture happened.
                    private void zoom(float scale) {
                        setHasGesture(true);
                    }

                    // Euclidean distance between pointers 0 and 1. For example, points (0,0) and
                    // (3,4) give 5.
                    private float spacing(MotionEvent event) {
                        float x = event.getX(0) - event.getX(1);
                        float y = event.getY(0) - event.getY(1);
                        return (float) Math.sqrt(x * x + y * y);
                    }
                });
                // This branch runs only when the fragment had no WebView, so the new one is always
                // stored for reuse.
                if (null == webView) {
                    getProductAnimationFragment().setAnimationWebView(content);
                }
                view = content;
            }

        }
        return view;
    }

    @Override
    protected void displayImageView(String url, ImageView imageView, int position) {
        // Non-animation pages load their bitmap through CustomizedImageLoader.
        CustomizedImageLoader.getInstance().displayImage(url, imageView);
    }
}
