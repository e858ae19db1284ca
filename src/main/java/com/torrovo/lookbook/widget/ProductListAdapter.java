/*
 * Feeds a list of products, ads and carousels from a ProductCursor that the subclass picks, and
 * loads more data as rows near the loaded end are drawn. getView asks the cursor for the product
 * at a position, chooses one of three row kinds for it and builds a row or reuses a recycled one.
 * When a drawn row lies past the current offset, the offset moves on by 15 and the cursor is asked
 * for that batch. When the cursor reports a failed HTTP request, the offset moves back by 15. A
 * filter change resets the offset to zero and reloads. Every product row shares one map of
 * selected image pages, keyed by product id.
 */
package com.torrovo.lookbook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.ProductNotFoundException;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.DfpProduct;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.HairstylesProvider;
import com.torrovo.lookbook.provider.ProductCursor;
import com.torrovo.lookbook.provider.ProductProvider;

import java.util.ArrayList;
import java.util.Map;

public abstract class ProductListAdapter extends LookBookBaseAdapter implements OnUserProfileChangeListener, ProductProvider.OnHttpRequestStatusListener {

    /**
     * Row kinds handed to ListView for view recycling. TYPE_COUNT must stay above the largest of
     * them, because getViewTypeCount returns it and ListView keeps one recycle pool per kind.
     */
    private static final int TYPE_WITH_AD = 0;
    private static final int TYPE_COUNT = 3;
    private static final int TYPE_WITHOUT_AD = 1;
    private static final int TYPE_CAROUSEL = 2;
    private static final int DEFAULT_OFFSET = 0;
    private ProductCursor mProductCursor;
    /**
     * Maps each product id to the image page last selected in its row. Product rows write to it
     * when their page changes, and setFilters clears it. It stays null if setViewPageSeletedRecord
     * is never called.
     */
    private Map<String, Integer> mViewPageSeletedRecord;
    private UiThread mUiThread;
    private OnProductViewListener mOnProductViewListener;
    /**
     * Offset of the last batch requested, moved in steps of 15. isPreloadList compares row
     * positions against it.
     */
    private int mOffsetCount = DEFAULT_OFFSET;
    private int mNextPage;

    /**
     * Formatted form of the current filter. Rows are flagged as filtered when it is non-empty.
     */
    private String filterQueryString = null;
    private OnDataChangedListener mOnDataChangedListener;
    private String adType;

    /**
     * Requests the first batch at offset 0 and leaves mOffsetCount as it is.
     */
    public void startToLoadData() {
        if (mProductCursor != null) {
            mProductCursor.getProducts(DEFAULT_OFFSET);
        }
    }

    /**
     * getProductCursor is called here, so a subclass override runs before that subclass's own
     * constructor body and must not rely on its fields. Only a ProductProvider cursor reports
     * failures to onRequestFailed, so with other cursors the offset is never rolled back.
     */
    public ProductListAdapter(Context context, UserProfile userProfile, FragmentManager fragmentManager, OnProductViewListener onProductViewListener, UiThread uiThread) {
        super(context);
        mUiThread = uiThread;
        mOnProductViewListener = onProductViewListener;
        mProductCursor = getProductCursor(userProfile);
        mProductCursor.setListener(mOnProductViewListener, mUiThread);
        if (mProductCursor instanceof ProductProvider) {
            ((ProductProvider) mProductCursor).setOnHttpRequestStatusListener(this);
        }
    }

    public void setViewPageSeletedRecord(Map<String, Integer> viewPageSeletedRecord) {
        mViewPageSeletedRecord = viewPageSeletedRecord;
    }

