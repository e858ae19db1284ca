/*
 * Shows the detail screen for one hairstyle product: an image pager, the designer name, a favorite
 * toggle and a share button that opens a context menu. The factory packs the product and display
 * options into the arguments bundle. onLookBookAttach unpacks them into fields, and
 * onLookBookCreateView then builds every view from those fields, so attach must run first.
 * Favorite clicks build a FavoriteActionHelper with this fragment as its listener; the add, remove
 * and no-user callbacks here pass the work to UserFavoriteProvider or the login prompt. Profile
 * changes from the main activity or the provider redraw the toggle.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.listener.OnViewPageChangeListener;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.provider.HairstylesDetailProvider;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.utils.FavoriteActionHelper;
import com.torrovo.lookbook.utils.ShareActionHelper;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.CirclePageIndicator;
import com.torrovo.lookbook.widget.FixedViewPager;
import com.torrovo.lookbook.widget.ImagePagerAdapter;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.ProductViewBuilder;
import com.torrovo.lookbook.widget.TopOfInfoScrollView;

import java.util.ArrayList;
import java.util.List;

public class HairstylesProductAnimationFragment extends LookBookFragment implements HairstylesDetailProvider.LoadProductDetailListener,
        ProductListAdapter.OnProductViewListener, OnUserProfileChangeListener, UserFavoriteProvider.OnUserLogoutToFavoriteListener {
    /**
     * Keys of the arguments bundle, written by the factory and read back in onLookBookAttach; both
     * sides must use these same constants.
     */
    private static final String BUNDLE_KEY_PRODUCT = "dress";
    private static final String BUNDLE_KEY_PRODUCT_TYPE = "dressType";
    private static final String BUNDLE_KEY_FILTER_RESULT = "filterResult";

    private static final String BUNDLE_KEY_IS_INFO_VISIBLE = "dress_key_is_info_visible";
    private static final String BUNDLE_SELECTED = "selected";

    /**
     * Least gap in uptime milliseconds between accepted share clicks. Example: with a click
     * accepted at 5000, a click at 6200 (gap 1200) is ignored, and one at 6600 (gap 1600) opens
     * the menu and becomes the new reference.
     */
    private static final long MIN_CLICK_INTERVAL = 1500;

    private ImageView mBtnFavoriteToggle;
    private ImageView mBtnShare;

    private View mRootView;

    private TopOfInfoScrollView mScrollView;
    private FrameLayout mViewPagerLayout;
    private FixedViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;
    private ImageView mDressImage;
    private int mImagePagerCount;
    private TextView mTvDressName;
    private TextView mTvDescription;
    private LinearLayout mLlProductParams;
    private LinearLayout mLlVendors;

    private Product mProduct;

    private boolean mFilterResultFlag;
    private String mEventCategoryType;
    /**
     * Holds the info-visibility int taken from the bundle.
     */
    private int mType;
    private int mSelected;

    private Typeface mHeaderTypeface;
    private Typeface mCaptionTypeface;
    private Typeface mValueTypeface;

    private ShareActionHelper mShareActionHelper;

    private String mProductTypeStr;

    /**
     * Static, so every instance shares whatever the latest factory call passed in; a null
     * recommendation listener makes add-favorite events report "detail".
     */
    private static OnRecommendationChangeListener mOnRecommendationChangeListener;
    private static ProductViewBuilder.OnFavoriteToggleStatusChangesListener mOnFavoriteToggleStatusChangesListener;

    private UserFavoriteProvider mUserFavoriteProvider;

    /**
     * Uptime of the last accepted share click; starts at 0 and is not moved by ignored clicks.
     */
    private long mLastClickTime;

    /**
     * Throws IllegalArgumentException for a null product; the product goes into the bundle as a
     * Serializable, alongside its type string, the selected page, the info-visibility int and the
     * filter flag.
     */
    public static HairstylesProductAnimationFragment getHairstylesProductFragment(Product product, int infoVisibility, int selected, boolean filterResult,
                                       ProductViewBuilder.OnFavoriteToggleStatusChangesListener onFavoriteToggleStatusChangesListener,
                                       OnRecommendationChangeListener onRecommendationChangeListener) {
        if (product == null) {
            throw new IllegalArgumentException("invalid product");
        }
        // The listeners are kept in static fields, not in the bundle, so they reach the instance
        // built below and also any other instance of this class.
        mOnRecommendationChangeListener = onRecommendationChangeListener;
        mOnFavoriteToggleStatusChangesListener = onFavoriteToggleStatusChangesListener;
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_KEY_IS_INFO_VISIBLE, infoVisibility);
        arguments.putSerializable(BUNDLE_KEY_PRODUCT, product);
        arguments.putInt(BUNDLE_SELECTED, selected);
        String productType = product.getProductType();
        arguments.putString(BUNDLE_KEY_PRODUCT_TYPE, productType);
        arguments.putBoolean(BUNDLE_KEY_FILTER_RESULT, filterResult);

        HairstylesProductAnimationFragment productAnimationFragment = new HairstylesProductAnimationFragment();
        productAnimationFragment.setArguments(arguments);
        return productAnimationFragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.dress_fragment_content_layout;
    }

    @Override
    public String getTransactionTag() {
        return "DressInfo";
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        mCaptionTypeface = LookBookApplication.getInstance().getTypefaceRobotoBold();
        mValueTypeface = LookBookApplication.getInstance().getTypefaceRobotoLight();
        mHeaderTypeface = LookBookApplication.getInstance().getTypefaceGeorgia();

        // Fields are filled only when arguments exist; the title and the views built later read
        // mProduct and mEventCategoryType from here.
        if (getArguments() != null) {
            mProduct = (Product) getArguments().getSerializable(BUNDLE_KEY_PRODUCT);
            mEventCategoryType = mProduct.getProductTypes().getEventCategoryType();
            mType = getArguments().getInt(BUNDLE_KEY_IS_INFO_VISIBLE);
            mFilterResultFlag = getArguments().getBoolean(BUNDLE_KEY_FILTER_RESULT);
            mSelected = getArguments().getInt(BUNDLE_SELECTED);
            mProductTypeStr = getArguments().getString(BUNDLE_KEY_PRODUCT_TYPE);
            // The share helper is bound to this product; the context-menu and activity-result
            // methods forward to it only when it is non-null.
            mShareActionHelper = new ShareActionHelper(this, mProduct);
        }
    }

    /**
     * Shared by the image pager adapter: a view with the back-button id goes back, and any other
     * click opens the zoom screen at the pager's current page.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_actionbar_left) {
                navigateToPreviousScreen();
            } else {
                navigateToDressZoomScreen(mProduct, mViewPager.getCurrentItem());
            }
        }
    };

    @Override
    public String getTitle() {
        return mEventCategoryType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public View onLookBookCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned root is attached by the caller.
        mRootView = layoutInflater.inflate(R.layout.fragment_animation_hairstyles_product, container, false);
        mBtnFavoriteToggle = (ImageView) mRootView.findViewById(R.id.button_dress_favorite_info);
        mBtnShare = (ImageView) mRootView.findViewById(R.id.button_dress_share_info);

        mScrollView = (TopOfInfoScrollView) mRootView.findViewById(R.id.scrollview);
        RelativeLayout productPhoto = (RelativeLayout) mRootView.findViewById(R.id.panel_dress_photo);

        mViewPagerLayout = (FrameLayout) mRootView.findViewById(R.id.fragment_dress_page);

        // getLayoutParams returns the photo panel's own params object, so setting its height also
        // resizes the panel itself; addView then gives the pager the MATCH_PARENT params, so it
        // fills its frame.
        mViewPager = new FixedViewPager(getActivity());
        ViewGroup.LayoutParams dressPhotoLayoutParams = productPhoto.getLayoutParams();
        dressPhotoLayoutParams.height = mProduct.getProductTypes().getProductDetailViewPageHeight();
        mViewPager.setLayoutParams(dressPhotoLayoutParams);

        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getActivity());
        imagePagerAdapter.setOnClickListener(onClickListener);
        mViewPagerLayout.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mViewPagerIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.view_pager_indicator_dress);
        mDressImage = (ImageView) mRootView.findViewById(R.id.image_dress);

        imagePagerAdapter.setProduct(mProduct);
        // Index of the last page; with 4 pages it is 3, the same index handed to
        // setAnimationPosition.
        mImagePagerCount = imagePagerAdapter.getCount() -1;
        imagePagerAdapter.setAnimationPosition(imagePagerAdapter.getCount() - 1);
        // The adapter is set before setCurrentItem, because a pager with no adapter cannot move to
        // the page restored from mSelected.
        mViewPager.setAdapter(imagePagerAdapter);
        mViewPager.setCurrentItem(mSelected);
        mViewPager.setOnPageChangeListener(new OnViewPageChangeListener(mProduct.getImageUrls(),mViewPager));
        mViewPagerIndicator.setViewPager(mViewPager);
        ProductPresenter productPresenter = mProduct.getProductTypes().getProductPresenter();
        mTvDressName = (TextView) mRootView.findViewById(R.id.dress_info_name);
        mTvDressName.setText(productPresenter.getDesignerName(mProduct));
        mTvDressName.setTypeface(mHeaderTypeface);
        // This fragment hears profile and logout events from the provider and from the main
        // activity; onDestroy removes the main-activity registration.
        mUserFavoriteProvider = new UserFavoriteProvider(getActivity(), LookBookApplication.getUserProfile());
        mUserFavoriteProvider.setOnUserProfileChangeListener(this);
        mUserFavoriteProvider.setOnUserLogoutToFavoriteListener(this);
        getMainActivity().addOnUserProfileChangeListener(this);
        // The product rides on the view's tag, so the click handler reads it from the clicked
        // view.
        mBtnFavoriteToggle.setTag(mProduct);

        mBtnFavoriteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when the button's parent is a FrameLayout is the sibling progress bar
                // looked up and the helper run; otherwise the click does nothing.
                if (view.getParent() instanceof FrameLayout) {
                    ProgressBar progressBar = (ProgressBar) ((FrameLayout) view.getParent()).findViewById(R.id.loading_progress_info);
                    FavoriteActionHelper favoriteActionHelper = new FavoriteActionHelper((Product) view.getTag(), HairstylesProductAnimationFragment.this, progressBar);
                    favoriteActionHelper.clickFavorite();
                }
            }
        });
        // Draws the starting toggle state from the current profile.
        updateFavoriteToggle(LookBookApplication.getUserProfile());

        mBtnShare.setTag(mProduct);
        // Makes this fragment the context-menu source for the root view, which holds the share
        // button; onCreateContextMenu passes the menu to the share helper.
        registerForContextMenu(mRootView);
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long clickTime = SystemClock.uptimeMillis();
                if (clickTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                    mLastClickTime = clickTime;
                    view.showContextMenu();
                }
            }
        });
        mTvDescription  = (TextView) mRootView.findViewById(R.id.dress_info_value_description);
        mLlProductParams = (LinearLayout) mRootView.findViewById(R.id.ll_product_params);
        mLlVendors = (LinearLayout) mRootView.findViewById(R.id.list_salons_frame);

        // The click-through event is tracked every time the view is created.
        LookBookEvent.getClickThroughDressCardEvent(mProduct).track();
        setViewHeight(10000);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail load starts once the view exists, with this fragment as the listener that
        // receives onLoaded.
        HairstylesDetailProvider hairstylesDetailProvider = new HairstylesDetailProvider(getActivity());
        hairstylesDetailProvider.setLoadProductDetailListener(this);
        hairstylesDetailProvider.loadProductDetail(mProduct);
    }

    /**
     * The state comes from FavoriteActionHelper.isFavorited(mProduct); the background is swapped,
     * and the static toggle listener gets the same boolean, so the view that opened this screen
     * can match it.
     */
    private void updateFavoriteToggle(UserProfile userProfile) {
        boolean isLike = false;
        if (FavoriteActionHelper.isFavorited(mProduct)) {
            mBtnFavoriteToggle.setBackgroundResource(R.drawable.btn_fav_on);
            isLike = true;
        } else {
            mBtnFavoriteToggle.setBackgroundResource(R.drawable.btn_fav_off);
        }
        if (mOnFavoriteToggleStatusChangesListener != null) {
            mOnFavoriteToggleStatusChangesListener.resetFavoriteToggleStatus(isLike);
        }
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
    public void onLoaded(Product product, List<ShopProfile> list) {

    }

    @Override
    public void onShowProductInfo(Product product) {

    }

    @Override
    protected ProductType getProductType() {
        return mProduct.getProductTypes();
    }

    @Override
    public void onFindShop(Product product) {

    }

    /**
     * Casts the item to Product; the success listener is set before the add call so the provider
     * can report back to it. The event source is "recommendations" when a recommendation listener
     * is held, else "detail".
     */
    @Override
    public void onAddProductFavorite(SearchableItem searchableItem, ProgressBar progressBar, UserFavoriteProvider.AddFavoritesSuccessListener addFavoritesSuccessListener) {
        Product product = (Product) searchableItem;
        mUserFavoriteProvider.setAddFavoritesSuccessListener(addFavoritesSuccessListener);
        mUserFavoriteProvider.addHairstyleFavoriteAndCreateGroup(product, progressBar);
        if (mOnRecommendationChangeListener != null) {
            // Opened from the recommendations view.
            LookBookEvent.getAddToFavoriteEvent(product, "recommendations").track();
        } else {
            LookBookEvent.getAddToFavoriteEvent(product, "detail").track();
        }
    }

    @Override
    public void onRemoveProductFavorite(SearchableItem searchableItem, ProgressBar progressBar) {
        Product product = (Product) searchableItem;
        mUserFavoriteProvider.removeFavoriteWithNewAPI(product, progressBar);
        LookBookEvent.getRemoveFromFavoriteEvent(product).track();
    }

    @Override
    public void onShareProduct(Product product) {

    }

    @Override
    public void onSelectProduct(Product product, int position, ProductViewBuilder.OnFavoriteToggleStatusChangesListener onFavoriteToggleStautsChangesListener) {

    }

    @Override
    public void onSelectProductCarousel(Product product) {

    }

    /**
     * Packs the item, its progress bar, the product type and the listener into a
     * FavoriteDataObject and opens the join/login prompt with it.
     */
    @Override
    public void onNoUser(SearchableItem searchableItem, ProgressBar progressBar, FavoriteActionListener favoriteActionListener) {
        FavoriteDataObject favoriteDataObject = new FavoriteDataObject();
        favoriteDataObject.setObject(searchableItem);
        favoriteDataObject.setProgressBar(progressBar);
        favoriteDataObject.setType(FavoriteDataObject.PRODUCT_TYPE);
        favoriteDataObject.setListener(favoriteActionListener);
        getMainActivity().navigateToPromptJoinLoginFragment(favoriteDataObject);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (mShareActionHelper != null) {
            mShareActionHelper.onCreateContextMenu(getActivity(), menu, v, menuInfo);
        }
    }

    /**
     * Only the fragment at the top of the stack handles the item; the share helper runs first, and
     * the result is the superclass's, otherwise false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isEventConsumed = false;

        if (isTopFragmentInStack()) {
            if (mShareActionHelper != null) {
                mShareActionHelper.onMenuItemSelected(item);
            }
            isEventConsumed = super.onContextItemSelected(item);
        }
        return isEventConsumed;
    }

    @Override
    public void onBuyIt(Product product) {

    }

    /**
     * On logout the progress bar is looked up in the root view's parent, which is cast to
     * FrameLayout, and the flow goes through onNoUser as for a favorite tap with no user.
     */
    @Override
    public void onLogoutChangeListener() {
        ProgressBar progressBar = (ProgressBar) ((FrameLayout) mRootView.getParent()).findViewById(R.id.loading_progress_info);
        onNoUser(mProduct, progressBar, this);
    }

    /**
     * The toggle is redrawn only while attached; recommendations are notified only when the
     * profile's latest favorite eTag equals this product's id.
     */
    @Override
    public void onUserProfileChange(UserProfile userProfile) {
        if (getActivity() != null) {
            updateFavoriteToggle(userProfile);
        }
        if (mOnRecommendationChangeListener != null && userProfile != null && userProfile.getFavoriteLastETag() != null
                && mProduct != null && mProduct.getId().equals(userProfile.getFavoriteLastETag())) {
            mOnRecommendationChangeListener.notifyDataChanged();
        }
    }

    @Override
    public void onUserFavoriteChange(String eTag, ArrayList<String> deletedFavoritesIds, ArrayList<String> deletedFavoritesReferenceId, ArrayList<String> newFavoriteIds) {

    }

    /**
     * Tracks the close event and returns to the favorites page before returning false.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the share helper after the superclass has seen them.
        super.onActivityResult(requestCode, resultCode, data);

        if (mShareActionHelper != null) {
            mShareActionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
