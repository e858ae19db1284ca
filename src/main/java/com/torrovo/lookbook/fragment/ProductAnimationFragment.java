/*
 * Shows one product's detail card: an image pager with the animation placed on its last page,
 * attribute rows, a price breakdown dialog, favorite and share buttons, and a short list of nearby
 * shops. getProductFragment stores the product and display mode in the arguments. onLookBookAttach
 * then reads the product, builds the share helper and the shop provider, and calls refreshData,
 * which starts the shop request. onLookBookCreateView inflates the layout, reads the arguments
 * again and binds every view. Shop results come back through onResponseFindShopsListener, which
 * fills views bound during view creation. The static listener fields are shared by every instance
 * and are replaced on each factory call.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lbapp.utils.LocationUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.findshop.FindShopsAdapter;
import com.torrovo.lookbook.findshop.FindShopsProvider;
import com.torrovo.lookbook.findshop.OnRequestFindShopsListener;
import com.torrovo.lookbook.findshop.OnResponseFindShopsListener;
import com.torrovo.lookbook.findshop.ShopsProvider;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.listener.OnViewPageChangeListener;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.FindShopsModel;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.utils.FavoriteActionHelper;
import com.torrovo.lookbook.utils.ShareActionHelper;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.CirclePageIndicator;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.FixedViewPager;
import com.torrovo.lookbook.widget.ImagePagerAdapter;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.ProductViewBuilder;
import com.torrovo.lookbook.widget.TopOfInfoScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for product list, profile, logout and shop adapter callbacks, so helpers
 * such as FavoriteActionHelper and FindShopsAdapter call back into this fragment. Several of the
 * product list callbacks are left empty because this card never raises them.
 */
