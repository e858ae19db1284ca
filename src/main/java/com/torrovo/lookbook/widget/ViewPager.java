package com.torrovo.lookbook.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The project's pager: the support ViewPager plus getItemAt, which finds the page view of a
 * position among the pages created so far, and a setOnPageChangeListener that adds rather than
 * replaces, so a caller's listener and the CirclePageIndicator bound after it both get the events.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the listener; setting the same listener again keeps it registered once. Callers set
     * their own listener and then bind an indicator, which registers itself here as well.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        removeOnPageChangeListener(listener);
        addOnPageChangeListener(listener);
    }

    /**
     * AbstractImagePagerAdapter tags each page view with the URL it shows (the animation URL on
     * the animation page), so the page of a position is the child carrying that position's URL.
     * Returns null when the page has not been created or the adapter does not tag its pages.
     */
    public View getItemAt(int position) {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof AbstractImagePagerAdapter) || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        AbstractImagePagerAdapter imageAdapter = (AbstractImagePagerAdapter) adapter;
        String animationUrl = imageAdapter.getAnimationImageUrl();
        boolean hasAnimation = !TextUtils.isEmpty(animationUrl);
        String tag;
        if (hasAnimation && position == imageAdapter.getAnimationPosition()) {
            tag = animationUrl;
        } else {
            // Same shift as AbstractImagePagerAdapter.getImageView.
            int index = hasAnimation && position > imageAdapter.getAnimationPosition() ? position - 1 : position;
            String[] urls = imageAdapter.getImageUrls();
            if (urls == null || index >= urls.length) {
                return null;
            }
            tag = urls[index];
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tag != null && tag.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }
}
