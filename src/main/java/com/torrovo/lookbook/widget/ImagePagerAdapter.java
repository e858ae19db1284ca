/*
 * Provides the pages of a product's images. The page at the animation position gets a GifView fed
 * from an in-memory frame cache or the network, and every other page gets a FixedSizeImageView.
 * Image URLs, the animated URL and the type code all come from the product set with setProduct, so
 * the product must be set before pages are built. A map of product id to selected page limits
 * which image is fetched; the other pages either get a placeholder or are left untouched. Click
 * listeners go on both kinds of view, while the touch listener goes only on static ones.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.photoview.PhotoViewAttacher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePagerAdapter extends AbstractImagePagerAdapter {

    @Override
    protected String getAnimationImageUrl() {
        return mProduct.getAnimatedImageUrl();
    }

    public static final String BRIDALSHOP = "BRIDALSHOP";
    public static final String NOZOOMIMAGE = "NOZOOMIMAGE";
    public static final String ZOOMIMAGE = "ZOOMIMAGE";
    private Product mProduct;
    /**
     * Keyed by product id; the value is the only page index whose image is loaded for that
     * product.
     */
    private Map<String, Integer> mViewPageSeletedRecord;
    boolean filterFlag = false;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private View.OnTouchListener mOnTouchListener;
    protected PhotoViewAttacher.OnPhotoTapListener mOnTapListener;
    private static ExecutorService mGifExecutorService;

    public ImagePagerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setViewPageSeletedRecord(Map<String, Integer> viewPageSeletedRecord) {
        this.mViewPageSeletedRecord = viewPageSeletedRecord;
    }

    public Map<String, Integer> getViewPageSeletedRecord() {
        return mViewPageSeletedRecord;
    }

    public Product getProduct() {

        return mProduct;
    }

    public void setProduct(Product product) {
        this.mProduct = product;
    }

    public boolean getFilterFlag() {

        return filterFlag;
    }

    public void setFilterFlag(boolean filterFlag) {
        this.filterFlag = filterFlag;
    }

    @Override
    protected String[] getImageUrls() {
        return mProduct.getImageUrls();
    }

    @Override
    protected View getImageView(Context context, final int position, final String source) {
        ImageView imageView;
        final String aniamtedUrl = getAnimationImageUrl();
        // The GIF path needs both the animation position and a non-empty animated URL. Otherwise
        // the page falls back to a static image view.
        if (getAnimationPosition() == position && !TextUtils.isEmpty(aniamtedUrl)) {
            final GifView gifView = new GifView(mContext);
            imageView = gifView;
            // Created lazily on the first animated page. The pool has three threads and is shared
            // by all pages of every adapter of this class.
            if (mGifExecutorService == null) {
                mGifExecutorService = Executors.newFixedThreadPool(3);
            }
            gifView.setShowDimension(LookBookApplication.getInstance().getDisplayWidth(),
                    LookBookApplication.getInstance().getDisplayHeight());
            if (mOnClickListener != null) {
                gifView.setOnClickListener(mOnClickListener);
            }
            setImageScale(imageView);
            gifView.setTag(aniamtedUrl);
            // The placeholder shows until frames are set. The animated URL is stored both as the
            // view's tag and on the view itself.
            gifView.setImageResource(R.drawable.img_dress_placeholder);
            final List<Bitmap> gifImages = CustomizedImageLoader.getInstance().loadGifDataOnMemery(aniamtedUrl);
            gifView.setAnimatedUrl(aniamtedUrl);
            // With no cached frames, the view is switched to COVER mode and downloads the GIF on
            // the pool. When frames are cached, they are handed to the view on the pool as an
            // array.
            if (gifImages == null) {
                gifView.setGifImageType(GifView.GifImageType.COVER);
                mGifExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        gifView.loadGifFromNet(aniamtedUrl, null);
                    }
                });
            } else {
                mGifExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        gifView.setGifDecoderBitmaps(gifImages.toArray(new Bitmap[gifImages.size()]));
                    }
                });
            }
        } else {
            // Only static views get the touch listener; GIF views get just the click listener.
            imageView = new FixedSizeImageView(context);
            if (mOnTouchListener != null) {
                imageView.setOnTouchListener(mOnTouchListener);
            }
            if (mOnClickListener != null) {
                imageView.setOnClickListener(mOnClickListener);
            }
            setImageScale(imageView);
        }

        return imageView;
    }

    @Override
    protected void displayImageView(String imgUrl, ImageView imageView, int position) {
        // When there is a record for this product, only its recorded page is loaded. For example,
        // the record {"p1": 2} loads page 2 for product p1 and leaves pages 0, 1 and 3 untouched.
        // Without a record, page 0 loads and later pages get the placeholder background.
        if (getProduct() != null && getViewPageSeletedRecord() != null && getViewPageSeletedRecord().containsKey(getProduct().getId())) {
            if (getViewPageSeletedRecord().get(getProduct().getId()) == position) {
                CustomizedImageLoader.getInstance().displayImage(imgUrl, imageView);
            }
        } else if (position == 0) {
            CustomizedImageLoader.getInstance().displayImage(imgUrl, imageView);
        } else {
            imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_dress_placeholder));
        }
    }

    private void setImageScale(ImageView imageView) {
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public View.OnTouchListener getOnTouchListener() {
        return mOnTouchListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    public void setOnTapListener(PhotoViewAttacher.OnPhotoTapListener onTapListener) {
        mOnTapListener = onTapListener;
    }

    @Override
    protected String getImageType() {
        // Null when there is no product or when the product has no product types.
        return mProduct != null && mProduct.getProductTypes() != null ? mProduct.getProductTypes().getCode() : null;
    }
}