public class ProductAnimationFragment extends LookBookFragment implements ProductListAdapter.OnProductViewListener, OnUserProfileChangeListener,
        UserFavoriteProvider.OnUserLogoutToFavoriteListener, FindShopsAdapter.OnShopListener{

    /**
     * Argument keys written by getProductFragment and read back in onLookBookCreateView.
     * BUNDLE_KEY_IS_INFO_VISIBLE holds one of the integer mode codes below, not a boolean.
     */
    private static final String BUNDLE_KEY_PRODUCT = "dress";
    private static final String BUNDLE_KEY_IS_INFO_VISIBLE = "dress_key_is_info_visible";
    private static final String BUNDLE_KEY_PRODUCT_TYPE = "dressType";
    private static final String BUNDLE_SELECTED = "selected";
    private static final String BUNDLE_KEY_FILTER_RESULT = "filterResult";

    private static final String CATEGORY_EVENT_PARAM_RECOMMENDATION = "recommendations";
    private static final String CATEGORY_EVENT_PARAM_FAVORITES = "favorites";

    private static final String PRODUCTCARD_VIEW_CONTROLLER = "Product Details Page";
    private static final String VENDOR_IMPRESSION_SOURCE_PRODUCTCARD = "dress card";
    private static final String PRODUCT_ACCESSORIES_BUY_IT_SOURCE_FROM_DETAILS = "detail";

    /**
     * Display mode codes passed as the factory's _type. In this class, only 2 (static image, no
     * favorite or share wiring), 4 and 6 (analytics category override in
     * sendClickThroughVendorEvent) change behavior.
     */
    public static final int BUNDLE_KEY_SHOW_PAGER_VIEW_ON_PRODUCT_LIST = 1;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_PRODUCT_LIST = 2;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_SEARCH_LIST = 3;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_FAVORITES_LIST = 4;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_CARSOUSEL = 5;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_RECOMMENDATION = 6;

    /**
     * Holds the mode code from the arguments and stays 0 until onLookBookCreateView reads it.
     * selected is the pager page to open first.
     */
    private int type = 0;
    private int selected = 0;
    private Context mContext;

    private FixedViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;
    private ImageView mBtnFavoriteToggle;
    private ImageView mBtnShare;
    private ImageView dressImage;
    private Button mBtnSeeAllSalons;
    private TopOfInfoScrollView mScrollView;
    private TextView mTvDressName;
    private TextView mTvPriceEstimate;
    private TextView mTvLabelFindit;
    private FrameLayout viewPagerLayout;
    private TextView tv_location;
    private TextView tv_close_location;
    private TextView tv_nofound_tips;
    private TextView tv_viewDesigner;
    private RelativeLayout rl_location;
    private ListView mShopProfileList;

    private Location mLocation;
    private Product mProduct;

    /**
     * These are static, so every instance uses whatever the most recent getProductFragment call
     * passed in, including null. Opening a second card replaces the listeners the first card
     * reports to.
     */
    private static ProductViewBuilder.OnFavoriteToggleStatusChangesListener mOnFavoriteToggleStatusChangesListener = null;
    private static OnRecommendationChangeListener mOnRecommendationChangeListener = null;

    private Typeface mCaptionTypeface;
    private Typeface mValueTypeface;
    private Typeface mHeaderTypeface;

    private ShareActionHelper mShareActionHelper;

    /**
     * Timestamp of the last accepted share click. A click is accepted only when more than
     * MIN_CLICK_INTERVAL milliseconds of uptime have passed since then.
     */
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 1500 ;
    private Handler mHandler = new Handler();

    private String mLocationName = null;
    private LatLng latLngToFindShop = null;
    private String mProductType;
    private UserFavoriteProvider mUserFavoriteProvider;

    private boolean mIsRingPage = false;

    private FindShopsAdapter mFindShopsAdapter;
    private FindShopsProvider mFindShopsProvider;
    private String eventCategoryType;
    private boolean isNeedTab = false;

    private int mFragmentId;
    private View mAnimationWebView = null;
    private View mRootView;
    private boolean mFilterResultFlag;//Only analytics use.
    private boolean mIsDefaultImpressionTrack = true;
    /**
     * Records which of the first three shop rows have already sent an impression event, keyed "0",
     * "1" and "2", so each row is tracked at most once per fragment instance.
     */
    private Map<String,String> mVenderImpressionRecords = new HashMap<>();

    /**
     * Receives the shop search lifecycle from FindShopsProvider. onPreLoad clears the shop area
     * and onLoadDone repopulates it from the returned model.
     */
    private OnResponseFindShopsListener onResponseFindShopsListener = new OnResponseFindShopsListener() {
        @Override
        public void onPreLoad() {
            // mShopProfileList is bound only in onLookBookCreateView, so a load that starts before
            // the view exists leaves the views untouched.
            if(mShopProfileList != null){
                tv_location.setText("");
                tv_location.setVisibility(View.GONE);
                tv_nofound_tips.setText("");
                tv_nofound_tips.setVisibility(View.GONE);
                tv_viewDesigner.setVisibility(View.GONE);
                tv_close_location.setVisibility(View.GONE);
                mShopProfileList.setVisibility(View.GONE);
                mBtnSeeAllSalons.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadDone(FindShopsModel findShopsModel) {
            // Collects at most one message for tv_nofound_tips. It is set either when the nearest
            // result is too far away or when no shops came back, and the tips view is shown only
            // if it is non-null.
            String error = null;
            if(findShopsModel != null){
                Location location = findShopsModel.getLocation();
                if(location != null) {
                    tv_location.setText(String.format("%s, %s", location.getCity(), location.getStateCode()));
                    tv_location.setVisibility(View.VISIBLE);
                }
                List<ShopProfile> shopProfileList = findShopsModel.getShopProfiles();
                // The product's base type is the word formatted into both "not found" messages.
                String productTypes=mProduct.getProductTypes().getBaseType();
                if(shopProfileList != null && shopProfileList.size()>0){
                    // The request limit is normally 3 (see refreshData), so the "see all" button
                    // appears only when the full three results came back. For example, 3 shops
                    // shows it and 2 shops leaves it hidden.
                    if(shopProfileList.size()>2){
                        mBtnSeeAllSalons.setVisibility(View.VISIBLE);
                    }
                    ShopProfile entity = shopProfileList.get(0);
                    // Only the first entry's distance is measured. If it is 100 or more as
                    // returned by LocationUtils.getDistanceDouble, the list still shows but a
                    // "none within 100" message is added.
                    if(location != null && location.getLatLng() != null){
                        Double dist = LocationUtils.getDistanceDouble(location.getLatLng().latitude, location.getLatLng().longitude,
                                entity.getLatitude(), entity.getLongitude());
                        if(dist>=100){
                            error = String.format(getActivity().getResources().getString(R.string.salon_no_found_within_100), productTypes);
                        }
                    }
                    mShopProfileList.setVisibility(View.VISIBLE);
                    // The list height comes from an application-wide value rather than from its
                    // content, so the ListView sits inside the scroll view at a fixed size.
                    mShopProfileList.getLayoutParams().height = LookBookApplication.getInstance().getSalonsListHeight();
                    mShopProfileList.setAdapter(mFindShopsAdapter);
                    mFindShopsAdapter.notifyDataSetChanged();
                }else{
                    // With no shops, the "none found" message is shown. The designer link is
                    // offered only when the product has a non-blank website.
                    error = String.format(getActivity().getResources().getString(R.string.salon_no_found_tips), productTypes);
                    String website = mProduct.getDesignerWebsite();
                    if(!TextUtils.isEmpty(website.trim())){
                        tv_viewDesigner.setVisibility(View.VISIBLE);
                    }
                }
                if(error != null){
                    tv_nofound_tips.setVisibility(View.VISIBLE);
                    tv_nofound_tips.setText(error);
                }
            }else{
                // A null model means no location-based result was available, so the location text
                // is hidden and the close-location label is shown instead.
                tv_close_location.setVisibility(View.VISIBLE);
                tv_location.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Supplies the search parameters to FindShopsProvider. getProductId returns the type parameter
     * derived by ShopsProvider.getProductIdParam, not the product's own id. The limit, location
     * and source setters called elsewhere mutate this one shared object.
     */
    private OnRequestFindShopsListener mDefaultRequestFindShopsListener = new OnRequestFindShopsListener() {
        @Override
        public String getProductId() {
            return mProductType;
        }

        @Override
        public Product getProduct() {
            return mProduct;
        }
    };





    public ProductAnimationFragment(){
    }

    /**
     * Converts dp to pixels with half-up rounding. For example, density 2.0 and 100 dp gives
     * 100*2.0+0.5 = 200.5, truncated to 200.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rejects a null product before touching the static listeners, so a failed call leaves them
     * unchanged. Everything else the instance needs travels in the arguments Bundle, which the
     * framework keeps across re-creation.
     */
    public static ProductAnimationFragment getProductFragment(Product _product, int _type, int selected, boolean filterResult,
                                                              ProductViewBuilder.OnFavoriteToggleStatusChangesListener onFavoriteToggleStatusChangesListener, OnRecommendationChangeListener onRecommendationChangeListener) {
        if (_product == null) {
            throw new IllegalArgumentException("invalid product");
        }
        mOnFavoriteToggleStatusChangesListener = onFavoriteToggleStatusChangesListener;
        mOnRecommendationChangeListener = onRecommendationChangeListener;
        Bundle args = new Bundle();
        // The mode code goes under BUNDLE_KEY_IS_INFO_VISIBLE, and onLookBookCreateView reads it
        // from that key into type.
        args.putInt(BUNDLE_KEY_IS_INFO_VISIBLE, _type);
        args.putSerializable(BUNDLE_KEY_PRODUCT, _product);
        args.putInt(BUNDLE_SELECTED, selected);
        String productType = _product.getProductType();
        args.putString(BUNDLE_KEY_PRODUCT_TYPE,productType);
        args.putBoolean(BUNDLE_KEY_FILTER_RESULT, filterResult);
        // Each call builds its own new instance. The image click handler hands its own instance
        // to the zoom screen.
        ProductAnimationFragment fragment = new ProductAnimationFragment();
        fragment.setArguments(args);
        // Assigns the random id at creation time, and getFragmentId returns it from then on.
        fragment.setFragmentId();
        return fragment;
    }

    public void setIsDefaultImpressionTrack(boolean isDefaultImpressionTrack){
        mIsDefaultImpressionTrack = isDefaultImpressionTrack;
    }

    @Override
    public int getFragmentId() {
        return mFragmentId;
    }

    /**
     * Produces an integer from 0 to 9999. Separate instances are not guaranteed different ids.
     */
    public void setFragmentId() {
        mFragmentId = (int) (Math.random()*10000);
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override
    public boolean isNeedTab() {
        return isNeedTab;
    }


    public View getAnimationWebView() {
        return mAnimationWebView;
    }

    public void setAnimationWebView(View animationWebView) {
        mAnimationWebView = animationWebView;
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        // Runs before view creation, so it prepares only non-view state: typefaces, the product
        // from the arguments, the share helper and the shop search objects.
        mContext = activity;
        mCaptionTypeface = LookBookApplication.getInstance().getTypefaceRobotoBold();
        mValueTypeface = LookBookApplication.getInstance().getTypefaceRobotoLight();
        mHeaderTypeface = LookBookApplication.getInstance().getTypefaceGeorgia();
        Bundle args = getArguments();
        mProduct = getProduct(args);
        mShareActionHelper = new ShareActionHelper(this, mProduct);
        // Computes the product type parameter once. The request listener hands it to the shop
        // provider as its product id.
        mProductType = ShopsProvider.getProductIdParam(mProduct);
        mFindShopsProvider = new FindShopsProvider(getActivity(), mDefaultRequestFindShopsListener, onResponseFindShopsListener);
        mFindShopsAdapter = new FindShopsAdapter(getActivity(), this, mFindShopsProvider);
        // Called with no parameters, so mLocation becomes null and the block that writes to
        // tv_location is skipped. That matters because the views are not inflated yet at attach
        // time. refreshData also builds a new provider and adapter, replacing the two created just
        // above.
        refreshData();
    }
    
    @Override
    public void refreshData(Object... params) {
        // Uses the first parameter as the search location only when it is a non-null Location. Any
        // other value, or no parameters at all, means a search without a location.
        mLocation = (params == null || params.length<=0 || params[0] == null || !(params[0] instanceof Location)) ? null : (Location)params[0];
        // Resets the result limit to 3 on every refresh. The "see all" button raises it to 50, and
        // this line undoes that for the next card search.
        mDefaultRequestFindShopsListener.setLitmit(3);
        mDefaultRequestFindShopsListener.setLocation(mLocation);
        // A fresh provider and adapter are made per refresh, and the request starts immediately.
        // The ListView still holds the previous adapter until onLoadDone sets this one.
        mFindShopsProvider = new FindShopsProvider(getActivity(), mDefaultRequestFindShopsListener, onResponseFindShopsListener);
        mFindShopsAdapter = new FindShopsAdapter(getActivity(), this, mFindShopsProvider);
        mFindShopsProvider.requestFindShopsModel();


        // While a location is known but its city is not yet resolved, a "finding" caption is shown
        // in place of "city, state".
        if(mLocation != null){
            if(mLocation.getCity() != null){
                    tv_location.setText(String.format("%s, %s", mLocation.getCity(), mLocation.getStateCode()));
            }else{
                tv_location.setText(getString(R.string.label_caption_finding));
            }
            tv_location.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows parent and fills the value view with label, or hides parent when label is empty or
     * isVisible is false. A non-null tp replaces both the value and caption typefaces. Otherwise
     * the value uses the light typeface and the caption the bold one. A caption id of 0 means
     * there is no caption view to style.
     */
    private void setProductInfo(View parent, String label, int labelCaptionId, int labelValueId, boolean isVisible, Typeface tp) {
        if (TextUtils.isEmpty(label) || !isVisible) {
            parent.setVisibility(View.GONE);
            return;
        }
        Typeface typeface = null;
        if(tp != null){
            typeface = tp;
        }else{
            typeface = mValueTypeface;
        }
        parent.setVisibility(View.VISIBLE);
        TextView labelValue = (TextView)parent.findViewById(labelValueId);
        labelValue.setText(label);
        labelValue.setTypeface(typeface);

        if (labelCaptionId != 0) {
            Typeface type;
            if(tp != null){
                type = tp;
            }else{
                type = mCaptionTypeface;
            }
            TextView tvLabelCaption = (TextView)parent.findViewById(labelCaptionId);
            tvLabelCaption.setTypeface(type);
        }

    }

    @Override
    public String getTransactionTag() {
        return "DressInfo";
    }

    /**
     * Returns null when no arguments were set. The product is stored as a Serializable, so each
     * read yields the object kept in the Bundle.
     */
    private Product getProduct(Bundle args) {
        return (args!=null)?(Product)args.getSerializable(BUNDLE_KEY_PRODUCT):null;
    }

    @Override
    public String getTitle() {
        return eventCategoryType;
    }


    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.NullButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is non-null only when the view is being created again for the same instance.
        // Only then is the favorite button already bound, so the toggle is refreshed before the
        // new view is built.
        UserProfile userProfile = LookBookApplication.getUserProfile();
        if(userProfile != null && mRootView != null){
            updateFavoriteToggle(userProfile);
        }
        LookBookEvent.sentScreenTracking(PRODUCTCARD_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onLookBookCreateView(LayoutInflater localLayoutInflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Inflated without attaching to container, so the caller adds it. The product is re-read
        // from the arguments here too, which keeps it available even when this runs without a
        // prior attach in the same instance.
        mRootView = localLayoutInflater.inflate(R.layout.fragment_animation_product, container,false);
        Bundle args = getArguments();
        mProduct = getProduct(args);

        if(mProduct != null){
            setIsDefaultImpressionTrack(true);
            final ProductPresenter productPresenter = mProduct.getProductTypes().getProductPresenter();
            if(mProduct.isTopPick()){
                LookBookEvent.getTopPickEvent(mProduct).track();
                ImageView topPickIcon = (ImageView)mRootView.findViewById(R.id.top_pick);
                topPickIcon.setVisibility(View.VISIBLE);
            }
            final RelativeLayout photo = (RelativeLayout)mRootView.findViewById(R.id.panel_dress_photo);
            type = args.getInt(BUNDLE_KEY_IS_INFO_VISIBLE);
            mFilterResultFlag = args.getBoolean(BUNDLE_KEY_FILTER_RESULT);
            selected = args.getInt(BUNDLE_SELECTED);
            eventCategoryType = mProduct.getProductTypes().getEventCategoryType();
            // Compares the product type code with "ring" and stores the result for the whole card.
            mIsRingPage = mProduct.getProductTypes().getCode().equals("ring");
            mBtnFavoriteToggle = (ImageView) mRootView.findViewById(R.id.button_dress_favorite_info);
            mBtnShare = (ImageView) mRootView.findViewById(R.id.button_dress_share_info);

            mScrollView = (TopOfInfoScrollView)mRootView.findViewById(R.id.scrollview);
            // Sends vendor impression events as the user drags the scroll view. Row k counts as
            // visible once the list top is at least k row heights plus 60 px above the display
            // bottom. For example, with display height 1920 and a row height of 200, row 0 fires
            // when the top is at or above y=1860, row 1 at 1660 and row 2 at 1460. Returning false
            // leaves the touch to the scroll view.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(mShopProfileList != null && mFindShopsAdapter.getCount() > 0){
                        if(mShopProfileList.getChildAt(0) != null){
                            // Fills location with the list's on-screen position in the window.
                            // Index 1 is its top edge, the y compared against the thresholds
                            // below.
                            int[] location = new int[2];
                            mShopProfileList.getLocationInWindow(location);
                            int displayHeight = LookBookApplication.getInstance().getDisplayHeight();
                            int height = mShopProfileList.getChildAt(0).getMeasuredHeight();
                            ShopProfile firstVendor = (ShopProfile)mFindShopsAdapter.getItem(0);
                            ShopProfile secondVendor = (ShopProfile)mFindShopsAdapter.getItem(1);
                            ShopProfile thirdVendor = (ShopProfile)mFindShopsAdapter.getItem(2);
                            if(displayHeight-60 >= location[1] && firstVendor != null && !mVenderImpressionRecords.containsKey("0")){
                                mVenderImpressionRecords.put("0","0");
                                LookBookEvent.getVendorImpressionEvent(firstVendor,VENDOR_IMPRESSION_SOURCE_PRODUCTCARD,0).track();
                            }
                            if(displayHeight-60-height >= location[1] && secondVendor != null && !mVenderImpressionRecords.containsKey("1")){
                                mVenderImpressionRecords.put("1","1");
                                LookBookEvent.getVendorImpressionEvent(secondVendor,VENDOR_IMPRESSION_SOURCE_PRODUCTCARD,1).track();
                            }
                            if(displayHeight-60-height*2 >= location[1] && thirdVendor != null && !mVenderImpressionRecords.containsKey("2")){
                                mVenderImpressionRecords.put("2","2");
                                LookBookEvent.getVendorImpressionEvent(thirdVendor,VENDOR_IMPRESSION_SOURCE_PRODUCTCARD,2).track();
                            }
                        }
                    }
                    return false;
                }
            });

            viewPagerLayout = (FrameLayout)mRootView.findViewById(R.id.fragment_dress_page);
            // The pager is created in code and takes the photo panel's layout params, whose height
            // comes from the product type. It is then added to its frame filling the parent.
            mViewPager = new FixedViewPager(mContext);
            ViewGroup.LayoutParams photoParams = photo.getLayoutParams();
            photoParams.height = mProduct.getProductTypes().getProductDetailViewPageHeight();
            mViewPager.setLayoutParams(photoParams);
            ImagePagerAdapter mPagerAdapter = new ImagePagerAdapter(mContext);
            mPagerAdapter.setOnClickListener(onClickListener);
            viewPagerLayout.addView(mViewPager,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mViewPagerIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.view_pager_indicator_dress);
            dressImage = (ImageView) mRootView.findViewById(R.id.image_dress);
            mPagerAdapter.setProduct(mProduct);
            // The last page index is stored in lastImageIndex, and the animation is placed on that last
            // page. Both values go to the zoom screen.
            lastImageIndex = mPagerAdapter.getCount() - 1;
            mPagerAdapter.setAnimationPosition(mPagerAdapter.getCount() - 1);
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(selected);
            // Page changes are reported to OnViewPageChangeListener together with the product's
            // image URLs and the pager itself.
            mViewPager.setOnPageChangeListener(new OnViewPageChangeListener(mProduct.getImageUrls(), mViewPager));
            mViewPagerIndicator.setViewPager(mViewPager);


            final TextView tvLabelNoDetails = (TextView)mRootView.findViewById(R.id.dress_info_caption_no_details);
            tvLabelNoDetails.setTypeface(mHeaderTypeface);
            final TextView tvLabelDetails = (TextView)mRootView.findViewById(R.id.dress_info_details);

            tvLabelDetails.setTypeface(mHeaderTypeface);
            mTvLabelFindit = (TextView)mRootView.findViewById(R.id.dress_info_finditnearyou);
            // The "find it near you" caption and its container take their visibility straight from
            // the product type, so some product types hide the whole shop section.
            mTvLabelFindit.setVisibility(mProduct.getProductTypes().getVisibility());
            mTvLabelFindit.setTypeface(mHeaderTypeface);
            TextView accessoriesPriceTip = (TextView)mRootView.findViewById(R.id.tv_accessories_price_tip);
            TextView priceTitle = (TextView)mRootView.findViewById(R.id.dress_info_value_price_title);
            LinearLayout llPrice = (LinearLayout) mRootView.findViewById(R.id.price_layout);
            final Button btnBuyIt = (Button) mRootView.findViewById(R.id.btn_buyit);
            btnBuyIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LookBookEvent.getBuyItAccessoryEvent(PRODUCT_ACCESSORIES_BUY_IT_SOURCE_FROM_DETAILS,mProduct).track();
                    onBuyIt(mProduct);
                }
            });
            TextView tvViewWebsite = (TextView)mRootView.findViewById(R.id.tv_view_website);
            tvViewWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LookBookEvent.getVendorWebViewEventFromAccessoryDetail(mProduct).track();
                    onBuyIt(mProduct);
                }
            });
            // Attribute rows are filled only when the product reports details. Otherwise a single
            // "no details" caption is shown and the rows keep their layout defaults.
            if(mProduct.isDetailsAvailable()) {
                tvLabelNoDetails.setVisibility(View.GONE);
                setProductInfo(mRootView.findViewById(R.id.ll_hairAccessory), mProduct.getHairAccessory(),R.id.tv_hairAccessory_title,
                        R.id.tv_dress_info_value_hairAccessory,true, null);
                setProductInfo(mRootView.findViewById(R.id.style_layout), mProduct.getStyle(),R.id.dress_info_caption_style,
                        R.id.dress_info_value_style,mProduct.getProductTypes().isBoolean(), null);
                // Caption id 0 tells setProductInfo that this row has only a value view, here the
                // presenter's style title.
                setProductInfo(mRootView.findViewById(R.id.infoview), productPresenter.getStyleTitle(mProduct),0,
                        R.id.dress_info_value_style_title,true, null);
                setProductInfo(mRootView.findViewById(R.id.metal_layout),
                        mProduct.getMetal(),R.id.dress_info_caption_metal,R.id.dress_info_value_metal,true, null);
                setProductInfo(mRootView.findViewById(R.id.stone_layout),
                        mProduct.getStoneshape(),R.id.dress_info_caption_stone,R.id.dress_info_value_stone,true, null);
                setProductInfo(mRootView.findViewById(R.id.silhouette_layout),
                        mProduct.getSilhouette(),R.id.title_silhouette,R.id.dress_info_value_silhouette,true, null);
                setProductInfo(mRootView.findViewById(R.id.neckline_layout),
                        mProduct.getNeckline(),R.id.title_neckline,R.id.dress_info_value_neckline,true, null);
                setProductInfo(mRootView.findViewById(R.id.color_layout),
                        mProduct.getColor(),R.id.title_color,R.id.dress_info_value_color,mProduct.getProductTypes().isBoolean(), null);
                setProductInfo(mRootView.findViewById(R.id.layout_description),
                        mProduct.getDescription(),0,R.id.dress_info_value_description,true, null);
                setProductInfo(mRootView.findViewById(R.id.embellishments_layout),
                        mProduct.getEmbellishments(),R.id.title_embellishments,R.id.dress_info_value_embellishments,true, null);
                setProductInfo(mRootView.findViewById(R.id.fabric_layout),
                        mProduct.getFabric(),R.id.title_fabric,R.id.dress_info_value_fabric,true, null);
                setProductInfo(mRootView.findViewById(R.id.gown_length_layout),
                        mProduct.getGownLength(),R.id.title_gown_length,R.id.dress_info_value_gown_length,true, null);
                setProductInfo(mRootView.findViewById(R.id.gender_layout),
                        mProduct.getGender(),R.id.title_gender,R.id.dress_info_value_gender,true, null);
                setProductInfo(mRootView.findViewById(R.id.size_layout),
                        mProduct.getSize(),R.id.title_size,R.id.dress_info_value_size,true, null);
                setProductInfo(mRootView.findViewById(R.id.train_length_layout),
                        mProduct.getTrainLength(),R.id.title_train_length,R.id.dress_info_value_train_length,true, null);
                setProductInfo(mRootView.findViewById(R.id.train_style_layout),
                        mProduct.getTrainStyle(),R.id.title_train_style,R.id.dress_info_value_train_style,true, null);
                // accessoriesPriceTip is passed as its own parent. findViewById on a view returns
                // the view itself when its id matches, so the tip text lands on it, and the next
                // line hides it until the accessory price check below shows it.
                setProductInfo(accessoriesPriceTip, getResources().getString(R.string.accessories_price_tip),0,
                        R.id.tv_accessories_price_tip,true, null);
                accessoriesPriceTip.setVisibility(View.GONE);
                setProductInfo(mRootView.findViewById(R.id.dress_info_layout_tuxedos_tuxedoTail),
                        mProduct.getTuxedoTail(), R.id.dress_info_caption_tuxedoTail, R.id.dress_info_value_tuxedoTail, true, null);
                setProductInfo(mRootView.findViewById(R.id.dress_info_layout_tuxedos_accessorycolor),
                        mProduct.getAccessoryColor(), R.id.dress_info_caption_accessorycolor, R.id.dress_info_value_accessorycolor, true, null);
                setProductInfo(mRootView.findViewById(R.id.dress_info_layout_tuxedos_lapelStyle),
                        mProduct.getLapelStyle(), R.id.dress_info_caption_lapelStyle, R.id.dress_info_value_lapelStyle, true, null);
                setProductInfo(mRootView.findViewById(R.id.dress_info_layout_tuxedos_menswearType),
                        mProduct.getMenswearType(), R.id.dress_info_caption_menswearType, R.id.dress_info_value_menswearType, true, null);
                setProductInfo(mRootView.findViewById(R.id.dress_info_layout_tuxedos_numberOfButton),
                        mProduct.getNumberOfButton(), R.id.dress_info_caption_numberOfButton, R.id.dress_info_value_numberOfButton, true, null);
                // The price string is formatted twice with type-specific patterns. The title goes
                // into the price row and the full text into the value view looked up anywhere
                // under the root view.
                if(mProduct.getPrice()!=null && !"".equals(mProduct.getPrice())){
                    String priceAll =  String.format(mProduct.getProductTypes().getPriceStringFormat(),mProduct.getPrice());
                    String title = String.format(mProduct.getProductTypes().getPriceTitleStringFormat(),mProduct.getPrice());
                    setProductInfo(llPrice,title, R.id.title_price, R.id.dress_info_value_price,true, null);
                    setProductInfo(mRootView,priceAll, R.id.title_price, R.id.dress_info_value_price_title,true, null);
                }
                if (mProduct.isAccessoriesType()) {
                    // An accessory priced exactly "0" hides both the price title and the price
                    // row. Any other price shows the accessory price tip.
                    if("0".equals(mProduct.getPrice())){
                        priceTitle.setVisibility(View.INVISIBLE);
                        llPrice.setVisibility(View.GONE);
                    }else{
                        accessoriesPriceTip.setVisibility(View.VISIBLE);
                    }
                    // With a buy URL, the Buy It button replaces the price title. The button text
                    // is formatted with the price and set through setProductInfo, which finds the
                    // button by id under the root and applies the bold typeface. Without a buy
                    // URL, the website link is shown only when the designer website is non-empty.
                    if(!mProduct.getBuyUrl().isEmpty()){
                        priceTitle.setVisibility(View.GONE);
                        btnBuyIt.setVisibility(View.VISIBLE);
                        String btnTitle = String.format(getResources().getString(R.string.accessories_price_format_buy_msrp),mProduct.getPrice());
                        setProductInfo(mRootView, btnTitle,0,R.id.btn_buyit,true,LookBookApplication.getInstance().getTypefaceOsloBold());
                        int topMargin = getResources().getDimensionPixelSize(R.dimen.accessories_detail_buyid_btn_margintop);
                        // Pushes the layout and the view below it down by the button margin. Left,
                        // right and bottom margins become 0 for both.
                        resetLinearLayoutMargin(mRootView.findViewById(R.id.rLayout),0,topMargin,0,0);
                        resetLinearLayoutMargin(mRootView.findViewById(R.id.iv_bellow_rl),0,topMargin,0,0);
                    }else if(mProduct.getDesignerWebsite().isEmpty()){
                        tvViewWebsite.setVisibility(View.GONE);
                    }else{
                        tvViewWebsite.setVisibility(View.VISIBLE);
                    }
                }

                mRootView.findViewById(R.id.infoview).setVisibility(View.VISIBLE);
            } else {
                tvLabelNoDetails.setVisibility(View.VISIBLE);
            }

            LinearLayout llayoutFindityou = (LinearLayout) mRootView.findViewById(R.id.ll_dress_info_finditnearyou);
            llayoutFindityou.setVisibility(mProduct.getProductTypes().getVisibility());
            mTvDressName = (TextView) mRootView.findViewById(R.id.dress_info_name);
            mTvDressName.setText(mProduct.getDesignerName());
            mTvDressName.setTypeface(mHeaderTypeface);
            mTvPriceEstimate = (TextView) mRootView.findViewById(R.id.dress_info_price_estimate);
            mTvPriceEstimate.setVisibility(mProduct.getProductTypes().getVisibility());
            // A non-null but empty price hides the estimate link even when the product type made
            // it visible.
            if(mProduct.getPrice()!=null && "".equals(mProduct.getPrice())){
                mTvPriceEstimate.setVisibility(View.GONE);
            }
            mTvPriceEstimate.setTypeface(mValueTypeface);


            mTvPriceEstimate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds and shows a dialog with five price tags per tap. The tags are applied
                    // only when the product type returns exactly five of them; otherwise the
                    // layout's own texts stay.
                    final View priceView = LayoutInflater.from(getActivity()).inflate(R.layout.product_price_detail, null);
                    final int[] ids = new int[] {R.id.price_1,  R.id.price_2, R.id.price_3, R.id.price_4, R.id.price_5};
                    String[] priceTags = mProduct.getProductTypes().getPriceTags(mContext);
                    if (priceTags != null && priceTags.length == ids.length) {
                        for (int i = 0; i < ids.length; i++) {
                            TextView priceTag = (TextView)priceView.findViewById(ids[i]);
                            priceTag.setText(priceTags[i]);
                        }
                    }
                    priceView.requestFocus();

                    final Dialog priceDialog = new Dialog(mContext, R.style.DressPriceDialog);
                    priceDialog.setContentView(priceView);
                    priceDialog.setCanceledOnTouchOutside(false);
                    priceDialog.show();
                    // The window size is set after show(), in pixels converted from dp integer
                    // resources. The dialog cannot be dismissed by touching outside, only by its
                    // close button.
                    priceDialog.getWindow().setLayout(dip2px(mContext, getResources().getInteger(R.integer.price_layout_width)), dip2px(mContext, getResources().getInteger(R.integer.price_layout_height)));

                    final Button close = (Button) priceView.findViewById(R.id.button_close);
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            priceDialog.dismiss();
                        }
                    });
                }
            });
            mBtnSeeAllSalons = (Button) mRootView.findViewById(R.id.btn_all_salons);
            mBtnSeeAllSalons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raises the limit to 50 and tags the source before opening the shop screen.
                    // refreshData sets the limit back to 3 on the next search.
                    mDefaultRequestFindShopsListener.setLitmit(50);
                    navigateToFindBridalShopsScreen(mDefaultRequestFindShopsListener.setSource("map view from dress card"));
                    LookBookEvent.getFindItEvent(mProduct).track();
                }
            });

            // Mode 2 shows only the first image as a static picture and skips all favorite and
            // share wiring. Every other mode creates the favorite provider and registers this
            // fragment for profile and logout changes.
            if (returnShowViewFlag()) {
                CustomizedImageLoader imgLoader = CustomizedImageLoader.init(getMainActivity());
                mProduct.getAnimatedImageUrl();
                imgLoader.displayImage(mProduct.getImageUrls()[0], dressImage);
            } else {
                // The main activity registration here is undone in onDestroy.
                mUserFavoriteProvider = new UserFavoriteProvider(getActivity(), LookBookApplication.getUserProfile());
                mUserFavoriteProvider.setOnUserProfileChangeListener(this);
                mUserFavoriteProvider.setOnUserLogoutToFavoriteListener(this);
                getMainActivity().addOnUserProfileChangeListener(this);

                mBtnFavoriteToggle.setTag(mProduct);
                mBtnFavoriteToggle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getParent() instanceof FrameLayout) {
                            ProgressBar progressBar = (ProgressBar) ((FrameLayout) v.getParent()).findViewById(R.id.loading_progress_info);
                            FavoriteActionHelper favoriteHelper = new FavoriteActionHelper((Product)v.getTag(), ProductAnimationFragment.this, progressBar);
                            favoriteHelper.clickFavorite();
                        }
                    }
                });

                // Sets the initial heart state once the button and its click handler are ready.
                updateFavoriteToggle(LookBookApplication.getUserProfile());

                mBtnShare.setTag(mProduct);
                // The share button opens a context menu registered on the root view.
                // onCreateContextMenu delegates building it to mShareActionHelper.
                registerForContextMenu(mRootView);
                mBtnShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Debounce. For example, with the last accepted click at uptime 10000, a
                        // click at 11200 is ignored (1200 ≤ 1500) and a click at 11600 opens the
                        // menu.
                        long currentTime = SystemClock.uptimeMillis();
                        if (currentTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                            mLastClickTime = currentTime;
                            v.showContextMenu();
                            onShareProduct((Product)v.getTag());
                        }
                    }
                });
            }

            // The list first gets the adapter that exists at this moment. onLoadDone sets the
            // adapter again once results arrive.
            mShopProfileList = (ListView) mRootView.findViewById(R.id.list_salons);
            mShopProfileList.setAdapter(mFindShopsAdapter);

            mShopProfileList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When the user starts dragging the shop list, focus is cleared from the outer
                    // scroll view.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        scrollViewClearFocus();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            tv_location = (TextView) mRootView.findViewById(R.id.tv_location);
            tv_location.setTypeface(mValueTypeface);
            tv_close_location = (TextView) mRootView.findViewById(R.id.location_close);
            tv_close_location.setTypeface(mValueTypeface);

            rl_location = (RelativeLayout) mRootView.findViewById(R.id.rl_location);
            rl_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToChangeLocationScreen();
                }
            });
        }

        tv_viewDesigner = (TextView) mRootView.findViewById(R.id.tv_viewDesigner);
        tv_viewDesigner.setTypeface(mValueTypeface);
        tv_viewDesigner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mProduct.getDesignerWebsite();
                // The website opens only when a non-empty URL exists, but the vendor web view
                // event is tracked on every tap.
                if(url != null && !"".equals(url)) {
                    navigateToBridalShopWebsite(url);
                }
                LookBookEvent.getVendorWebViewEvent(null, mProduct).track();
            }
        });


        tv_nofound_tips = (TextView) mRootView.findViewById(R.id.tv_nofound_tips);
        tv_nofound_tips.setTypeface(mValueTypeface);
        LookBookEvent.getClickThroughDressCardEvent(mProduct).track();
        setViewHeight(10000);
        return mRootView;

    }

    private void resetLinearLayoutMargin(View view,int l,int t,int r,int b){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getLayoutParams());
        layoutParams.setMargins(l,t,r,b );
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shared click handler for the pager images. The action bar left button goes back, and any
     * other view opens the zoom screen at the current page with the animation page index.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.button_actionbar_left){
                navigateToPreviousScreen();
            }else{
                navigateToDressZoomScreen(ProductAnimationFragment.this, mProduct, mViewPager.getCurrentItem(), lastImageIndex);
            }
        }
    };

    private int lastImageIndex = 0;

    /**
     * Chooses the heart drawable from FavoriteActionHelper.isFavorited for this product, then
     * mirrors the same state to the shared static toggle listener when one is set.
     */
    private void updateFavoriteToggle(UserProfile userProfile) {
        boolean isFavorited = false;
        if(FavoriteActionHelper.isFavorited(mProduct)) {
            mBtnFavoriteToggle.setBackgroundResource(R.drawable.btn_fav_on);
            isFavorited = true;
        } else {
            mBtnFavoriteToggle.setBackgroundResource(R.drawable.btn_fav_off);
        }

        if (mOnFavoriteToggleStatusChangesListener != null) {
            mOnFavoriteToggleStatusChangesListener.resetFavoriteToggleStatus(isFavorited);
        }
    }

    /**
     * True only for mode 2, the static image card without favorite and share controls.
     */
    private boolean returnShowViewFlag() {
        return type == BUNDLE_KEY_SHOW_INFO_VIEW_ON_PRODUCT_LIST;
    }

    /**
     * Tracks the card close and returns to the favorites page. Returning false leaves the back
     * press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        LookBookEvent.getProductCardCloseEvent(mProduct).track();
        backToFavoritesPage();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered with the main activity when the view is created; a closed screen stops
        // hearing profile changes.
        getMainActivity().removeOnUserProfileChangeListener(this);
    }

    @Override
    public void onAddProductFavorite(SearchableItem searchableItem, ProgressBar progressBar, UserFavoriteProvider.AddFavoritesSuccessListener listener) {
        // The cast assumes favorites raised from this card always carry a Product.
        Product product = (Product)searchableItem;

        mUserFavoriteProvider.setAddFavoritesSuccessListener(listener);
        mUserFavoriteProvider.addFavorite(product, progressBar);


        // The analytics source is "recommendations" whenever a recommendation listener is set, and
        // "detail" otherwise. The listener is static, so this reflects the latest factory call.
        if(mOnRecommendationChangeListener != null) {
            LookBookEvent.getAddToFavoriteEvent(product, CATEGORY_EVENT_PARAM_RECOMMENDATION).track();
        } else {
            LookBookEvent.getAddToFavoriteEvent(product, PRODUCT_ACCESSORIES_BUY_IT_SOURCE_FROM_DETAILS).track();
        }
    }

    @Override
    public void onRemoveProductFavorite(SearchableItem searchableItem, ProgressBar progressBar) {
        Product product = (Product)searchableItem;
        // The remove call reaches the server only for a signed-in user, while the removal event is
        // tracked either way.
        if(LookBookApplication.getUserProfile()!=null) {
            mUserFavoriteProvider.removeFavoriteWithNewAPI(product, progressBar);
        }
        LookBookEvent.getRemoveFromFavoriteEvent(product).track();
    }

    @Override
    public void onNoUser(SearchableItem searchableItem, ProgressBar progressBar, FavoriteActionListener listener) {
        // Packs the item, its progress bar and the listener into one object and hands it to the
        // join or login prompt, so that screen has what it needs to act on this item.
        FavoriteDataObject object = new FavoriteDataObject();
        object.setObject(searchableItem);
        object.setProgressBar(progressBar);
        object.setType(FavoriteDataObject.PRODUCT_TYPE);
        object.setListener(listener);
        getMainActivity().navigateToPromptJoinLoginFragment(object);
    }

    @Override
    public void onShowProductInfo(Product product) {
        // do nothing
    }

    @Override
    public void onFindShop(Product product) {
        // do nothing.
    }

    @Override
    public void onShareProduct(Product product) {
        // do nothing.
    }

    @Override
    public void onSelectProduct(Product product, int recommendationPosition, ProductViewBuilder.OnFavoriteToggleStatusChangesListener onFavoriteToggleStatusChangesListener) {
        // do nothing.
    }

    @Override
    public void onSelectProductCarousel(Product product){
        //do nothing
    }
    @Override
    public void onBuyIt(Product product) {
        navigateToBuyItFragment(product);
    }

    @Override
    public void onUserProfileChange(UserProfile userProfile) {
        // The toggle is updated only while attached to an activity, because profile changes can
        // arrive after the fragment leaves.
        if (getActivity() != null){
            updateFavoriteToggle(userProfile);
        }
        // The recommendations are told to refresh only when the profile's last favorite ETag
        // equals this product's id.
        if (null != mOnRecommendationChangeListener && userProfile != null && userProfile.getFavoriteLastETag() != null &&
                mProduct != null && (mProduct.getId().equals(userProfile.getFavoriteLastETag()))) {
            mOnRecommendationChangeListener.notifyDataChanged();
        }
    }

    @Override
    public void onUserFavoriteChange(String eTag, ArrayList<String> allReferenceIDs, ArrayList<String> deleteReferenceIDs, ArrayList<String> addReferenceIDs) {
        // do nothing
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mShareActionHelper.onCreateContextMenu(getActivity(), menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isEventConsumed = false;
        // Context menu selections are dispatched to every fragment, so only the fragment on top of
        // the stack handles a selection and reports it consumed.
        if(isTopFragmentInStack()){
            mShareActionHelper.onMenuItemSelected(item);
            isEventConsumed = super.onContextItemSelected(item);
        }
        return isEventConsumed;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.dress_fragment_content_layout;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    public void navigateToBridalShopScreen(LookBookFragment fromFragment, ShopProfile shopProfile) {
        super.navigateToBridalShopScreen(fromFragment, shopProfile);
    }

    @Override
    public void onLogoutChangeListener() {
        // Assumes the root view is attached to a FrameLayout parent that holds the progress bar,
        // then routes to the same login prompt used for a missing user.
        FrameLayout parentView = (FrameLayout)mRootView.getParent();
        ProgressBar progressBar = (ProgressBar)parentView.findViewById(R.id.loading_progress_info);
        onNoUser(mProduct, progressBar, this);
    }

    @Override
    protected ProductType getProductType(){
        return mProduct.getProductTypes();
    }
    @Override
    public int getViewHeight() {
        // Reports a height of 0 while the tips message is showing, and the base class height
        // otherwise.
        return TipsMessageController.isShowing() ? 0 : super.getViewHeight();
    }

    @Override
    public void navigateToBridalShopScreen(ShopProfile shopProfile) {
        // Tracks the vendor tap first, then opens the shop with no source fragment.
        sendClickThroughVendorEvent(shopProfile);
        navigateToBridalShopScreen(null ,shopProfile);
    }

    private void sendClickThroughVendorEvent(ShopProfile shopProfile) {
        String categoryEventType = mProduct.getProductTypes().getEventCategoryType();
        // The category defaults to the product type's event category. Recommendation and favorites
        // modes replace it with their own labels, and the filter flag from the arguments is
        // attached to the event.
        switch (type) {
            case BUNDLE_KEY_SHOW_INFO_VIEW_ON_RECOMMENDATION:
                categoryEventType = CATEGORY_EVENT_PARAM_RECOMMENDATION;
                break;
            case BUNDLE_KEY_SHOW_INFO_VIEW_ON_FAVORITES_LIST:
                categoryEventType = CATEGORY_EVENT_PARAM_FAVORITES;
                break;
            default:
                break;
        }
        LookBookEvent.getVendorTapedFromProductCardEvent(shopProfile,mProduct ,categoryEventType,mFilterResultFlag).track();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // The share helper is created on attach and may be absent if a result arrives before that,
        // hence the check.
        if(mShareActionHelper != null) {
            mShareActionHelper.onActivityResult(requestCode,resultCode,data);
        }
    }
}
