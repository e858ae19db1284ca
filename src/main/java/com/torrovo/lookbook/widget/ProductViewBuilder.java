/*
 * Builds one product row for the list, or rebinds a recycled row to another product, and handles
 * the clicks on it. A fresh builder inflates the row layout in bindView and stores a
 * ProductViewHolder as the view's tag. A builder made from a recycled view reads that holder back
 * and skips inflating. build then fills the holder through the product type's ProductPresenter,
 * sets up the image pager and the favorite, share and find controls, and makes this builder their
 * click handler. The holder listens for image page changes: it tracks an impression and writes the
 * chosen page to the product and to the shared page record, and the next build starts from that
 * page.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.FavoriteLoadingProgressBar;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.utils.FavoriteActionHelper;

import java.util.Map;

public class ProductViewBuilder extends AbstractViewBuilder implements View.OnClickListener {

    /**
     * Minimum gap, in milliseconds, between two accepted share clicks.
     */
    private static final long MIN_CLICK_INTERVAL = 1500;
    private ProductListAdapter.OnProductViewListener mOnProductViewListener;
    private Context mContext;
    private ViewGroup mParentView;
    private Product mProduct;
    private ProductViewHolder mProductViewHolder;
    private View mProductView;

    /**
     * Uptime of the last accepted share click. It starts at 0 for each builder, and build makes
     * the newest builder the buttons' click handler, so the throttle restarts whenever the row is
     * rebuilt.
     */
    private long mLastClickTime;

    /**
     * Used for a new row. The context and parent are needed only by bindView.
     */
    public ProductViewBuilder(Context context, ViewGroup parent, Product product) {
        mContext = context;
        mParentView = parent;
        mProduct = product;
    }

    /**
     * Used for a recycled row. The context and parent stay null here, and build calls bindView
     * only when no view is set. Any view whose tag is not a ProductViewHolder is rejected.
     */
    public ProductViewBuilder(View productView, Product product) throws IllegalArgumentException {
        Object obj = productView.getTag();
        if (null == obj || !(obj instanceof ProductViewHolder)) {
            throw new IllegalArgumentException("Cannot get ProductViewHolder instance");
        } else {
            mProductView = productView;
            mProductViewHolder = (ProductViewHolder) obj;
            mProduct = product;
        }
    }

    @Override
    public ProductViewBuilder setOnProductViewListener(ProductListAdapter.OnProductViewListener listener) {
        mOnProductViewListener = listener;
        return this;
    }

    @Override
    public View build(LayoutInflater inflater) {
        if (null == mProduct) {
            throw new IllegalStateException("Missing product information");
        }

        if (null == mProductView) {
            bindView(inflater);
        }

        // The designer, buy-it button and price are rendered by the presenter that belongs to the
        // product's type.
        ProductPresenter productPresenter = mProduct.getProductTypes().getProductPresenter();
        // product designer
        mProductViewHolder.mProductDesigner.setText(productPresenter.getDesignerName(mProduct));

        // product buy it button
        productPresenter.displayBuyIt(mProduct, mProductViewHolder.mBtnBuyIt, mOnProductViewListener);

        // product price
        productPresenter.displayPrice(mProduct, mProductViewHolder.mProductPrice);

        // set product
        mProductViewHolder.mImagePagerAdapter.setFilterFlag(getFilterFlag());
        // The pager adapter holds the product whose default image index clickProduct reads and
        // onPageSelected updates.
        mProductViewHolder.mImagePagerAdapter.setProduct(mProduct);
        // set click listener to imagepageradapter
        mProductViewHolder.mImagePagerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickProduct();
            }
        });
        // favorite button
        if (FavoriteActionHelper.isFavorited(mProduct)) {
            // The icon shows the favorite state at bind time. Later changes from the detail screen
            // arrive through mOnFavoriteToggleStatusChangesListener.
            setFavoriteToggleBackground(R.drawable.btn_fav_on);
        } else {
            setFavoriteToggleBackground(R.drawable.btn_fav_off);
        }
        // Favorite, share and find all go to this builder's onClick, which tells them apart by
        // view id.
        mProductViewHolder.mBtnFavoriteToggle.setOnClickListener(this);
        // share button
        mProductViewHolder.mBtnShare.setOnClickListener(this);
        // find button
        mProductViewHolder.mTvFind.setVisibility(mProduct.getProductTypes().getVisibility());
        mProductViewHolder.mTvFind.setOnClickListener(this);
        // The adapter gets the page record and is attached before the current item is set. The
        // indicator is linked last, once the pager has its adapter.
        mProductViewHolder.mImagePagerAdapter.setViewPageSeletedRecord(getViewPageSeletedRecord());
        mProductViewHolder.mViewPager.setAdapter(mProductViewHolder.mImagePagerAdapter);
        mProductViewHolder.mViewPager.setOnPageChangeListener(mProductViewHolder);
        // Starts on the product's stored image index, which onPageSelected keeps current, so a
        // rebound row shows the page last chosen for that product.
        mProductViewHolder.mViewPager.setCurrentItem(mProduct.getDefaultImageIndex());
        mProductViewHolder.mViewPagerIndicator.setViewPager(mProductViewHolder.mViewPager);
        // top pick icon
        if (mProduct.isTopPick()) {
            // Both branches set visibility, so a recycled row never keeps the previous product's
            // icon.
            mProductViewHolder.mIvTopPick.setVisibility(View.VISIBLE);
        } else {
            mProductViewHolder.mIvTopPick.setVisibility(View.GONE);
        }

        return mProductView;
    }

    /**
     * Find where to shop
     */
    private void clickFindShop() {
        if (null != mOnProductViewListener) {
            mOnProductViewListener.onFindShop(mProduct);
        }

        // tracking event
        LookBookEvent event = LookBookEvent.getFindItEvent(mProduct);
        // The find-it event is tracked even when no listener is set.
        event.track();
    }

    /**
     * Share the dress with friends
     *
     * @param view
     */
    private void clickShare(View view) {
        if (null != mOnProductViewListener) {
            // Uptime is used for the gap. A click at 10,000 ms is accepted. One at 11,000 ms (gap
            // 1,000) is ignored, and one at 11,600 ms (gap 1,600) is accepted.
            long currentClockTime = SystemClock.uptimeMillis();
            // Ignore rapid repeated clicks on the share button
            if (currentClockTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                mLastClickTime = currentClockTime;
                mOnProductViewListener.onShareProduct(mProduct);
                // Opens the share button's context menu right after notifying the listener.
                view.showContextMenu();
            }
        }
    }

    private void clickFavorite() {
        // A new helper is made for each click, from the product, the listener and this row's
        // progress bar, and it carries out the favorite action.
        FavoriteActionHelper favoriteActionHelper = new FavoriteActionHelper(mProduct, mOnProductViewListener, mProductViewHolder.mProgressBar);
        favoriteActionHelper.clickFavorite();
    }

    /**
     * Check product details
     */
    private void clickProduct() {
        // The page passed on is the default image index that onPageSelected keeps current, which
        // is the image shown in the row. The toggle listener lets the receiver change this row's
        // favorite icon.
        if (null != mOnProductViewListener && mProductViewHolder.mImagePagerAdapter != null && mProductViewHolder.mImagePagerAdapter.getProduct() != null) {
            mOnProductViewListener
                    .onSelectProduct(mProduct, mProductViewHolder.mImagePagerAdapter.getProduct().getDefaultImageIndex(), mOnFavoriteToggleStatusChangesListener);
        }
    }

    private void setFavoriteToggleBackground(int resId) {
        // Needs the holder, so it works only after bindView or the recycling constructor has set
        // it.
        mProductViewHolder.mBtnFavoriteToggle.setBackgroundResource(resId);
    }

    @Override
    public void sendProductImpressionEvent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_dress_favorite:// Favor a product
                clickFavorite();
                break;
            case R.id.button_dress_share:// Share the dress
                clickShare(v);
                break;
            case R.id.actionbar_find:// Find where to shop
                clickFindShop();
                break;
            default:
                // nothing to do
                break;
        }
    }

    private void bindView(LayoutInflater inflater) {
        // inject product info view
        mProductViewHolder = new ProductViewHolder(getViewPageSeletedRecord());
        mProductViewHolder.mImagePagerAdapter = new ImagePagerAdapter(mContext);
        // Inflated against the parent to get its layout params but not attached, because the list
        // attaches the returned view itself.
        mProductView = inflater.inflate(R.layout.view_product, mParentView, false);
        mProductViewHolder.mBtnFavoriteToggle = (ImageView) mProductView.findViewById(R.id.button_dress_favorite);
        mProductViewHolder.mTvFind = (TextView) mProductView.findViewById(R.id.actionbar_find);
        mProductViewHolder.mTvFind.setTypeface(getFindTypeface());
        mProductViewHolder.mBtnShare = (ImageView) mProductView.findViewById(R.id.button_dress_share);
        mProductViewHolder.mProgressBar = (FavoriteLoadingProgressBar) mProductView.findViewById(R.id.loading_progress);
        // The favorite progress bar starts hidden.
        mProductViewHolder.mProgressBar.setVisibility(View.GONE);
        // image pager
        mProductViewHolder.mViewPager = (ViewPager) mProductView.findViewById(R.id.dress_page);
        mProductViewHolder.mViewPagerIndicator = (CirclePageIndicator) mProductView.findViewById(R.id.view_pager_indicator_dress);
        // product info
        mProductViewHolder.mProductDesigner = (TextView) mProductView.findViewById(R.id.tv_bottom_designer);
        mProductViewHolder.mProductPrice = (TextView) mProductView.findViewById(R.id.tv_bottom_price);
        mProductViewHolder.mProductPrice.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoRegular());
        // top pick icon
        mProductViewHolder.mIvTopPick = (ImageView) mProductView.findViewById(R.id.top_pick_dresslist);
        // buy it button
        mProductViewHolder.mBtnBuyIt = (Button) mProductView.findViewById(R.id.btn_buyit);
        // product view height
        mProductViewHolder.mViewPager.getLayoutParams().height = mProduct.getProductTypes().getProductViewPageHeight();
        // The recycling constructor checks this tag, so it must be set here.
        mProductView.setTag(mProductViewHolder);
    }

    /**
     * Handed to onSelectProduct. It switches the favorite icon on this builder's holder between on
     * and off.
     */
    public OnFavoriteToggleStatusChangesListener mOnFavoriteToggleStatusChangesListener = new OnFavoriteToggleStatusChangesListener() {

        @Override
        public void resetFavoriteToggleStatus(boolean isFavorite) {
            int favoriteToggleBackgound = isFavorite ? R.drawable.btn_fav_on : R.drawable.btn_fav_off;
            setFavoriteToggleBackground(favoriteToggleBackgound);
        }
    };

    public static abstract class OnFavoriteToggleStatusChangesListener {
        public abstract void resetFavoriteToggleStatus(boolean isFavorite);
    }

    /**
     * Holds the row's views so a recycled row needn't look them up again, and reacts to its image
     * page changes.
     */
    private static class ProductViewHolder implements ViewPager.OnPageChangeListener {
        public TextView mProductDesigner;
        public ViewPager mViewPager;
        public ImageView mBtnFavoriteToggle;
        public PagerIndicator mViewPagerIndicator;
        public TextView mProductPrice;
        public Button mBtnBuyIt;
        public ImageView mIvTopPick;
        public TextView mTvFind;
        public FavoriteLoadingProgressBar mProgressBar;
        public ImagePagerAdapter mImagePagerAdapter;
        public ImageView mBtnShare;
        private Map<String, Integer> mViewPageSeletedRecord;

        public ProductViewHolder() {
        }

        public ProductViewHolder(Map<String, Integer> viewPageIndex) {
            mViewPageSeletedRecord = viewPageIndex;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the first page counts as animated, and only when the product has a non-empty
            // animated image URL.
            boolean isAniamtedShow = false;
            if (!TextUtils.isEmpty(mImagePagerAdapter.getProduct().getAnimatedImageUrl()) && position == 0) {
                isAniamtedShow = true;
            }
            // tracking impression when swipe image pager
            LookBookEvent event = LookBookEvent.getProductImpressionEvent(mImagePagerAdapter.getProduct().getPosition(),
                    mImagePagerAdapter.getProduct(), mImagePagerAdapter.getFilterFlag(),
                    position != 0, isAniamtedShow);
            event.track();

            // The selected page becomes the product's default index and is stored under the
            // product id, so a later build or a rebuilt row starts on it.
            if (mImagePagerAdapter != null && mImagePagerAdapter.getProduct() != null) {
                mImagePagerAdapter.getProduct().setDefaultImageIndex(position);
                if (mViewPageSeletedRecord != null) {
                    mViewPageSeletedRecord.put(mImagePagerAdapter.getProduct().getId(), position);
                }
            }
            // The position must fall within the adapter's image URL array. The image is loaded
            // only when the pager returns a view for that position.
            String imgUrl = mImagePagerAdapter.getImageUrls()[position];
            ImageView imgView = (ImageView) mViewPager.getItemAt(position);
            if (null != imgView) {
                CustomizedImageLoader.getInstance().displayImage(imgUrl, imgView);
            }
        }
    }
}
