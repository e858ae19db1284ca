/*
 * Base ViewPager adapter that pages through a list of image URLs plus an optional extra animation
 * image placed at animationPosition. Subclasses supply the URLs, the animation URL and the page
 * view. getCount and getImageView shift indexes so the extra page does not take a URL slot, and
 * displayImageView is an empty hook that subclasses override to load the image.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class AbstractImagePagerAdapter extends PagerAdapter {
    /**
     * Passed to every getImageView call from instantiateItem; it is public so callers can change
     * it before pages are created.
     */
    public String source = "NOZOOMIMAGE";
    private int animationPosition = 0;
    private Context mContext;

    public AbstractImagePagerAdapter(Context context) {
        this.mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract String[] getImageUrls();

    protected abstract String getAnimationImageUrl();

    protected abstract String getImageType();

    protected abstract View getImageView(Context context, int position, String source);

    public int getAnimationPosition() {
        return animationPosition;
    }

    public void setAnimationPosition(int position) {
        this.animationPosition = position;
    }

    protected View getImageView(int position, String source) {
        View view = null;
        String animationImageUrl = getAnimationImageUrl();
        // The animation page only gets a view tagged with its URL; displayImageView is not called
        // for it.
        if (getAnimationPosition() == position && !TextUtils.isEmpty(animationImageUrl)) {
            view = getImageView(mContext, position, source);
            view.setTag(animationImageUrl);
        } else if (getImageUrls() != null) {
            view = getImageView(mContext, position, source);
            // Pages after the animation page shift back by one. Example: animationPosition 1 and
            // three URLs give four pages; position 0 uses URL 0, position 1 is the animation, and
            // positions 2 and 3 use URLs 1 and 2.
            if (position > animationPosition && !TextUtils.isEmpty(animationImageUrl)) {
                position--;
            }
            String imgUrl = getImageUrls()[position];
            view.setTag(imgUrl);
            displayImageView(imgUrl, (ImageView) view, position);
        }
        return view;
    }

    protected void displayImageView(String imgUrl, ImageView imgView, int position) {
    }

    @Override
    public int getCount() {
        int count = 0;
        // One page for the animation image when its URL is non-empty, plus one per image URL; a
        // null URL array counts as zero.
        count += (TextUtils.isEmpty(getAnimationImageUrl()) ? 0 : 1);
        count += (getImageUrls() != null ? getImageUrls().length : 0);
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getImageView(position, source);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only ImageView pages are removed; clearing the callbacks detaches the foreground and
        // background drawables from the view.
        if (object instanceof ImageView) {
            ((ViewPager) container).removeView(((ImageView) object));
            Drawable d = ((ImageView) object).getDrawable();
            if (d != null) d.setCallback(null);
            d = ((ImageView) object).getBackground();
            if (d != null) d.setCallback(null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its view, so identity comparison is enough.
        return view == (View) object;
    }

}
