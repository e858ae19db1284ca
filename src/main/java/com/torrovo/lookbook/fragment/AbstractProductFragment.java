/*
 * Shows a scrolling product list whose header carries a filter caption and a designer description
 * card, and whose footer carries a loading indicator, with pages loaded by a ProductListAdapter
 * backed by a ProductProvider. The root view is built once and reused unless the adapter is empty;
 * deep-link arguments can seed the filters, in which case a product count and a designer profile
 * are requested instead of starting a normal load. Later filter changes arrive through
 * refreshData, which rebuilds the header card, and clearFilter undoes them. One scroll listener
 * drives the loading spinner, carousel refreshes, product and ad impression events, and wedding
 * dress impression counting, which uses a map and counters held by the application object.
 * Subclasses supply whether the spinner is enabled, the page selection record, and the ad key and
 * type.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.findshop.OnRequestFindShopsListener;
import com.torrovo.lookbook.findshop.ShopsProvider;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShareOptions;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;
import com.torrovo.lookbook.provider.ProductFilterProvider;
import com.torrovo.lookbook.provider.ProductProvider;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.utils.ShareActionHelper;
import com.torrovo.lookbook.widget.AbstractViewBuilder;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.CarouselViewBuilder;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.ProductViewBuilder;
import com.torrovo.lookbook.widget.VListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the adapter's product-view listener, as a profile listener, as
 * the HTTP task listener and as the filter listener, so most callbacks below run on this same
 * instance and share its fields.
 */
