/*
 * Pages through a shop's portfolio images, with the page count capped at the configured maximum.
 * Tapping any page opens the full portfolio screen with every URL. The constructor sets the
 * inherited source to "BRIDALSHOP", which steers getImageView, and displayImageView loads each
 * page through CustomizedImageLoader with the listener from setImageLoadingListener.
 */
package com.torrovo.lookbook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.ImageLoadingListener;
import com.torrovo.lookbook.listener.OnScreenNavigationListener;

public class ShopPortfolioPagerAdapter extends AbstractImagePagerAdapter implements View.OnClickListener {

    /**
     * Screen-area threshold in pixels: screens at or below it get FIT_CENTER on white, larger ones
     * get CENTER_CROP.
     */
    private static final long DEFAULT_SIZE = 409920L;
    static float scaleWidth;
    /**
     * Page count; it can be smaller than the array length because of the configured cap.
     */
    private int mImageUrlCount;
    private String [] mImageUrls;
    private OnScreenNavigationListener mOnScreenNavigationListener;
    private ImageLoadingListener mImageLoadingListener;

    /**
     * Stretches the image to fill the page, over a portfolio placeholder background.
     */
    private class ShopPortfolioImageView extends ImageView {

        public ShopPortfolioImageView(Context context) {
            super(context);

            setScaleType(ScaleType.FIT_XY);
            setBackgroundResource(R.drawable.img_shop_portfolio);
        }

        @Override
        protected boolean setFrame(int l, int t, int r, int b) {
            return super.setFrame(l, t, r, b);
        }

    }

    public ShopPortfolioPagerAdapter(Activity activity, OnScreenNavigationListener l) {
        super(activity);
        mOnScreenNavigationListener = l;
        mImageUrlCount = 0;
        // This value makes getImageView take the bridal-shop branch.
        source = "BRIDALSHOP";
    }

    public void setImageLoadingListener(ImageLoadingListener l) {
        mImageLoadingListener = l;
    }

    /**
     * The count is the smaller of the array length and the configured maximum, e.g. 12 URLs with a
     * maximum of 8 gives 8 pages; null gives 0.
     */
    public void setImageUrls(String [] imageUrls) {
        mImageUrls = imageUrls;

        mImageUrlCount = mImageUrls == null ?
            0 : Math.min(mImageUrls.length, LookBookConfiguration.getInstance().getShopProfileMaxPortfolioImagesCount());
    }

    @Override
    protected String getImageType() {
        return null;
    }

    @Override
    protected String[] getImageUrls() {
        return mImageUrls;
    }

    @Override
    protected String getAnimationImageUrl() {
        return null;
    }

    @Override
    public int getCount() {
        return mImageUrlCount;
    }

    @Override
    protected void displayImageView(String imgUrl, ImageView imgView, int position) {
        CustomizedImageLoader.getInstance().displayImage(imgUrl, imgView, mImageLoadingListener, false, null, true);
    }

    @Override
    protected ImageView getImageView(Context context, int position, String source) {
        ImageView imgView = new ShopPortfolioImageView(context);
        imgView.setOnClickListener(this);
        
		// The bridal-shop source gets a FIT_XY view. Otherwise the screen area decides, e.g.
		// 480x800 = 384000 is at or below the threshold and gets FIT_CENTER, while 720x1280 =
		// 921600 gets CENTER_CROP.
		if(source!=null&&source.equals("BRIDALSHOP")){
    		 imgView=new ShopPortfolioImageView(context);
    	     imgView.setOnClickListener(this);
    	     imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			int height = LookBookApplication.getInstance().getDisplayHeight();
            int width = LookBookApplication.getInstance().getDisplayWidth();
            if ((height * width) <= DEFAULT_SIZE) {
                imgView.setBackgroundColor(Color.WHITE);
                imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
         }
   
        return imgView;
    }

    /**
     * Every page passes the whole URL array, not only the tapped image.
     */
    @Override
    public void onClick(View v) {
        mOnScreenNavigationListener.navigateToBridalShopPortfolioScreen(mImageUrls);
    }
}
