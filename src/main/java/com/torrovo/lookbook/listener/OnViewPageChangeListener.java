/*
 * Loads a pager page's image when that page is selected, taking the URL at the page's index from a
 * parallel array fixed at construction. With an image loading listener set, it uses the extended
 * display call with the background flag; otherwise it uses the plain call. The scroll callbacks do
 * nothing.
 */
package com.torrovo.lookbook.listener;

import android.widget.ImageView;

import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.ViewPager;

public class OnViewPageChangeListener implements ViewPager.OnPageChangeListener {

    private String[] imageUrls = null;
    private ViewPager mViewPager = null;
    private ImageLoadingListener mImageLoadingListener = null;

    /**
     * Defaults to true; only the four-argument constructor changes it, and it matters only when a
     * loading listener is set.
     */
    private boolean mIsSetBackground = true;

    public OnViewPageChangeListener(String[] urlArray, ViewPager viewPager) {
        this.imageUrls = urlArray;
        this.mViewPager = viewPager;
    }

    public OnViewPageChangeListener(String[] urlArray, ViewPager viewPager, ImageLoadingListener loadingListener) {
        this.imageUrls = urlArray;
        this.mViewPager = viewPager;
        this.mImageLoadingListener = loadingListener;
    }

    public OnViewPageChangeListener(String[] urlArray, ViewPager viewPager,
            ImageLoadingListener loadingListener, boolean isSetBackground) {
        this.imageUrls = urlArray;
        this.mViewPager = viewPager;
        this.mImageLoadingListener = loadingListener;
        this.mIsSetBackground = isSetBackground;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // imageUrls needs an entry for each page index. An out-of-range position or a null
            // array throws here and is caught below, so no image is requested.
            String currentImageUrl = imageUrls[position];
            ImageView view = (ImageView) mViewPager.getItemAt(position);

            // If the pager has no view for this position, loading is skipped.
            if (null != view) {
                if (null != mImageLoadingListener) {
                    CustomizedImageLoader.getInstance()
                            .displayImage(currentImageUrl, view, mImageLoadingListener,
                                    mIsSetBackground, null, true);
                } else {
                    CustomizedImageLoader.getInstance().displayImage(currentImageUrl, view);
                }
            }
        } catch (Exception exception) {

        }
    }
}