public abstract class AbstractProductFragment extends LookBookFragment
        implements ProductListAdapter.OnProductViewListener, OnUserProfileChangeListener,
        AbstractHttpRequestTask.OnHttpRequestTaskListener, ProductProvider.OnProductFilterListener {
    /**
     * Key in the filter bundle whose string value is a JSON object; the object under FILTERS_KEY
     * is a flat map whose entries are copied as strings into mSelectedFilters.
     */
    public static final String PRODUCT_KEY = "products";
    public static final String FILTERS_KEY = "filters";
    /**
     * Besides being an argument key, this is looked up in mSelectedFilters: its presence decides
     * whether the designer frame is shown, and its value is matched case-insensitively against
     * designer option keys.
     */
    protected static final String ARGUMENTS_DESIGNER_ID = "designer_id";
    protected static final String ARGUMENTS_FILTER_BUNDLE = "filter_bundle";
    private static final String ADD_TO_FAVORITES_FROM_RESULTS = "results";
    private static final String CATEGORIES_VIEW_CONTROLLER = "Category Selection";
    /**
     * Holds this fragment so the anonymous listeners and the adapter's provider factory can refer
     * to it; it is set in onLookBookAttach.
     */
    private AbstractProductFragment mAbstractProductFragment;
    private ProductType mProductType;
    private ProductListAdapter mProductListAdapter;
    private ListView mProductListView;
    /**
     * The caption shown in the filter bar, for example the text built in onProductCountReady;
     * setupFilterDesignerCard keeps the old value when it is given null.
     */
    private String mFilterResult;
    private String mFilterOptionUrl;
    private View mInProgressView;
    private ProgressBar mPbLoading;
    private UserFavoriteProvider mUserFavoriteProvider;
    private Bundle mSelectedFilters;
    private View mRootView;
    /**
     * add two field to get the current visible item and compare the item after
     * scroll state changed
     */
    private int mTempVisibleItem;
    private Product mShareProduct;
    /** The selectd item Shareopions */
    private ShareOptions shareOptions;
    /**
     * Created per shared product in onShareProduct and reused by the context menu callbacks and
     * onActivityResult until the next share replaces it.
     */
    private ShareActionHelper mShareAcitonHelper;
    private Typeface tfOsloLight;
    private Typeface tfGeorgia;
    /**
     * Filter row inside the list header; shown once a filter caption is available and hidden again
     * by clearFilter.
     */
    private View headerFilter;
    private int mShowViewInfoType;
    private View descriptionFrame;
    private View header;
    /**
     * Number of products matching the current filters, from onProductCountReady or forced by
     * onDesignerProfileDataReady. Any value above 0 makes the scroll listener use the filtered
     * rule for showing the bottom spinner.
     */
    private int mFilterCount;
    /**
     * Latched true by onDataChanged once the adapter reports the last product; only clearFilter
     * sets it back to false. It stops the bottom spinner and the tripled root height in
     * resetLayoutHeight.
     */
    private boolean mIsLastProduct;
    private boolean isFavoritePage;

    // event tracking string for find button calls
    private String mEventTrackType;

    //counting the wedding dress product displayed
    Map<Integer, Integer> mMapDressCount;
    /**
     * mMapSize is the map size seen on the previous scroll callback, or -1 when the map was empty,
     * and mPrePosition is the previous first visible position. Both are seeded from the
     * application on attach, so counting carries on across fragment instances.
     */
    int mMapSize;
    int mPrePosition;

    /*
    * This interface is used for calling
    * the counting method for Wedding Dress product
    * when the list is scrolling
    *
    * */
    public static interface DressImpressionListener {
        /**
         * Fired by countWeddingDress each time the number of distinct first-visible positions
         * changes while a wedding dress list scrolls.
         */
        void onChangeDressImpression();
    }

    /**
     * Subclasses that return false get no left action bar button (NullButton) instead of the back
     * button.
     */
    protected boolean isFilterEnabled() {
        return true;
    }

    /**
     * Set the product type
     *
     * @param productType
     *            product type
     */
    public void setProductType(ProductType productType) {
        mProductType = productType;
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        super.onLookBookAttach(activity);
        mAbstractProductFragment = this;

        // The counters and the map come from the application object, and countWeddingDress writes
        // into whatever map getDressCountMap returns.
        mPrePosition = LookBookApplication.getInstance().getDresscount();
        mMapSize = LookBookApplication.getInstance().getDressMapSize();
        mMapDressCount = LookBookApplication.getInstance().getDressCountMap();

        // Computed once here. When true, reaching the bottom of the list never shows the loading
        // spinner.
        isFavoritePage = this instanceof ShopFavoriteProductFragment;
    }

    /**
     * Set up the product list adapter and the user favorite provider
     */
    private void setupProductListAdapter() {
        MainActivity activity = getMainActivity();
        // Throws instead of continuing, because the adapter, the favorites provider and the
        // profile listener registration all need the MainActivity.
        if (activity == null) {
            throw new IllegalArgumentException("activity arguments on setupProductListAdapter");
        }

        // Goes through the overridable factory below, whose default version calls
        // mProductType.getEventTrackType(), so the product type has to be set before this runs, as
        // onCreateView does.
        mProductListAdapter = getProductListAdapter(activity, LookBookApplication.getUserProfile(),
                getChildFragmentManager());
        mProductListAdapter.setUiThread(this);
        mProductListAdapter.setOnDataChangedListener(mOnDataChangedListener);

        mUserFavoriteProvider = new UserFavoriteProvider(activity, LookBookApplication.getUserProfile());
        mUserFavoriteProvider.setOnUserProfileChangeListener(this);
        // The adapter hears profile changes directly from the activity, while this fragment hears
        // them through the favorites provider.
        activity.addOnUserProfileChangeListener(mProductListAdapter);
    }

    /**
     * Method to refresh list if necessary
     */
    public void refreshList() {
        // Reloads only when the adapter exists and holds no rows, and the provider's current task
        // exists and is not running (pending or finished). Resetting mTempVisibleItem lets
        // onPreExecute show the footer progress view for this load.
        if (mProductListAdapter != null && mProductListAdapter.getCount() == 0) {
            ProductProvider productProvider = (ProductProvider) mProductListAdapter.getCurrentProductCursor();
            if (productProvider.getCurrentTask() != null
                    && productProvider.getCurrentTask().getStatus() != AsyncTask.Status.RUNNING) {
                mTempVisibleItem = 0;
                mProductListAdapter.startToLoadData();
            }
        }
    }

    @Override
    public void onSelectProductCarousel(Product product) {
        // Opens the product detail screen in the info-view-on-carousel mode at index 0, passing
        // whether filters are active and no favorite toggle listener.
        navigateToProductAnimationScreen(
                product,
                ProductAnimationFragment.BUNDLE_KEY_SHOW_INFO_VIEW_ON_CARSOUSEL,
                0,
                getFilterFlag(),
                null
        );
    }

    /** set the sharedOptions */
    @Override
    protected void onLookBookCreate(Bundle savedInstanceState) {
        super.onLookBookCreate(savedInstanceState);
        // set the ShareOptions properties true
        shareOptions = new ShareOptions();
        shareOptions.setFacabookEnabled(true);
        shareOptions.setTwitterEnabled(true);
        shareOptions.setMessagingEnabled(true);
        shareOptions.setEmailEnabled(true);
        tfOsloLight = LookBookApplication.getInstance().getTypefaceOsloLight();
        tfGeorgia = LookBookApplication.getInstance().getTypefaceGeorgia();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The product type is read through getProductType, which subclasses may override. The
        // event track type is derived from it and stays null when there is no type, which disables
        // the find-it and website events.
        mProductType = getProductType();
        mEventTrackType = mProductType != null ? mProductType.getEventTrackType() : null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new root is built only on first creation or when the adapter has no rows. Otherwise
        // the cached root is detached from its old parent, because a view can have only one parent
        // and the base class adds it again.
        if (mRootView == null || getProductListAdapter().getCount() == 0) {
            mRootView = inflater.inflate(R.layout.fragment_products, container, false);
            // Filters start empty on every rebuild; only the deep-link branch below refills them.
            mSelectedFilters = null;

            mPbLoading = (ProgressBar) mRootView.findViewById(R.id.pb_loading);
            // set the listview head of the filtered list
            mProductListView = (VListView) mRootView.findViewById(R.id.list);

            header = inflater.inflate(R.layout.item_list_header_product, mProductListView, false);
            headerFilter = header.findViewById(R.id.header_below);
            descriptionFrame = header.findViewById(R.id.description_frame);

            // Returning true marks a long press on the header as handled, so it does not reach the
            // list's context menu registration.
            header.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // Header and footer are added before setAdapter below, which older platform versions
            // require.
            mProductListView.addHeaderView(header);

            mInProgressView = inflater.inflate(R.layout.item_list_footer_product, mProductListView, false);
            // The footer starts INVISIBLE, so it keeps its space; onPreExecute makes it VISIBLE
            // and onDataChanged sets it to GONE.
            mInProgressView.setVisibility(View.INVISIBLE);
            mProductListView.addFooterView(mInProgressView);

            setupProductListAdapter();

            mProductListView.setAdapter(mProductListAdapter);
            mProductListAdapter.setUiThread(this);

            mUserFavoriteProvider = new UserFavoriteProvider(getActivity(), LookBookApplication.getUserProfile());
            mUserFavoriteProvider.setOnUserProfileChangeListener(this);
            getMainActivity().addOnUserProfileChangeListener(mProductListAdapter);
            // Long presses on rows then call onCreateContextMenu, which only adds items once
            // onShareProduct has created a share helper.
            registerForContextMenu(mProductListView);

            mProductListView.setOnScrollListener(onEventCheckScrollListener);
            // Add view height
            setViewHeight(10000);
            // loading the definite screen by the deep link
            Bundle arguments = getArguments();
            // Deep-link path, which ProductCollectionFragment never uses. For example, a products
            // string of {"filters":{"designer_id":"42","color":"ivory"}} yields two string entries
            // in mSelectedFilters.
            if (arguments != null && !(this instanceof ProductCollectionFragment)) {
                Bundle filterBundle = arguments.getBundle(ARGUMENTS_FILTER_BUNDLE);
                if (filterBundle != null) {
                    if (mSelectedFilters == null) {
                        mSelectedFilters = new Bundle();
                    } else {
                        mSelectedFilters.clear();
                    }
                    // the dish help to save the relation of filter param key &
                    // value
                    String productBundle = filterBundle.getString(PRODUCT_KEY);
                    if (productBundle != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(productBundle);
                            JSONObject filtersObj = jsonObj.has(FILTERS_KEY) ?
                                    jsonObj.optJSONObject(FILTERS_KEY) :
                                    null;
                            if (filtersObj != null) {
                                Iterator filterIterator = filtersObj.keys();
                                while (filterIterator.hasNext()) {
                                    String key = (String) filterIterator.next();
                                    mSelectedFilters.putString(key, filtersObj.getString(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With seeded filters, the adapter receives them and this fragment as its
                    // filter listener. The matching count goes to mOnProductCountListener, and the
                    // designer profile goes to the lazily built category listener, which fills the
                    // description. startToLoadData is not called below in this case.
                    if (!mSelectedFilters.isEmpty()) {
                        isFromPushNotification = true;
                        mProductListAdapter.setOnProductFilterListener(this);
                        mProductListAdapter.setFilters(mSelectedFilters);
                        ProductFilterProvider productFilterProvider = ProductFilterProvider
                                .getProductFilterProvider(getActivity(), LookBookApplication.getUserProfile(),
                                        getProductType());
                        productFilterProvider.setOnProductCountListener(mOnProductCountListener);
                        productFilterProvider.getProductCount(mSelectedFilters);
                        ProductFilterCategoryProvider productFilterCategoryProvider = ProductFilterCategoryProvider
                                .getProductFilterCategoryProvider(getActivity(), getProductType());
                        productFilterCategoryProvider.setOnProductFilterCategoryLoadListener(getOnProductFilterCategoryLoadListener());
                        productFilterCategoryProvider.loadDesignerProfile();
                    }
                } else {
                    isFromPushNotification = false;
                }
            } else {
                isFromPushNotification = false;
            }
            // A normal load starts immediately only when no deep-link filters were applied.
            if(!isFromPushNotification){
                mProductListAdapter.startToLoadData();
            }
        } else {
            ViewGroup vp = (ViewGroup) mRootView.getParent();
            vp.removeView(mRootView);
        }
        // Setting any click listener makes the root clickable, so taps on its empty areas are
        // consumed by the root instead of reaching views behind it.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //empty the method for the listener to filter the information
            }
        });
        return mRootView;
    }

    /**
     * Set during view creation. When true, the header card shows the caption and description
     * delivered by the count and category listeners instead of those passed to refreshData.
     */
    private boolean isFromPushNotification = false;

    private ProductFilterCategoryProvider.OnProductFilterCategoryLoadListener mOnProductFilterCategoryLoadListener;

    /**
     * Built once and reused for every profile request. Only the designer profile callback does
     * anything; other category data is ignored.
     */
    private ProductFilterCategoryProvider.OnProductFilterCategoryLoadListener getOnProductFilterCategoryLoadListener(){
        if(mOnProductFilterCategoryLoadListener == null){
            mOnProductFilterCategoryLoadListener = new ProductFilterCategoryProvider.OnProductFilterCategoryLoadListener() {
                @Override
                public void onOtherFilterCategoriesDataReady(List<FilterCategory> filterCategories) {
                }

                @Override
                public void onDesignerProfileDataReady(FilterCategory.FilterOption[] designerProfileOptions) {
                    // Acts only when options arrived, filters are set and a designer id filter is
                    // present. If no option key matches, desc stays null and
                    // handleDesignerDescription only rewires the buttons without changing any
                    // visibility.
                    if(designerProfileOptions != null && designerProfileOptions.length > 0 && !isFilterEmpty()){
                        String designerId = mSelectedFilters.getString(ARGUMENTS_DESIGNER_ID);
                        if(!TextUtils.isEmpty(designerId)){
                            String desc = null;
                            for(FilterCategory.FilterOption filterOption : designerProfileOptions){
                                if(designerId.equalsIgnoreCase(filterOption.getKey())){
                                    desc = filterOption.getDescription();
                                    break;
                                }
                            }
                            handleDesignerDescription(desc);
                        }
                    }
                }
            };
        }
        return mOnProductFilterCategoryLoadListener;
    }

    /**
     * Three cases. A null description leaves every visibility as it is. The literal text "null" or
     * a blank string hides the text, both buttons and the info line and shows bottom_info. Any
     * other text is shown clipped with the expand button visible and bottom_info hidden. Each call
     * installs new button listeners that replace earlier ones.
     */
    private void handleDesignerDescription(String desc){
        final TextView designerContent = (TextView) descriptionFrame
                .findViewById(R.id.description_frame_description);
        final TextView designerExpend = (TextView) descriptionFrame
                .findViewById(R.id.description_frame_expend);
        final TextView designerCollpase = (TextView) descriptionFrame
                .findViewById(R.id.description_frame_collpase);
        final View infobottom = header.findViewById(R.id.bottom_info);
        designerExpend.setTypeface(tfOsloLight);
        designerCollpase.setTypeface(tfOsloLight);
        if (desc != null) {
            if ("null".equals(desc) || "".equals(desc.trim())) {
                designerContent.setVisibility(View.GONE);
                designerExpend.setVisibility(View.GONE);
                designerCollpase.setVisibility(View.GONE);

                descriptionFrame.findViewById(R.id.info_line).setVisibility(View.GONE);

                infobottom.setVisibility(View.VISIBLE);
            } else {
                designerContent.setVisibility(View.VISIBLE);
                designerExpend.setVisibility(View.VISIBLE);
                designerCollpase.setVisibility(View.GONE);

                descriptionFrame.findViewById(R.id.info_line).setVisibility(View.VISIBLE);

                infobottom.setVisibility(View.GONE);
            }
            designerContent.setTypeface(LookBookApplication.getInstance()
                    .getTypefaceRobotoLight());
            designerContent.setText(desc);
            // The collapsed form is two lines ending in an ellipsis; the collapse listener below
            // restores exactly this form.
            designerContent.setLines(2);
            designerContent.setEllipsize(TextUtils.TruncateAt.END);
        }
        /** listener for the find frame expend button */
        designerExpend.setClickable(true);
        // Expanding removes the ellipsis and single-line mode, then swaps which of the two buttons
        // is visible.
        designerExpend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                designerContent.setEllipsize(null);
                designerContent.setSingleLine(false);
                designerExpend.setVisibility(View.GONE);
                designerCollpase.setVisibility(View.VISIBLE);
            }
        });

        /** listener for the find frame collapse button */
        designerCollpase.setClickable(true);
        designerCollpase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                designerContent.setEllipsize(TextUtils.TruncateAt.END);
                designerContent.setLines(2);
                designerExpend.setVisibility(View.VISIBLE);
                designerCollpase.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ProductListAdapter getProductListAdapter() {
        return mProductListAdapter;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return isFilterEnabled() ? ActionBarLeftButtonType.BackButton : ActionBarLeftButtonType.NullButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.textButton;
    }

    @Override
    protected void onActionBarLeftButtonClick(View view) {
        // Only a TextView click counts. The ad is reset before leaving, and the filter screen
        // receives the current type, filters, caption and option URL so it can show the present
        // selection.
        if (view instanceof TextView) {
            if(getListAdapter() != null){
                getListAdapter().resetAd(true);
            }
            navigateToProductFilterScreen(
                    mProductType,
                    getSelectedFilters(),
                    getResultCount(),
                    getFilterOptionUrl()
            );
        }
    }

    protected String getFilterOptionUrl(){
        return mFilterOptionUrl;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    private boolean isFilterEmpty() {
        // A null bundle and an empty bundle both mean no filters are active.
        return mSelectedFilters == null || mSelectedFilters.isEmpty();
    }

    /**
     * To increase the size of the list to make the activty
     */
    private void resetLayoutHeight() {
        // rootHeight is the display height minus the top of the visible frame. For example, 1920 -
        // 75 = 1845. With the spinner enabled, no filters and more products to come, the root
        // becomes 5535 tall (1845 * 3), or stays 1845 for TuxedosFragment; in every other case it
        // is 1845.
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = LookBookApplication.getInstance().getDisplayHeight() - rect.top;
        if (rootHeight > 0 && isSpinnerEnabled() && isFilterEmpty() && !mIsLastProduct) {
            if (this instanceof TuxedosFragment) {
                mRootView.getLayoutParams().height = rootHeight;
            } else {
                mRootView.getLayoutParams().height = rootHeight * 3;
            }
        } else {
            mRootView.getLayoutParams().height = rootHeight;
        }

        int spinnerHeight = getResources().getDimensionPixelSize(R.dimen.listview_header_height);
        // Places the spinner one and a half header heights above the bottom of the visible area.
        // The expression is evaluated as (3 * h) / 2, so with h = 100 the margin is 1845 - 150 =
        // 1695.
        int topMargin = LookBookApplication.getInstance().getDisplayHeight() - rect.top - 3 * spinnerHeight / 2;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mPbLoading
                .getLayoutParams();
        param.topMargin = topMargin;
    }

    /**
     * Lets a subclass decide whether the tall root layout in resetLayoutHeight applies.
     */
    protected abstract boolean isSpinnerEnabled();

    @Override
    public void onResume() {
        super.onResume();
        // The height is recomputed on every resume because filters and the last-product flag may
        // have changed while the fragment was hidden. The clear button lives in mContentView,
        // provided by the base class.
        resetLayoutHeight();
        /** to set the onClick for the filter remove screen */
        ImageView clear = (ImageView) mContentView.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearFilter();
                resetLayoutHeight();
                LookBookEvent.getFilterResetEvent().track();
            }
        });
    }

    /**
     * Event handling for the filter is clicked
     */
    @SuppressWarnings("deprecation")
    private void clearFilter() {
        // Resets the impression index, filter count and last-product flag and clears the page
        // record. The filter bundle is emptied in place, the adapter's filters and filter listener
        // are detached, the caption is dropped, and the filter bar, designer frame and bottom info
        // are hidden before the scroll listener and touch handling are reattached.
        mTempVisibleItem = 0;
        mFilterCount = 0;
        mIsLastProduct = false;
        getPageSeletedRecord().clear();
        if (!isFilterEmpty()) {
            mSelectedFilters.clear();
        }
        mProductListAdapter.setFilters(null);
        mProductListAdapter.setOnProductFilterListener(null);
        setResultCount(null);
        mContentView.setVisibility(View.GONE);
        headerFilter.setVisibility(View.GONE);
        descriptionFrame.setVisibility(View.GONE);
        header.findViewById(R.id.bottom_info).setVisibility(View.GONE);
        mProductListView.setOnScrollListener(onEventCheckScrollListener);
        setOnTouch();
    }

    /**
     * Map shared with the adapter through setViewPageSeletedRecord and cleared by clearFilter;
     * each subclass provides its own.
     */
    protected abstract Map<String, Integer> getPageSeletedRecord();

    @Override
    public String getTransactionTag() {
        return null;
    }

    public String getFindShopScope() {
        return null;
    }

    protected ProductType getBaseProductType() {
        return null;
    }

    protected void navigateToPreviousScreenFromProductList() {
        // Detaches this fragment first, so getCurrentFragment returns the screen underneath, which
        // then refreshes its tab bar and shows its recommendation dialog.
        BaseFragmentManager fragmentManager = getBaseFragmentManager();
        fragmentManager.detachFragment(this);
        LookBookFragment fragment = fragmentManager.getCurrentFragment();
        if (fragment != null) {
            fragment.refreshTabBarEnabled();
            fragment.showRecommendationMessageDialog();
        }
    }

    @Override
    protected ShareOptions getShareOptions() {
        return shareOptions;
    }

    public abstract String getAdKey();

    public abstract String getAdType();

    @Override
    protected int getLayoutResourceId() {
        return R.id.products_layout;
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.content_product;
    }

    protected Bundle getSelectedFilters() {
        return mSelectedFilters;
    }

    protected String getResultCount() {
        return mFilterResult;
    }

    protected void setResultCount(String count) {
        mFilterResult = count;
    }

    @Override
    public void onShowProductInfo(Product product) {
        if(mProductListAdapter != null) {
            mProductListAdapter.resetAd(true);
        }
    }

    protected void setShowInfoViewtype(int type) {
        mShowViewInfoType = type;
    }

    @Override
    public void onFindShop(final Product product) {
        // The lookup is keyed by this product with a fixed limit of 50; the product id sent to the
        // shop service comes from ShopsProvider.getProductIdParam.
        OnRequestFindShopsListener findShopsListener = new OnRequestFindShopsListener() {

            @Override
            public int getLimit() {
                return 50;
            }

            @Override
            public Product getProduct() {
                return product;
            }

            @Override
            public String getProductId() {
                return ShopsProvider.getProductIdParam(product);
            }
        };
        findShopsListener.setSource("map view from dress card");
        navigateToFindBridalShopsScreen(findShopsListener);

    }

    @Override
    public void onAddProductFavorite(SearchableItem item, ProgressBar progressBar,
            UserFavoriteProvider.AddFavoritesSuccessListener addFavoriteSuccessListener) {
        // The item is cast to Product, so only products are expected here. isFavoriteChanged is
        // set once the request is sent, whatever its outcome.
        Product product = (Product) item;
        LookBookEvent.getAddToFavoriteEvent(product, ADD_TO_FAVORITES_FROM_RESULTS).track();
        executeAddFavoriteRequest(product, progressBar, addFavoriteSuccessListener);
        isFavoriteChanged = true;
    }

    /**
     * Execute user favorite add action Javadoc for method
     *
     * @param product
     *            the item for adding
     * @param progressBar
     *            the progressBar on current view
     * @param addFavoriteSuccessListener
     *            listener return when the addFavorite finish
     */
    protected void executeAddFavoriteRequest(Product product, ProgressBar progressBar,
            UserFavoriteProvider.AddFavoritesSuccessListener addFavoriteSuccessListener) {
        // Goes through getUserFavoriteProvider so subclasses can supply another provider. The
        // success listener is set before addFavorite so it is in place when the request completes.
        UserFavoriteProvider userFavorite = getUserFavoriteProvider();
        userFavorite.setAddFavoritesSuccessListener(addFavoriteSuccessListener);
        userFavorite.addFavorite(product, progressBar);
    }

    /**
     * Get UserFavoriteProvider object
     *
     * @return the UserFavoriteProvider object inited when
     *         the product list is set up
     */
    protected UserFavoriteProvider getUserFavoriteProvider() {
        return mUserFavoriteProvider;
    }

    @Override
    public void onRemoveProductFavorite(SearchableItem product, ProgressBar progressBar) {
        Product product_favorite = (Product) product;
        LookBookEvent.getRemoveFromFavoriteEvent(product_favorite).track();
        executeRemoveFavoritesRequest(product_favorite, progressBar);
        isFavoriteChanged = true;
    }

    /**
     * Execute remove user favorite action Javadoc for method
     *
     * @param product
     *            the removed item
     * @param progressBar
     *            the progressBar for current view
     */
    protected void executeRemoveFavoritesRequest(Product product, ProgressBar progressBar) {
        // Without a signed-in profile nothing is sent, though the caller still marks
        // isFavoriteChanged.
        if (LookBookApplication.getUserProfile() != null) {
            mUserFavoriteProvider.removeFavoriteWithNewAPI(product, progressBar);
        }
    }

    @Override
    public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
        if (mInProgressView != null) {
            // The footer indicator appears only when no impression has been recorded yet, for
            // example on the first load or after a filter reset.
            if (mTempVisibleItem == 0) {
                mInProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNoUser(SearchableItem product, ProgressBar pb, FavoriteActionListener listener) {
        // Packs the pending favorite action (item, its progress bar and its listener) so the
        // join/login screen can finish it after sign-in.
        FavoriteDataObject data = new FavoriteDataObject();
        data.setObject(product);
        data.setProgressBar(pb);
        data.setType(FavoriteDataObject.PRODUCT_TYPE);
        data.setListener(listener);
        getMainActivity().navigateToPromptJoinLoginFragment(data);
    }

    @Override
    public void onBuyIt(Product product) {
        navigateToBuyItFragment(product);
    }

    @Override
    public void onPostExecute() {
        // do nothing
    }

    @Override
    public void refreshData(Object... params) {
        // The params are passed on as setupFilterDesignerCard expects: a Bundle of filters at
        // index 0, then caption, description, URL, name and id, and an optional boolean. Index 0
        // is always read; indices 1 to 5 are read only when the filters are non-empty.
        super.refreshData();
        if (mContentView != null) {
            mEventTrackType = mProductType != null ? mProductType.getEventTrackType() : null;
            setupFilterDesignerCard(params);
            mProductListView.setOnScrollListener(onEventCheckScrollListener);
        }
    }

    private ProductListAdapter.OnDataChangedListener mOnDataChangedListener = new ProductListAdapter.OnDataChangedListener() {
        // Keeps repeated load failures from stacking dialogs. It is cleared by OK or by
        // cancelling, so the next failure after that can show a dialog again.
        private boolean isShowErrorDialog;

        @Override
        public void onDataChanged(boolean isLastProduct) {
            // Refreshes the rows, then hides both the footer indicator and the bottom spinner,
            // whichever one was showing.
            if (mProductListAdapter != null) {
                mProductListAdapter.notifyDataSetChanged();
            }
            if (mInProgressView != null) {
                if (mInProgressView.getVisibility() == View.VISIBLE) {
                    mInProgressView.setVisibility(View.GONE);
                }
            }
            if (mPbLoading != null) {
                mPbLoading.setVisibility(View.GONE);
            }
            // Only a true value is stored, so the flag stays latched until clearFilter resets it.
            if (isLastProduct) {
                mIsLastProduct = isLastProduct;
            }
        }

        @Override
        public void onDataFailed() {
            // Failures that arrive while the fragment has no activity are dropped without a
            // dialog.
            if (getActivity() != null) {
                if (!isShowErrorDialog) {
                    isShowErrorDialog = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setTitle("Whoops!");
                    builder.setMessage(getResources().getString(R.string.network_not_available));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isShowErrorDialog = false;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            isShowErrorDialog = false;
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Tracks the category selection screen as the destination, then detaches this fragment.
        LookBookEvent.sentScreenTracking(CATEGORIES_VIEW_CONTROLLER);
        navigateToPreviousScreenFromProductList();
        return false;
    }

    /** Share the selected product to the other app */
    @Override
    public void onShareProduct(Product product) {
        // Nothing is shared yet: the helper is kept so the next context menu built for the list
        // and any later activity result go to this product.
        mShareProduct = product;
        mShareAcitonHelper = new ShareActionHelper(this, mShareProduct);
    }

    @Override
    public void onSelectProduct(Product product, int source,
            ProductViewBuilder.OnFavoriteToggleStatusChangesListener favoriteToggleStautsChangesListener) {
        navigateToProductAnimationScreen(
                product,
                ProductAnimationFragment.BUNDLE_KEY_SHOW_PAGER_VIEW_ON_PRODUCT_LIST,
                0,
                getFilterFlag(),
                favoriteToggleStautsChangesListener
        );
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (mShareAcitonHelper != null) {
            mShareAcitonHelper.onCreateContextMenu(getActivity(), menu, v, menuInfo);
        }
    }

    /**
     * Execute context menu item selected Javadoc for method
     *
     * @param item
     *            the context menu
     * @return boolean The return will stop the following step.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item callbacks reach every fragment in the stack, so only the top one passes the
        // item to its share helper.
        if (isTopFragmentInStack()) {
            if (mShareAcitonHelper != null) {
                mShareAcitonHelper.onMenuItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onUserProfileChange(UserProfile userProfile) {
        setUserProfile(userProfile);
    }

    @Override
    public void onUserFavoriteChange(String eTag, ArrayList<String> favoriteObjectIds,
            ArrayList<String> favoriteReferenceIds, ArrayList<String> productList) {
    }

    /**
     * Scroll listener for the record the the event
     */
    AbsListView.OnScrollListener onEventCheckScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // At idle with the last row visible (getCount includes the header and footer rows), a
            // filtered list shows the spinner while fewer rows than mFilterCount are shown. For
            // example, with count 12 and last position 11, 10 < 20 shows it but 10 < 10 does not.
            // An unfiltered list shows it until the last product. Both cases need more than three
            // rows.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!isFavoritePage) {
                            if (mFilterCount > 0) {
                                if (view.getLastVisiblePosition() - 1 < mFilterCount && view.getCount() > 3) {
                                    setPbLoading();
                                }
                            } else {
                                if (!mIsLastProduct && view.getCount() > 3) {
                                    setPbLoading();
                                }
                            }
                        }
                    }
                    // Pending carousel refreshes are applied only when scrolling stops, and never
                    // on the favorites or collection screens.
                    if (!(mAbstractProductFragment instanceof ShopFavoriteProductFragment) && !(mAbstractProductFragment instanceof ProductCollectionFragment)) {
                        notifyCarouselDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //counting wedding dress impression
            countWeddingDress(firstVisibleItem);
            // Watches the second visible child. Once its top is within half its height of the list
            // top, the item at firstVisibleItem + 1 is tracked once. For example, firstVisibleItem
            // 4 with top 120 and height 300 gives 120 <= 150, so item 5 is sent unless
            // mTempVisibleItem is already 5. getAdapter returns the header-wrapping adapter, whose
            // header and footer items are null and are skipped.
            int gridColumn = 1;
            View v = view.getChildAt(gridColumn);
            if (v != null) {
                int top = v.getTop(), height = v.getHeight();
                int firstItemNum = firstVisibleItem + gridColumn;
                if (top <= (height / 2)) {
                    if (mTempVisibleItem != firstItemNum) {
                        if (view.getAdapter().getCount() > firstItemNum) {
                            Product product = (Product) view.getAdapter().getItem(firstItemNum);
                            if (product != null) {
                                mTempVisibleItem = firstItemNum;
                                sendProductImpressionEvent(product, firstItemNum);
                            }
                        }
                    }
                }
            }
        }
    };

    private void notifyCarouselDataSetChanged() {
        // Each pending carousel position is checked against the adapter. A position is removed
        // through the iterator, which avoids a ConcurrentModificationException, only once its
        // carousel's data is ready and its builder has been notified. Positions that are not ready
        // stay for the next idle state.
        List<Integer> list = LookBookApplication.getInstance().getPendingCarousels();
        if (list != null && list.size() > 0) {
            for (Iterator<Integer> iterator = list.iterator(); iterator.hasNext();) {
                int position = iterator.next();
                Product item = (Product) mProductListAdapter.getItem(position);
                Carousel carouselItem = null;
                if (item instanceof Carousel) {
                    carouselItem = (Carousel) item;
                }
                if (carouselItem != null && carouselItem.isDataReady()) {
                    CarouselViewBuilder viewBuilder = (CarouselViewBuilder) carouselItem.getViewBuilder();
                    if (viewBuilder != null) {
                        viewBuilder.notifyDataSetChanged();
                    }
                    iterator.remove();
                }
            }
        }
    }

    private void setPbLoading() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get the wedding dress impression position and count the amount of the
     * unique position
     *
     */
    private void countWeddingDress(int firstVisibleItem) {
        // update the dress impression while scrolling the product list
        if (mProductType instanceof DressProductType.WeddingDressProductType) {
            // Counting needs both a wedding dress list and a registered listener. Each new first
            // position is stored as key and value, so the map size is the number of distinct
            // positions seen. For example, moving from 3 to 4 when the map held 5 entries makes 6
            // entries, which differs from mMapSize 5, so the listener fires. Another callback at 4
            // adds nothing and fires nothing.
            if (LookBookApplication.getInstance().getDressImpressionListener() != null) {
                if (firstVisibleItem != mPrePosition) {
                    mMapDressCount.put(firstVisibleItem, firstVisibleItem);
                }
                if (!mMapDressCount.isEmpty()) {
                    if (mMapDressCount.size() != mMapSize) {
                        LookBookApplication.getInstance().getDressImpressionListener().onChangeDressImpression();
                    }
                }

            }
        }
        // Runs for every product type, so the two counters always track the map. Storing -1 for an
        // empty map means the first stored position always counts as a change.
        mMapSize = mMapDressCount.isEmpty() ? -1 : mMapDressCount.size();
        mPrePosition = firstVisibleItem;
    }

    private boolean getFilterFlag() {
        // True whenever any filter is active; impression events and the detail screen receive it.
        return !isFilterEmpty();
    }

    public boolean isFavoriteChanged() {
        // Once an add or remove sets this to true, nothing in this class sets it back.
        return isFavoriteChanged;
    }

    // to determine whether the user had favorite something
    private boolean isFavoriteChanged = false;

    /**
     * Carousels send their own impressions through their view builder. Products with a DFP ad
     * position of 0 or more send an ad event only when the adapter has an ad type. Every other
     * product sends an impression with its own position, the filter flag, whether a non-default
     * image is shown, and whether it has an animated image URL.
     */
    private void sendProductImpressionEvent(Product product, int position) {
        if (product instanceof Carousel) {
            Carousel carousel = (Carousel) product;
            AbstractViewBuilder viewBuilder = carousel.getViewBuilder();
            if (viewBuilder != null) {
                viewBuilder.sendProductImpressionEvent();
            }
        } else {
            if (product.getDfpAdPosition() >= 0) {
                String adType = mProductListAdapter.getAdType();
                if (adType != null) {
                    LookBookEvent.getDfpAdEvent(adType, product.getDfpAdIndex()).track();
                }
            } else {
                boolean isAniamted = !TextUtils.isEmpty(product.getAnimatedImageUrl());
                LookBookEvent.getProductImpressionEvent(product.getPosition(), product, getFilterFlag(),
                        product.getDefaultImageIndex() != 0, isAniamted).track();
            }
        }
    }

    @Override
    public void onDesignerProfileDataReady(Product item) {
        if (item != null) {
            // With mFilterCount above 0, the scroll listener uses the filtered spinner rule. The
            // seven arguments pass a null caption so the current one is kept, and true as the
            // notification flag, so the caption, adapter filters and description text are left to
            // the count and category listeners.
            mFilterCount = 10; // ignore filter count
            setupFilterDesignerCard(mSelectedFilters, null, item.getDescription(), item.getDesignerWebsite(), item.getDesignerName(), item.getDesignerId(), true);
        }
    }
    private void setupFilterDesignerCard(Object... params){
        final TextView designerWebView;
        final TextView designerFindShop;
        String filterOptionDescription;
        final String filterOptionName;
        final String filterOptionId;
        boolean isNoProduct;
        mTempVisibleItem = 0;
        // params[0] replaces the filter bundle field itself, so a null or empty bundle switches
        // the fragment to its unfiltered state.
        mSelectedFilters = (Bundle) params[0];
        if (isFilterEmpty()) {
            // Clearing runs only while the filter content is visible, so repeated empty refreshes
            // do no extra work.
            if (mContentView.getVisibility() != View.GONE) {
                clearFilter();
                resetLayoutHeight();
            }
        } else {
            // reset the root view height to the visible display height
            Rect rect = new Rect();
            // A filtered list keeps the root at exactly the visible height and never uses the
            // tripled height from resetLayoutHeight.
            mRootView.getWindowVisibleDisplayFrame(rect);
            mRootView.getLayoutParams().height = LookBookApplication.getInstance()
                    .getDisplayHeight() - rect.top;

            // A caption such as "Filtered to 0 Dresses" marks an empty result, which later hides
            // the filter bar and the designer frame.
            isNoProduct = params[1] != null && params[1].toString().startsWith("Filtered to 0");
            mFilterResult = params[1] == null ? mFilterResult : (String) params[1];
            filterOptionDescription = (String) params[2];
            mFilterOptionUrl = (String) params[3];
            filterOptionName = (String) params[4];
            filterOptionId = (String) params[5];
            boolean isFromNotification = false;
            // The notification flag is optional; refreshData callers may pass only six params.
            if(params.length > 6){
                isFromNotification = (boolean) params[6];
            }
            // set the values of the filter tip and clear button
            TextView filteredCount = (TextView) mContentView
                    .findViewById(R.id.filted_message);
            filteredCount.setTypeface(tfOsloLight);
            // set tital of the designer frame
            TextView designerTitle = (TextView) descriptionFrame
                    .findViewById(R.id.description_frame_title);
            if (filterOptionName != null) {
                designerTitle.setTypeface(tfGeorgia);
                designerTitle.setText(filterOptionName);
            }
            designerFindShop = (TextView) descriptionFrame
                    .findViewById(R.id.description_frame_findshop);
            // Accessories have no shop finder, so the find-shop button is hidden for that
            // subclass.
            if (this instanceof AccessoriesFragment) {
                designerFindShop.setVisibility(android.view.View.GONE);
            }
            designerWebView = (TextView) descriptionFrame
                    .findViewById(R.id.description_frame_webview);
            /**
             * listener for the find shop button in the designer frame to jump
             * to findshop fragment
             */
            final View infobottom = header.findViewById(R.id.bottom_info);
            designerFindShop.setClickable(true);
            // The name and id are fixed when the card is built, while getDesignerPath reads
            // mFilterOptionUrl at click time. getDesignerType dereferences getBaseProductType(),
            // which returns null unless a subclass overrides it.
            designerFindShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnRequestFindShopsListener findShopsListener = new OnRequestFindShopsListener() {

                        @Override
                        public int getLimit() {
                            return 50;
                        }
                        @Override
                        public String getDesignerId() {
                            return filterOptionId;
                        }
                        @Override
                        public String getDesignerType() {
                            return getBaseProductType().getEventTrackType();
                        }
                        @Override
                        public String getDesignerName() {
                            return filterOptionName;
                        }
                        @Override
                        public String getDesignerPath() {
                            return mFilterOptionUrl;
                        }
                    };
                    findShopsListener.setSource("map view from dress card");
                    navigateToFindBridalShopsScreen(findShopsListener);
                    if(mEventTrackType != null){
                        LookBookEvent.getFindItEvent(mEventTrackType, filterOptionName).track();
                    }
                }
            });
            // hide the website button when the url is blank
            if (mFilterOptionUrl != null
                    && mFilterOptionUrl.equals(" ")) {
                designerWebView.setVisibility(View.GONE);
            } else {
                designerWebView.setVisibility(View.VISIBLE);
            }
            // listener for the web button
            designerWebView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mFilterOptionUrl != null
                            && !mFilterOptionUrl.equals(" ")) {
                        navigateToBridalShopWebsite(mFilterOptionUrl);
                        if(mEventTrackType != null){
                            LookBookEvent.getVendorWebViewEvent(mEventTrackType, filterOptionName).track();
                        }
                    }
                }
            });
            designerFindShop.setTypeface(tfOsloLight);
            designerWebView.setTypeface(tfOsloLight);
            // On the notification path the caption, adapter filters and description are left as
            // they are, since onProductCountReady and the designer profile listener set them.
            if(!isFromNotification){
                filteredCount.setText(mFilterResult);
                mProductListAdapter.setFilters(mSelectedFilters);
                handleDesignerDescription(filterOptionDescription);
            }
            mHeaderLayout.setVisibility(View.VISIBLE);
            if (mSelectedFilters == null || mSelectedFilters.isEmpty() || isNoProduct) {
                mContentView.setVisibility(View.VISIBLE);
                headerFilter.setVisibility(View.GONE);
                descriptionFrame.setVisibility(View.GONE);
                infobottom.setVisibility(View.GONE);
            } else {
                mContentView.setVisibility(View.VISIBLE);
                headerFilter.setVisibility(View.VISIBLE);
                // The designer frame appears only when the filters include a designer id; other
                // filters show just the caption row.
                if (!mSelectedFilters
                        .containsKey(ARGUMENTS_DESIGNER_ID)) {
                    descriptionFrame.setVisibility(View.GONE);
                } else {
                    descriptionFrame.setVisibility(View.VISIBLE);
                }
            }
            if(mFilterResult != null && mFilterResult.startsWith("5000")){
                mContentView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Formats the caption from the count. For example, for a count of 12 with the default "%s
     * Dresses" pattern and a label L, the text is "L 12 Dresses". The text is kept in
     * mFilterResult so later refreshes and the filter screen reuse it.
     */
    private ProductFilterProvider.OnProductCountListener mOnProductCountListener = new ProductFilterProvider.OnProductCountListener() {

        @Override
        public void onProductCountReady(int filterCount) {
            if (getActivity() == null) {
                return;
            }
            // set the values of the filter tip and clear button
            mFilterCount = filterCount;
            TextView filteredCount = (TextView) mContentView
                    .findViewById(R.id.filted_message);
            filteredCount.setTypeface(tfOsloLight);
            // A count arriving after the fragment is detached is ignored above, so getActivity()
            // is attached here.
            Resources resource = getActivity()
                    .getResources();

            String filterResult = String.format("%s %s",resource
                            .getString(R.string.label_caption_filtered_to),
                    String.format(getProductType() != null ? getProductType().getFilterResultName(getMainActivity()) : "%s Dresses", filterCount));

            filteredCount.setText(filterResult);
            mFilterResult = filterResult;
            mContentView.setVisibility(View.VISIBLE);
            headerFilter.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returns the same adapter as getProductListAdapter(); callers here null-check it because
     * resetAdapter can clear it.
     */
    public ProductListAdapter getListAdapter() {
        return mProductListAdapter;
    }

    @Override
    public void resetAdapter() {
        // Dropping the cached root and adapter forces the next onLookBookCreateView to build both
        // again and reload from scratch.
        setParentView(null);
        mRootView = null;
        mProductListAdapter = null;
    }

    protected ProductListAdapter getProductListAdapter(Context context, UserProfile userProfile,
            FragmentManager fragmentManager) {
        // The provider is created on demand with this fragment as its listener. It reads
        // mProductType when getProductCursor is called, so it sees the type current at that time.
        ProductListAdapter productListAdapter = new ProductListAdapter(context, userProfile, fragmentManager, this,
                this) {

            @Override
            public ProductProvider getProductCursor(UserProfile userProfile) {
                return ProductProvider.getProductProvider(getContext(), LookBookApplication.getUserProfile(), this,
                        mAbstractProductFragment, mProductType);
            }
        };
        // Ads are always on; the ad type is the product type's event track type and the ad key
        // comes from the subclass.
        productListAdapter.setViewPageSeletedRecord(getPageSeletedRecord());
        productListAdapter.setAdvertisingOn(true);
        productListAdapter.setAdType(mProductType.getEventTrackType());
        productListAdapter.setAdKey(getAdKey());
        return productListAdapter;
    }

    @Override
    public ProductType getProductType() {
        return mProductType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the share flow go to the helper of the most recent share, if any.
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareAcitonHelper != null) {
            mShareAcitonHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