    @Override
    public int getCount() {
        return mProductCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;

        // Returns null instead of throwing when the cursor has no product at this position, for
        // example before its batch has loaded.
        try {
            object = mProductCursor.getProduct(position);
        } catch (ProductNotFoundException exception) {
            // nothing to dealwith exception, just catch the exception
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id does not stay with its product once a filter
        // change reloads the list.
        return position;
    }

    public void setAdvertisingOn(boolean isOn) {
        if (mProductCursor instanceof ProductProvider) {
            ((ProductProvider) mProductCursor).setAdvertisingOn(isOn);
        }
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdKey(String key) {
        if (mProductCursor instanceof ProductProvider) {
            ((ProductProvider) mProductCursor).setAdKey(key);
        }
    }

    /**
     * Called once from the constructor. The returned cursor must be non-null, because setListener
     * is called on it straight away.
     */
    public abstract ProductCursor getProductCursor(UserProfile userProfile);

    public void resetAd(boolean isResetPagePosition) {
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 when the cursor throws. AdapterView treats -1 as a type to leave out of
        // recycling, and getView sends it to the default branch.
        int type = -1;
        try {
            Product product = mProductCursor.getProduct(position);
            // Carousel is checked first, so a carousel is drawn as a carousel even if its ad
            // position is above zero.
            if (null != product && product instanceof Carousel) {
                type = TYPE_CAROUSEL;
            } else if (product != null && product.getDfpAdPosition() > 0) {
                type = TYPE_WITH_AD;
            } else {
                type = TYPE_WITHOUT_AD;
            }
        } catch (Exception e) {

        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            Product product = mProductCursor.getProduct(position);
            ProductViewBuilder productViewBuilder;
            // Looking up the type fetches the same product a second time.
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_WITH_AD:
                    // Ad and carousel rows ignore convertView and return a view held by the
                    // product itself.
                    convertView = ((DfpProduct) product).getPublisherAdView();
                    break;
                case TYPE_CAROUSEL:
                    Carousel carousel = (Carousel) product;
                    CarouselViewBuilder carouselViewBuilder = (CarouselViewBuilder) carousel.getViewBuilder();
                    convertView = carouselViewBuilder.getCarouselView();
                    break;
                case TYPE_WITHOUT_AD:
                default:
                    View view = null;
                    // A fresh row is inflated when nothing is recycled. Otherwise the recycled
                    // view must carry the ProductViewHolder tag that bindView sets, or the builder
                    // throws IllegalArgumentException, which this method does not catch.
                    if (convertView == null) {
                        productViewBuilder = new ProductViewBuilder(getContext(), parent, product);
                    } else {
                        productViewBuilder = new ProductViewBuilder(convertView, product);
                    }
                    view = productViewBuilder.setOnProductViewListener(mOnProductViewListener).setFilterEventValue(!TextUtils.isEmpty(filterQueryString)).setFindTypeface(getCaptionTypeface()).
                            setViewPageSeletedRecord(mViewPageSeletedRecord).build(mLayoutInflater);
                    // Any touch on a plain row clears MainActivity.sCarouselTouch. Returning false
                    // leaves the event to the row's usual handling.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            MainActivity.sCarouselTouch = false;
                            return false;
                        }
                    });
                    convertView = view;
                    break;
            }
            // The paging check runs only after a row was built, so a missing product never starts
            // a request. With a non-hairstyle cursor: offset 0 and row 1 drawn moves the offset to
            // 15 and calls getProducts(15). Rows up to 15 then request nothing, and row 16 moves
            // the offset to 30.
            if (isPreloadList(position)) {
                mProductCursor.getProducts(setOffsetCount());
            }
        } catch (ProductNotFoundException exception) {
            // No product at this position yet, so an empty row stands in for it
            if (convertView == null) {
                convertView = new View(getContext());
            }
        }
        return convertView;
    }

    public void setFilters(Bundle queryBundle) {
        // Both filters are formatted the same way so that the old and new queries compare as
        // strings.
        String oldFilter = mProductCursor.formatFilterQueryString(mProductCursor.getFilterQueryString());
        String newFilter = mProductCursor.formatFilterQueryString(queryBundle);

        // The cursor gets the new query before getProducts, so the reload uses it.
        mProductCursor.setFilterQueryString(queryBundle);
        filterQueryString = newFilter;
        // Reloads unless both formatted strings are non-null and equal. "a" to "a" keeps the list,
        // while "a" to "b", null to "a" and null to null all reload.
        if ((oldFilter != null && !oldFilter.equals(newFilter))
                || (newFilter != null && !newFilter.equals(oldFilter))
                || (oldFilter == null && newFilter == null)) {
            // The offset, page record and data all restart at zero, so preloading counts from the
            // new first batch.
            mOffsetCount = DEFAULT_OFFSET;
            if (mViewPageSeletedRecord != null) {
                mViewPageSeletedRecord.clear();
            }
            mProductCursor.getProducts(DEFAULT_OFFSET);
        }
    }

    @Override
    public void onUserProfileChange(UserProfile profile) {
        // Redraws the rows through the UI-thread helper so they show the changed profile. Does
        // nothing when no helper was given.
        if (mUiThread != null) {
            mUiThread.notifyDataSetChanged(this);
        }
    }

    @Override
    public void onUserFavoriteChange(String eTag, ArrayList<String> list, ArrayList<String> list1, ArrayList<String> list2) {

    }

    public boolean isPreloadList(int position) {
        boolean isPreload = true;

        if (mProductCursor instanceof HairstylesProvider) {
            // Hairstyle cursors use a larger threshold, offset × 23 / 15 in integer math. Offset
            // 15 gives 23, so rows up to 23 request nothing and row 24 requests the next batch.
            // Offset 0 gives 0.
            if (getOffsetCount() * 23 / 15 >= position) {
                isPreload = false;
            }
        } else if (getOffsetCount() >= position) {
            isPreload = false;
        }

        return isPreload;
    }

    public int getOffsetCount() {
        return mOffsetCount;
    }

    /**
     * Advances the offset by one 15-item batch and returns the new value to use in the request.
     */
    public int setOffsetCount() {
        mOffsetCount += 15;
        return mOffsetCount;
    }

    @Override
    public void onRequestFailed() {
        // Steps back one batch, so the next row drawn past the threshold asks for the same offset
        // again.
        mOffsetCount -= 15;
    }

    public void setNextPage(int pageNum) {
        mNextPage = pageNum;
    }

    public void setOnProductFilterListener(ProductProvider.OnProductFilterListener listener) {
        if (mProductCursor instanceof ProductProvider) {
            ((ProductProvider) mProductCursor).setOnProductFilterListener(listener);
        }
    }

    /**
     * Callbacks from a product row. ProductViewBuilder calls onFindShop, onShareProduct and
     * onSelectProduct, and passes the listener to the presenter for the buy-it button.
     */
    public interface OnProductViewListener extends FavoriteActionListener {

        public void onSelectProduct(Product product, int page, ProductViewBuilder.OnFavoriteToggleStatusChangesListener listener);

        public void onSelectProductCarousel(Product product);

        public void onFindShop(Product product);

        public void onShowProductInfo(Product product);

        public void onBuyIt(Product product);

        public void onShareProduct(Product product);

    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.mOnDataChangedListener = onDataChangedListener;
    }

    /**
     * Passes the flag unchanged to the listener, if one is set.
     */
    public void onDataChanged(boolean success) {
        if(mOnDataChangedListener != null) {
            mOnDataChangedListener.onDataChanged(success);
        }
    }

    public void onDataFailed() {
        if(mOnDataChangedListener != null) {
            mOnDataChangedListener.onDataFailed();
        }
    }

    public ProductCursor getCurrentProductCursor() {
        return mProductCursor;
    }

    public interface OnDataChangedListener {
        void onDataChanged(boolean isEnd);
        void onDataFailed();
    }
}
