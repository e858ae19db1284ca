/*
 * Shows one shop's detail page. It reads the shop's fields from the argument Bundle that the
 * static factory builds, fills the name, address, phone, rating and button views, and asks
 * providers for portfolio images, reviews, product collections, this shop's favorites and the
 * device location. Each provider answers through a listener method here, which stores the result
 * in a field and draws it only when the view and activity exist. rootView is inflated once and
 * then reused, so a stored portfolio, review list or favorite list is drawn from the field instead
 * of being fetched again. Favorite add, remove and login prompts go through FavoriteActionHelper
 * back into the listener methods, and the share button opens a context menu handled by
 * ShareActionHelper.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lbapp.model.ShopPortfolio;
import com.torrovo.lbapp.utils.LocationUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.listener.ImageLoadingListener;
import com.torrovo.lookbook.listener.OnBackClickListener;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.listener.OnViewPageChangeListener;
import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductCollection;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.ShopReview;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.ProductCollectionProvider;
import com.torrovo.lookbook.provider.ShopProfileProvider;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;
import com.torrovo.lookbook.utils.FavoriteActionHelper;
import com.torrovo.lookbook.utils.ShareActionHelper;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.CirclePageIndicator;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.ShopPortfolioPagerAdapter;
import com.torrovo.lookbook.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a listener on several providers in onLookBookAttach. A callback can arrive before
 * the view is built or after the activity is gone, so each one stores its data first and checks
 * rootView and getActivity() before touching any view.
 */
public class ShopFragment extends LookBookFragment implements
        ShopProfileProvider.OnShopPortfolioFetchListener, ShopProfileProvider.OnShopReviewFetchListener,
        ProductCollectionProvider.OnProductCollectionLoadListener, OnUserProfileChangeListener,
        UserFavoriteProvider.OnUserFavoriteListener, UserFavoriteProvider.OnUserLogoutToFavoriteListener,
        XOGeoLocationProvider.LocationChangeListener,FavoriteActionListener {

    /**
     * Keys for the argument Bundle. getBridalShopFragment writes them, and onLookBookCreateView
     * and displaySendMsgButton read them back, so both sides must use the same constants.
     */
    private static final String BUNDLE_KEY_ID = "shop_id";
    private static final String BUNDLE_KEY_NAME = "shop_name";
    private static final String BUNDLE_KEY_RATING = "shop_rating";
    private static final String BUNDLE_KEY_FULL_ADDRESS = "shop_full_address";
    private static final String BUNDLE_KEY_PHONE_FORMATTED = "shop_phone_formatted";
    /**
     * Read back into mBridalShopWebsiteUrl, which the website panel opens on click.
     */
    private static final String BUNDLE_KEY_WEBSITE_URL = "bridal_shop_website_url";

    private static final String BUNDLE_KEY_PORTFOLIOS_COUNT = "shop_portfolios_count";
    private static final String BUNDLE_KEY_PATH = "shop_path";
    private static final String BUNDLE_KEY_REVIEWS_COUNT = "shop_reviews_count";
    private static final String BUNDLE_KEY_SHOP_PROFILE = "shop_profile";
    private static final String BUNDLE_KEY_VENDOR_TYPE = "shop_vendor_type";
    private static final String BUNDLE_KEY_EMAIL = "shop_email";
    // Bundle key to detect favorite status changes
    public static final String BUNDLE_KEY_IS_FAVORITE_CHANGED = "isfavoritechanged";
    /**
     * The latitude and longitude keys are combined into mLatLng, which onLocationChange measures
     * the user's distance against.
     */
    private static final String BUNDLE_KEY_LATITUDE = "shop_latitude";
    private static final String BUNDLE_KEY_LONGITUDE = "shop_longitude";

    /**
     * Returned by getTransactionTag.
     */
    public static final String TRANSACTIONTAG = "bridal_shop";
    /**
     * Screen name sent for tracking from onCreateView, once for every view request, including
     * reuses of the same rootView.
     */
    private static final String VENDERDETAIL_VIEW_CONTROLLER = "Vendor Details Page";
    private static String sTwilioToken;
    /**
     * Convenience overload that passes a null back-click listener, so none is installed.
     */
    public static ShopFragment getBridalShopFragment(ShopProfile dataObject) {
        return getBridalShopFragment(dataObject, null);
    }

    /**
     * dataObject must be non-null, because its getters are called at once. Scalar fields are
     * stored under their own keys, and the whole profile is also stored as a Serializable. The new
     * fragment gets a random id, and the back listener is installed only when one is given.
     */
    public static ShopFragment getBridalShopFragment(ShopProfile dataObject, OnBackClickListener backClickListener) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ID, dataObject.getId());
        args.putString(BUNDLE_KEY_NAME, dataObject.getName());
        args.putInt(BUNDLE_KEY_RATING, dataObject.getRating());
        args.putString(BUNDLE_KEY_FULL_ADDRESS, dataObject.getFullAddress());
        args.putString(BUNDLE_KEY_PHONE_FORMATTED, dataObject.getPhoneFormatted());
        args.putString(BUNDLE_KEY_WEBSITE_URL, dataObject.getWebsiteUrl());

        args.putDouble(BUNDLE_KEY_LATITUDE, dataObject.getLatitude());
        args.putDouble(BUNDLE_KEY_LONGITUDE, dataObject.getLongitude());

        args.putInt(BUNDLE_KEY_PORTFOLIOS_COUNT, dataObject.getPortfoliosCount());
        args.putString(BUNDLE_KEY_PATH, dataObject.getPath());
        args.putInt(BUNDLE_KEY_REVIEWS_COUNT, dataObject.getReviewsCount());
        // Read back as mShopProfile. The view setup and the favorite paths use mShopProfile
        // without a null check, so this entry has to be present.
        args.putSerializable(BUNDLE_KEY_SHOP_PROFILE, dataObject);
        args.putString(BUNDLE_KEY_VENDOR_TYPE, dataObject.getVendorType());
        args.putString(BUNDLE_KEY_EMAIL, dataObject.getEmail());
        ShopFragment f = new ShopFragment();
        f.setArguments(args);
        f.setFragmentId();
        if (backClickListener != null)
            f.setOnBackClickListener(backClickListener);
        return f;
    }



    /**
     * Compared against the trimmed vendor type in displaySendMsgButton. Only shops of this exact
     * type, with matching case, get the send-message button.
     */
    private static final String DRESS_VENDOR_TYPE = "Bridal Fashions";

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the fragment. onPortfolioDataReady uses it for a delayed adapter refresh.
     */
    private Handler mHandler = new Handler();
    /**
     * Inflated once in onLookBookCreateView and never cleared. Non-null means every view field
     * below has been bound, and the same view is returned on each later call.
     */
    private View rootView;
    private View mPortfolioPanel;
    private ViewPager mPortfolioPager;
    private CirclePageIndicator mPortfolioPageIndicator;


    private LinearLayout mLinearLayouReviews;
    private LinearLayout mLlCollections;
    private View mNoPortfolioImage;

    private TextView mLabelPhone;
    private TextView mLabelAddress;
    private ImageView mBtnFavoriteToggle;
    private Button mBtnViewMoreReviews;
    private Button mBtnSendMsg;
    private Button mCallButton;
    private TextView mDist;
    private RatingBar mRatingBar;

    private Typeface mRobotoLightTypeface;

    private String mShopId;
    private String mTitle;
    private String mPath;
    /**
     * Read with getInt, so it is 0 when the key is missing. The rating bar is set whenever this
     * value is not negative.
     */
    private int mRating;

    private View mPortfolioCountPanel;
    private Typeface mPortfolioCountTypeface;
    /**
     * Format string that receives the portfolio count from the arguments as its only value.
     */
    private String mPortfolioCountTemplate;

    private String mReviewCaption;
    private View mReviewSectionHeader;
    private TextView mReviewSectionTitle;
    private TextView mReviewCount;
    private Typeface mReviewSectionTitleTypeface;
    private Typeface mReviewCountTypeface;
    /**
     * Format string that receives the size of the review list, not the review count stored in the
     * arguments.
     */
    private String mReviewCountTemplate;

    private Typeface mProductCollectionTypeface;
    private ProductCollectionProvider mProductCollectionProvider;

    private LatLng mLatLng;
    /**
     * Distance text from LocationUtils. It stays null until the first onLocationChange, and it is
     * passed as is to the send-message screen and its tracking event.
     */
    private String mDistance;

    private LinearLayout  mFavoritePanel;
    /**
     * Random value from setFragmentId, in the range 0 to 9999, returned by getFragmentId.
     */
    private int mFragmentId;
    private ShopProfile mShopProfile;
    /**
     * Last favorite list delivered for this shop. Null means it has not been loaded yet, and view
     * setup then fetches it instead of redrawing it.
     */
    private List<UserFavorite> mUserFavorites;
    /**
     * Last review list delivered. Null means it has not been fetched yet. The "view more" button
     * passes this field, so a click uses the latest list.
     */
    private List<ShopReview> mShopReviews;

    private ShopProfileProvider mShopProfileProvider;
    /**
     * Last portfolio delivered. View setup redraws it through onPortfolioDataReady instead of
     * requesting it again.
     */
    private ShopPortfolio mShopPortfolio;
    private UserFavoriteProvider mUserFavoriteProvider;
    private ShopPortfolioPagerAdapter mShopPortfolioPagerAdapter;

    private ShareActionHelper mShareActionHelper;
    /**
     * Uptime of the last accepted share click. It starts at 0, so the first click is accepted once
     * uptime exceeds 1500 ms.
     */
    private long mLastClickTime;
    /**
     * A share click is accepted only when strictly more than this many milliseconds have passed
     * since the last accepted one. For example, clicks at 10000, 11200 and 11600 give gaps of 1200
     * (ignored) and then 1600 from 10000 (accepted).
     */
    private static final long MIN_CLICK_INTERVAL = 1500;

    private View mBridalShopWebsitePanel;
    private String mBridalShopWebsiteUrl;


    @Override
    protected String getTitle(){
        return getResources().getString(R.string.fragment_caption_find_bridal_shops);
    }

    @Override
    public String getTransactionTag(){
        return TRANSACTIONTAG;
    }

    @Override
    public int getFragmentId() {
        return mFragmentId;
    }

    /**
     * Math.random() is in [0, 1), so the truncated product runs from 0 to 9999. For example,
     * 0.73456 becomes 7345.
     */
    public void setFragmentId() {
        mFragmentId = (int) (Math.random() * 10000);
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.NullButton;
    }

    /**
     * Creates the providers, wires this fragment in as their listener, and caches typefaces and
     * format strings. onLookBookCreateView reads all of these, so this must run before it.
     */
    @Override
    protected void onLookBookAttach(Activity activity) {
        mShopProfileProvider = new ShopProfileProvider(activity);
        mShopProfileProvider.setOnShopPortfolioFetchListener(this);
        mShopProfileProvider.setOnShopReviewFetchListener(this);
        LookBookApplication app = LookBookApplication.getInstance();
        mRobotoLightTypeface = app.getTypefaceRobotoLight();
        mPortfolioCountTypeface = app.getTypefaceOsloBold();
        mReviewSectionTitleTypeface = app.getTypefaceOsloLight();
        // A single light typeface is shared by the review title, the review count and the
        // collection labels.
        mReviewCountTypeface = mReviewSectionTitleTypeface;
        mProductCollectionTypeface = mReviewSectionTitleTypeface;
        mPortfolioCountTemplate = activity.getString(R.string.label_caption_portfolio_count_template);
        mReviewCaption = activity.getString(R.string.label_caption_review_title);
        mReviewCountTemplate = activity.getString(R.string.label_caption_review_count_template);
        mProductCollectionProvider = new ProductCollectionProvider(activity, false);
        mProductCollectionProvider.setOnProductCollectionLoadListener(this);
        // The favorite provider gets the user profile current at attach time. Later profile
        // changes reach this fragment through onUserProfileChange.
        mUserFavoriteProvider = new UserFavoriteProvider(activity, LookBookApplication.getUserProfile());
        mUserFavoriteProvider.setOnUserFavroiteLoadListener(this);
        mUserFavoriteProvider.setOnUserProfileChangeListener(this);
        mUserFavoriteProvider.setOnUserLogoutToFavoriteListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so refresh the favorite toggle when it is reused.
        if (rootView != null) {
            updateFavoriteToggle();
        }
        // The screen is tracked before delegating to the base class, so each reuse of the kept
        // rootView counts again.
        LookBookEvent.sentScreenTracking(VENDERDETAIL_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onLookBookCreate(Bundle savedInstanceState) {
        super.onLookBookCreate(savedInstanceState);
    }

    /**
     * All binding and data requests happen only on the first call, while rootView is null. Later
     * calls return the stored view unchanged, so argument values are read only once.
     */
    @Override
    public View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with attachToRoot false, so the container supplies layout parameters but
            // the view is not added to it here.
            rootView = inflater.inflate(R.layout.fragment_bridal_shop, container, false);
            mLinearLayouReviews = (LinearLayout) rootView.findViewById(R.id.panel_review_content);
            mNoPortfolioImage = rootView.findViewById(R.id.img_shop_no_portfolio);
            mPortfolioPanel = rootView.findViewById(R.id.panel_portfolio);
            TextView labelPortfolioCount = (TextView)rootView.findViewById(R.id.label_portfolio_count);
            labelPortfolioCount.setTypeface(mPortfolioCountTypeface);

            mBridalShopWebsitePanel = rootView.findViewById(R.id.panel_shop_website_url);
            // Opens the stored website URL and then sends a tracking event for the web view.
            mBridalShopWebsitePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToBridalShopWebsite(mBridalShopWebsiteUrl);
                    //android track
                    LookBookEvent.getVendorWebViewEvent(mShopProfile, null).track();
                }
            });
            TextView view_website = (TextView)rootView.findViewById(R.id.view_website);
            view_website.setTypeface(mReviewSectionTitleTypeface);

            mPortfolioCountPanel = rootView.findViewById(R.id.panel_portfolio_count);
            mReviewSectionHeader = rootView.findViewById(R.id.panel_reviews);
            mBtnViewMoreReviews = (Button)rootView.findViewById(R.id.btn_view_more_reviews);
            mBtnViewMoreReviews.setTypeface(mReviewSectionTitleTypeface);
            mReviewSectionTitle = (TextView)rootView.findViewById(R.id.label_review_title);
            // The trailing space separates the caption from the count label placed after it.
            mReviewSectionTitle.setText(mReviewCaption + " ");
            mReviewSectionTitle.setTypeface(mReviewSectionTitleTypeface);
            mReviewCount = (TextView)rootView.findViewById(R.id.label_review_count);
            mReviewCount.setTypeface(mReviewCountTypeface);

            mLlCollections = (LinearLayout)rootView.findViewById(R.id.ll_collections);
            mBtnSendMsg = (Button)rootView.findViewById(R.id.btn_send_msg);
            mBtnSendMsg.setTypeface(mReviewSectionTitleTypeface);
            mCallButton = (Button)rootView.findViewById(R.id.button_call);
            mCallButton.setTypeface(mReviewSectionTitleTypeface);
            mReviewSectionTitle.setTypeface(mReviewSectionTitleTypeface);

            mFavoritePanel = (LinearLayout)rootView.findViewById(R.id.ll_panel_favorite);
            // Opens the favorites screen with mUserFavorites as it is at click time, which is null
            // if the list has not loaded yet.
            mFavoritePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToBridalShopFavoriteDressesScreen(mUserFavorites);
                }
            });
            // With no arguments, none of the shop fields, header views or data requests below are
            // set up.
            final Bundle args = getArguments();
            if (args != null) {
                mShopProfile = (ShopProfile) args.getSerializable(BUNDLE_KEY_SHOP_PROFILE);
                // Created only here. The context menu and activity-result methods check it for
                // null, so they do nothing when no arguments were given.
                mShareActionHelper = new ShareActionHelper(this, mShopProfile);
                mShopId = args.getString(BUNDLE_KEY_ID);
                mTitle = args.getString(BUNDLE_KEY_NAME);
                // getDouble returns 0.0 for a missing key. The values are boxed and then unboxed
                // again by the LatLng constructor.
                Double latitude = args.getDouble(BUNDLE_KEY_LATITUDE);
                Double longtitude = args.getDouble(BUNDLE_KEY_LONGITUDE);
                mLatLng = new LatLng(latitude, longtitude);
                mRating = args.getInt(BUNDLE_KEY_RATING);
                mBridalShopWebsiteUrl = args.getString(BUNDLE_KEY_WEBSITE_URL);
                mPath = args.getString(BUNDLE_KEY_PATH);
                String fullAddressText = args.getString(BUNDLE_KEY_FULL_ADDRESS);
                if (mTitle != null) {
                    TextView labelTitle = (TextView)rootView.findViewById(R.id.label_shop_name);
                    labelTitle.setText(mTitle);
                    labelTitle.setTypeface(mReviewSectionTitleTypeface);

                }

                mDist = (TextView)rootView.findViewById(R.id.distance);
                mDist.setTypeface(mRobotoLightTypeface);
                mRatingBar = (RatingBar)rootView.findViewById(R.id.ratingbar);
                // A rating of 0, which is also what a missing key gives, still reaches setRating
                // and shows an empty bar.
                if (mRating >= 0 && mRatingBar != null) {
                    mRatingBar.setRating(mRating);
                }
                View llLabelAddress = rootView.findViewById(R.id.ll_label_shop_address);
                // Tapping the address row opens the map screen for this shop.
                llLabelAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToMapScreen(mShopProfile);
                    }
                });
                mLabelAddress = (TextView)rootView.findViewById(R.id.label_shop_address);
                mLabelAddress.setTypeface(mReviewSectionTitleTypeface);
                ImageView imAddressArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_shop_address);
                if (fullAddressText != null && mLabelAddress != null) {
                    mLabelAddress.setText(fullAddressText);
                }

                // setOnClickListener above has already made the row clickable, so it has to be
                // disabled after that call. When both address lines are empty, the arrow is
                // hidden, clicks are ignored and the text turns grey, while the full address text
                // set above still shows.
                if(TextUtils.isEmpty(mShopProfile.getAddress()) && TextUtils.isEmpty(mShopProfile.getAddress2())) {
                    imAddressArrow.setVisibility(View.GONE);
                    llLabelAddress.setClickable(false);
                    mLabelAddress.setTextColor(getResources().getColor(R.color.gray_text));
                }

                // Besides null, the literal text "null" is treated as no phone, both for the label
                // and for the call button.
                final String phoneFormatted = args.getString(BUNDLE_KEY_PHONE_FORMATTED);
                mLabelPhone = (TextView)rootView.findViewById(R.id.label_shop_phone);
                if (phoneFormatted != null && mLabelPhone != null && !"null".equals(phoneFormatted)) {
                    mLabelPhone.setText(phoneFormatted);
                } else
                    mLabelPhone.setVisibility(View.GONE);

                // The call button is made visible only when there is a phone value, and its click dials
                // the value captured here.
                mCallButton.setVisibility(phoneFormatted != null && !"null".equals(phoneFormatted) ? View.VISIBLE : View.GONE);
                // The click dials phoneFormatted, which was captured when the view was built.
                mCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callVender(phoneFormatted, mShopProfile);

                    }
                });
                // Reads the arguments again to decide whether the send-message button is shown.
                displaySendMsgButton();


                // getInt returns 0 for a missing key. That value goes into the template and also
                // sends setup to the no-portfolio branch below.
                int portfoliosCount = args.getInt(BUNDLE_KEY_PORTFOLIOS_COUNT);
                labelPortfolioCount.setText(String.format(mPortfolioCountTemplate, portfoliosCount));

                mPortfolioPager = (ViewPager) rootView.findViewById(R.id.img_shop_portfolio);
                mPortfolioPageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator_portfolio);
                // The pager is used only when the arguments report portfolios and mPath is
                // non-empty, because mPath is also the key for the portfolio request.
                if (portfoliosCount > 0 && mPath != null && mPath.length() > 0) {
                    mShopPortfolioPagerAdapter = new ShopPortfolioPagerAdapter(getActivity(), this);
                    mPortfolioPager.setAdapter(mShopPortfolioPagerAdapter);
                    mPortfolioPageIndicator.setViewPager(mPortfolioPager);

                    // A portfolio that is already stored is drawn straight away, and no request is
                    // made.
                    if (mShopPortfolio != null) {
                        onPortfolioDataReady(mShopPortfolio);
                    } else {
                        mShopProfileProvider.getShopPortfolios(mPath);
                    }
                    // The pager is shown before any images arrive. onPortfolioDataReady hides the
                    // portfolio panel again if the list comes back empty.
                    mPortfolioPager.setVisibility(View.VISIBLE);
                    mPortfolioPageIndicator.setVisibility(View.VISIBLE);
                    mNoPortfolioImage.setVisibility(View.GONE);
                } else {
                    mPortfolioPager.setVisibility(View.GONE);
                    mPortfolioPageIndicator.setVisibility(View.GONE);
                    mNoPortfolioImage.setVisibility(View.VISIBLE);
                }

                // Collections are requested on every first inflation, with no stored copy. Each
                // type that answers with data adds its own panel through addCollectionPanel.
                mProductCollectionProvider.loadDressByDesigner(mPath);

                // Reviews are requested only when the arguments report some. Otherwise the review
                // header keeps the visibility set in the layout.
                int reviewsCount = args.getInt(BUNDLE_KEY_REVIEWS_COUNT);
                if (reviewsCount > 0) {
                    if (mShopReviews != null) {
                        onReviewDataReady(mShopReviews);
                    } else {
                        mShopProfileProvider.getReviewForShop(mPath);
                    }
                }

                // Favorites are loaded only for a logged-in user. A stored list is reused unless
                // the favorite-changed flag is set.
                if (LookBookApplication.getUserProfile() != null) {
                    if (mUserFavorites != null) {
                        // The factory in this class never sets this flag. When another caller puts
                        // true under this public key, the stored list is ignored and fetched
                        // again.
                        if (args.getBoolean(BUNDLE_KEY_IS_FAVORITE_CHANGED)) {
                            mUserFavoriteProvider.getBridalShopFavoriteDresses(mPath);
                        } else {
                            onUserFavoriteLoad(mUserFavorites);
                        }
                    } else {
                        mUserFavoriteProvider.getBridalShopFavoriteDresses(mPath);
                    }
                }
            }

            // A click acts only when the toggle's parent is a FrameLayout, because the progress
            // bar shown during the favorite request is looked up inside that parent.
            mBtnFavoriteToggle = (ImageView)rootView.findViewById(R.id.button_favorite);
            mBtnFavoriteToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getParent() instanceof FrameLayout) {
                        ProgressBar loadingProgress = (ProgressBar) ((FrameLayout) v
                                .getParent()).findViewById(R.id.loading_progress);
                        FavoriteActionHelper favoriteActionHelper = new FavoriteActionHelper(mShopProfile, ShopFragment.this, loadingProgress);
                        favoriteActionHelper.clickFavorite();
                    }
                }
            });

            // the favorite toggle is only shown for shops with a website
            mBtnFavoriteToggle.setVisibility(!TextUtils.isEmpty(mShopProfile.getWebsiteUrl()) ? View.VISIBLE : View.GONE);

            // Draws the on or off state from FavoriteActionHelper.isFavorited for the current
            // profile.
            updateFavoriteToggle();

            // The share icon is registered for a context menu, and a throttled click opens it.
            // onCreateContextMenu and onContextItemSelected then hand the menu to
            // ShareActionHelper.
            ImageView shareToggle = (ImageView) rootView.findViewById(R.id.button_share);
            registerForContextMenu(shareToggle);
            shareToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentClickTime = SystemClock.uptimeMillis();
                    if (currentClickTime - mLastClickTime > MIN_CLICK_INTERVAL) {
                        mLastClickTime = currentClickTime;
                        view.showContextMenu();
                    }

                }
            });

            // A new location provider is made on first inflation and is not kept in a field. Its
            // result arrives in onLocationChange, and a failure arrives in onLocationFailed.
            XOGeoLocationProvider locationProvider = new XOGeoLocationProvider(getActivity());
            locationProvider.setLocationChangeListener(this);
            locationProvider.getGeoLocation();
        }

        return rootView;
    }

    /**
     * Sends the call-tracking event first, then starts an ACTION_CALL intent. On Android that
     * places the call directly instead of opening the dialer, which needs the CALL_PHONE
     * permission.
     */
    private void callVender(String phoneFormatted, ShopProfile _ShopProfile) {
        //android track
        LookBookEvent.getCallVendorEvent(_ShopProfile).track();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The URI is "tel:", then the fixed digits shown, then the formatted text as received. For
        // example, "555-1234" becomes "tel:001555-1234".
        intent.setData(Uri.parse("tel:001" + phoneFormatted));
        startActivity(intent);

    }


    /**
     * Shows the send-message button only when the vendor type, once trimmed, equals
     * DRESS_VENDOR_TYPE and an email is present. For example, " Bridal Fashions " passes, while
     * "bridal fashions" or an empty email hides the button.
     */
    private void displaySendMsgButton() {
        Bundle args = getArguments();
        if (args != null) {
            String vendorType = args.getString(BUNDLE_KEY_VENDOR_TYPE);
            String email = args.getString(BUNDLE_KEY_EMAIL);
            // Read from the arguments into a final local so the click listener below can use it.
            final ShopProfile shopProfile = (ShopProfile) args.getSerializable(BUNDLE_KEY_SHOP_PROFILE);

            if (!TextUtils.isEmpty(vendorType)
                    && DRESS_VENDOR_TYPE.equals(vendorType.trim())
                    && !TextUtils.isEmpty(email)) {

                mBtnSendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //android track
                        LookBookEvent.getContactVendorInitiatedEvent(shopProfile, mDistance).track();
                        // mDistance is read at click time, so the screen gets the latest distance
                        // text, or null before any location has arrived.
                        navigateToSendMessageScreen(shopProfile, mDistance);
                    }
                });
                mBtnSendMsg.setVisibility(View.VISIBLE);
            } else {
                mBtnSendMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires mBtnFavoriteToggle to be bound. It is called on first inflation, on each reuse of
     * rootView, and after a profile change.
     */
    private void updateFavoriteToggle() {
        if (FavoriteActionHelper.isFavorited(mShopProfile)) {
            mBtnFavoriteToggle.setBackgroundResource(R.drawable.btn_fav_on);
        } else {
            mBtnFavoriteToggle.setBackgroundResource(R.drawable.btn_fav_off);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUserProfileChange(UserProfile userProfile) {
        setUserProfile(userProfile);

        updateFavoriteToggle();
        OnBackClickListener backClickListener = getOnBackClickListener();
        if (backClickListener != null && userProfile != null) {
            List<String> favoriteIds = userProfile.getFavoriteReferenceIds();
            boolean isFavorite = (favoriteIds != null && favoriteIds.contains(mShopId));
            backClickListener.onFavoriteChanged(mShopProfile, isFavorite);
        }
    }


    /**
     * Favorite change notifications are accepted and ignored here. The toggle is updated through
     * onUserProfileChange instead.
     */
    @Override
    public void onUserFavoriteChange(String favoriteObjectState, ArrayList<String> favoriteObjectIds,
                                     ArrayList<String> removedFavoriteIds, ArrayList<String> addedFavoriteIds) {
    }

    @Override
    protected int getLayoutResourceId() {
        // Returns a view id, R.id.bridal_shop_layout, to the base class as the layout resource id.
        return R.id.bridal_shop_layout;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    public void onPortfolioDataReady(ShopPortfolio dataObject) {
        mShopPortfolio = dataObject;
        if (rootView != null && getActivity() != null) {
            String[] photoUrls = dataObject.getImageUrls();
            if (photoUrls.length > 0) {
                mPortfolioPanel.setVisibility(View.VISIBLE);
                mPortfolioCountPanel.setVisibility(View.VISIBLE);

                mNoPortfolioImage.setVisibility(View.GONE);
                if (mShopPortfolioPagerAdapter == null) {
                    mShopPortfolioPagerAdapter = new ShopPortfolioPagerAdapter(getActivity(), this);
                    if (mPortfolioPager == null)
                        mPortfolioPager = (ViewPager) rootView.findViewById(R.id.img_shop_portfolio);
                    if (mPortfolioPageIndicator == null)
                        mPortfolioPageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator_portfolio);
                }

                mShopPortfolioPagerAdapter.setImageUrls(photoUrls);
                // The loading listener crops each loaded image to the panel's shape, as computed
                // in mImageLoadingListener.
                mShopPortfolioPagerAdapter.setImageLoadingListener(mImageLoadingListener);
                mPortfolioPager.setAdapter(mShopPortfolioPagerAdapter);
                // The page-change listener gets the same URL list, the pager and the same loading
                // listener.
                mPortfolioPager.setOnPageChangeListener(new OnViewPageChangeListener(mShopPortfolio.getImageUrls(), mPortfolioPager, mImageLoadingListener, false));
                mPortfolioPageIndicator.setViewPager(mPortfolioPager);
                // The adapter is notified again one second later through mHandler, after the pager
                // and indicator have been attached.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged(mShopPortfolioPagerAdapter);
                    }
                }, 1000);

            } else {
                mPortfolioPanel.setVisibility(View.GONE);
                mPortfolioCountPanel.setVisibility(View.GONE);
                mNoPortfolioImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReviewDataReady(List<ShopReview> dataObject) {
        mShopReviews = dataObject;
        if (dataObject != null && dataObject.size() > 0) {
            if (mReviewSectionHeader == null || mReviewCount == null || mLinearLayouReviews == null)
                return;
            mReviewSectionHeader.setVisibility(View.VISIBLE);
            enableTouch();
            mBtnViewMoreReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToBridalShopReviewScreen(ShopFragment.this, mTitle, mShopReviews);
                }
            });
            int dataSize = dataObject.size();
            if (dataSize > 3) {
                String textString = getResources().getString(R.string.label_more_reviews_format);
                mBtnViewMoreReviews.setText(String.format(textString, dataSize - 3));
                mBtnViewMoreReviews.setVisibility(View.VISIBLE);
            } else {
                mBtnViewMoreReviews.setVisibility(View.GONE);
            }

            mReviewCount.setText(String.format(mReviewCountTemplate, dataSize));
            // Clears earlier rows so that drawing again does not add duplicate reviews.
            mLinearLayouReviews.removeAllViews();

            final Activity activity = this.getActivity();
            if (activity != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);

                int reviewMaxCount = Math.min(3, dataSize);

                for (int i = 0; i < reviewMaxCount; i++) {
                    ShopReview shopReview = dataObject.get(i);

                    // Inflated without a parent, so the item's root layout parameters are dropped,
                    // and addView gives it LinearLayout's default parameters.
                    View v = layoutInflater.inflate(R.layout.item_list_item_3shop_review, null);
                    TextView labelTitle;
                    TextView labelAuthor;
                    RatingBar ratingBar;
                    TextView labelContent;

                    labelTitle = (TextView)v.findViewById(R.id.label_review_title);
                    Typeface gorgiaTypeface = LookBookApplication.getInstance().getTypefaceGeorgia();
                    labelTitle.setTypeface(gorgiaTypeface);
                    labelTitle.setText(shopReview.getTitle());

                    labelAuthor = (TextView)v.findViewById(R.id.label_review_posted_on);
                    labelAuthor.setText("posted " + shopReview.getCreatedOnFormatted());

                    ratingBar = (RatingBar)v.findViewById(R.id.ratingbar);
                    ratingBar.setRating(shopReview.getStarCount());

                    labelContent = (TextView)v.findViewById(R.id.label_review_content);
                    labelContent.setText(shopReview.getContent());

                    View layoutReviewsUserInfo = v.findViewById(R.id.layout_reviews_user_info);
                    // Copies the existing width and height and then anchors the user-info block
                    // below the review content.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutReviewsUserInfo.getLayoutParams());
                    lp.addRule(RelativeLayout.BELOW, R.id.ll_review_content);
                    layoutReviewsUserInfo.setLayoutParams(lp);
                    layoutReviewsUserInfo.setVisibility(View.VISIBLE);
                    TextView tv_username = (TextView)layoutReviewsUserInfo.findViewById(R.id.username);
                    TextView tv_wedding_time = (TextView)layoutReviewsUserInfo.findViewById(R.id.wedding_time);
                    tv_username.setText(formatUsername(shopReview.getUsername()));
                    String weddingTimeString = formatWeddingDate(shopReview.getWeddingDate());
                    // formatWeddingDate already returns "" for empty input, so this check only
                    // passes through whatever that method returns.
                    tv_wedding_time.setText(TextUtils.isEmpty(weddingTimeString) ? "" : weddingTimeString);
                    ImageView iv = (ImageView)layoutReviewsUserInfo.findViewById(R.id.iv_shop_reviews_verified);
                    if (shopReview.isReviewerVerified()) {
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the badge's space, so rows line up whether or not the
                        // reviewer is verified.
                        iv.setVisibility(View.INVISIBLE);
                    }

                    mLinearLayouReviews.addView(v);

                    View divideView = new View(getActivity());
                    // The (int) cast applies to the density before the multiplication. For
                    // example, a density of 2.75 gives 3 × 2 = 6 pixels, not 8.
                    divideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3* (int)LookBookApplication.getInstance().getDensity()));
                    divideView.setBackgroundColor(getResources().getColor(R.color.white));
                    mLinearLayouReviews.addView(divideView);
                }
            }
        } else {
            // A null or empty list hides the whole review header.
            mReviewSectionHeader.setVisibility(View.GONE);
        }
    }

    private String formatUsername(String username) {
        // Names longer than the configured maximum keep their first (max − 1) characters plus
        // "...". For example, with a maximum of 10, a 12-letter name becomes 9 letters and "...".
        // A null name is returned as null.
        return username != null &&  username.length() > getResources().getInteger(R.integer.vendor_page_uername_max_length) ?
               username.substring(0, getResources().getInteger(R.integer.vendor_page_uername_max_length) - 1) + "..." : username;
    }

    @Override
    public void onWGDressCollectionDataReady(List<ProductCollection> dataObject) {
        final Activity activity = getActivity();
        // Returns early when either the activity or the view is missing. The same guard is
        // repeated in each collection callback below.
        if (dataObject == null || dataObject.size() == 0 || (activity == null || rootView == null)) {
            return;
        }

        // Each call appends a new panel to mLlCollections, tagged with the localized caption and
        // this type's request string, and then fills it with the list.
        String title = getActivity().getResources().getString(R.string.fragment_caption_wedding_dresses);
        LinearLayout panel = addCollectionPanel(activity, title, DressProductType.WeddingDress.getRequestType());
        TextView labelCount = setCollectionContent(panel, title);
        onProductCollectionDataReady(dataObject, panel, labelCount);
    }

    @Override
    public void onBDDressCollectionDataReady(List<ProductCollection> dataObject) {
        final Activity activity = getActivity();
        if (dataObject == null || dataObject.size() == 0 || (activity == null || rootView == null)) {
            return;
        }

        String title = activity.getResources().getString(R.string.fragment_caption_bridesmaid_dresses);
        LinearLayout panel = addCollectionPanel(activity, title, DressProductType.BridesmaidDresses.getRequestType());
        TextView labelCount = setCollectionContent(panel, title);
        onProductCollectionDataReady(dataObject, panel, labelCount);
    }

    @Override
    public void onMOBDressCollectionDataReady(List<ProductCollection> dataObject) {
        final Activity activity = getActivity();
        if (dataObject == null || dataObject.size() == 0 || (activity == null || rootView == null)) {
            return;
        }

        String title = activity.getResources().getString(R.string.fragment_caption_mob_dresses);
        LinearLayout panel = addCollectionPanel(activity, title, DressProductType.MotherOfBrideDress.getRequestType());
        TextView labelCount = setCollectionContent(panel, title);
        onProductCollectionDataReady(dataObject, panel, labelCount);
    }

    @Override
    public void onFGDressCollectionDataReady(List<ProductCollection> dataObject) {
        final Activity activity = getActivity();
        if (dataObject == null || dataObject.size() == 0 || (activity == null || rootView == null)) {
            return;
        }

        String title = activity.getResources().getString(R.string.fragment_caption_flower_dresses);
        LinearLayout panel = addCollectionPanel(activity, title, DressProductType.FlowerGirlDress.getRequestType());
        TextView labelCount = setCollectionContent(panel, title);
        onProductCollectionDataReady(dataObject, panel, labelCount);
    }

    @Override
    public void onWRDressCollectionDataReady(List<ProductCollection> dataObject) {
        final Activity activity = getActivity();
        if (dataObject == null || dataObject.size() == 0 || (activity == null || rootView == null)) {
            return;
        }

        String title = activity.getResources().getString(R.string.fragment_caption_wedding_rings);
        LinearLayout panel = addCollectionPanel(activity, title, DressProductType.WeddingRing.getRequestType());
        TextView labelCount = setCollectionContent(panel, title);
        onProductCollectionDataReady(dataObject, panel, labelCount);
    }

    @Override
    public void onERDressCollectionDataReady(List<ProductCollection> dataObject) {
        final Activity activity = getActivity();
        if (dataObject == null || dataObject.size() == 0 || (activity == null || rootView == null)) {
            return;
        }

        String title = activity.getResources().getString(R.string.fragment_caption_ring);
        LinearLayout panel = addCollectionPanel(activity, title, DressProductType.EngagementRing.getRequestType());
        TextView labelCount = setCollectionContent(panel, title);
        onProductCollectionDataReady(dataObject, panel, labelCount);
    }


    /**
     * Sets the collection title and typeface, and returns the count label so the caller can fill
     * it once the list size is known.
     */
    private TextView setCollectionContent(LinearLayout panel, String title) {
        TextView labelTitle = (TextView)panel.findViewById(R.id.label_dress_collection_title);
        labelTitle.setTypeface(mProductCollectionTypeface);
        labelTitle.setText(title);

        TextView labelCount = (TextView)panel.findViewById(R.id.label_dress_collection_count);
        labelCount.setTypeface(mProductCollectionTypeface);
        return labelCount;
    }

    /**
     * Panels use three tags. The tag keyed by the title view id holds the caption, the tag keyed
     * by the count view id holds the request type, and the keyless tag later holds the product
     * list. mCollectionClickListener reads all three. The panel is inflated without a parent and
     * then added to mLlCollections.
     */
    private LinearLayout addCollectionPanel(Activity activity, String title, String collectionType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout panel = (LinearLayout)layoutInflater.inflate(R.layout.panel_product_collections, null);
        panel.setTag(R.id.label_dress_collection_title, title);
        panel.setTag(R.id.label_dress_collection_count, collectionType);
        panel.setOnClickListener(mCollectionClickListener);
        mLlCollections.addView(panel);
        return panel;
    }

    @Override
    public void onProductCollectionDataReady(List<ProductCollection> dataObject, View container, TextView labelCollectionCount) {
        try {
            int count = dataObject.size();
            if (count == 0) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                enableTouch();
                labelCollectionCount.setText(String.format(" (%d)", count));

                Object tag = container.getTag();
                if (tag != null) {
                    // Unchecked cast. A tag that is not an ArrayList throws here, and the catch
                    // below swallows it.
                    ArrayList<ProductCollection> collections = (ArrayList<ProductCollection>) tag;
                    if (collections.size() == 0) {
                        collections.addAll(dataObject);
                    }
                } else {
                    container.setTag(dataObject);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes the same fixed value to two base-class methods. It is called whenever reviews,
     * collections or favorites become visible.
     */
    public void enableTouch() {
        setViewHeight(10000);
        measureDisplayHeight(10000);
    }

    @Override
    public void onUserFavoriteLoad(List<UserFavorite> dataObject) {
        mUserFavorites = dataObject;
        if (rootView == null || getActivity() == null) {
            return;
        }
        int count = mUserFavorites.size();

        int index = 0;
        // Hides all thumbnails first, so slots left over from a longer earlier list stay hidden.
        Object[] iviewArray = initImageViews();
        if (mFavoritePanel != null) {
            if (count == 0) {
                mFavoritePanel.setVisibility(View.GONE);
            } else {
                mFavoritePanel.setVisibility(View.VISIBLE);
                enableTouch();
            }
            final TextView labelFavoritesTitle = (TextView)mFavoritePanel.findViewById(R.id.favorites_title);
            if (labelFavoritesTitle != null) {
                labelFavoritesTitle.setTypeface(mReviewSectionTitleTypeface);
            }

            final TextView labelFavoritesCount = (TextView)mFavoritePanel.findViewById(R.id.favorites_count);
            if (labelFavoritesCount != null) {
                labelFavoritesCount.setText(" (" +count+")");
                labelFavoritesCount.setTypeface(mReviewCountTypeface);
            }

            for (UserFavorite favorite : mUserFavorites) {
                // index only moves forward when a slot holds a view. Because initImageViews packs
                // the found views at the front, an empty slot stops the loading, and the loop then
                // runs through the remaining favorites without effect.
                if (index > 3) {
                    break;
                }
                final ImageView imageView = (ImageView) iviewArray[index];
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    CustomizedImageLoader.getInstance().displayImage(favorite.getImageUrl(), (ImageView)iviewArray[index], true, "favorite");
                    index++;
                }
            }
        }
    }

    /**
     * Looks up the four thumbnail views, gives each a click that opens the favorites screen, hides
     * them, and packs the ones found into the front of a four-slot array. Slots for views that
     * were not found stay null at the end.
     */
    private Object[] initImageViews() {
        Object[] imageArrays = new Object[4];
        int[] imageIds = new int[] {R.id.fav_img_0, R.id.fav_img_1, R.id.fav_img_2, R.id.fav_img_3};
        int arrayIndex = 0;
        for (int imageId : imageIds) {
            ImageView imageView = (ImageView) mFavoritePanel.findViewById(imageId);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToBridalShopFavoriteDressesScreen(mUserFavorites);
                    }
                });
                imageView.setVisibility(View.INVISIBLE);
                imageArrays[arrayIndex] = imageView;
                arrayIndex++;
            }
        }
        return imageArrays;
    }

    @Override
    public void refreshData(Object... params) {
        super.refreshData();
        UserProfile userProfile = LookBookApplication.getUserProfile();

        if (userProfile != null) {
            mUserFavoriteProvider.getBridalShopFavoriteDresses(mPath);
        }
    }
    /**
     * Opens the collection list using the caption, request type and product list stored as tags by
     * addCollectionPanel and onProductCollectionDataReady. Any cast or navigation exception is
     * swallowed.
     */
    private View.OnClickListener mCollectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View container) {
            try {
                String title = (String)container.getTag(R.id.label_dress_collection_title);
                String collectionType = (String)container.getTag(R.id.label_dress_collection_count);

                ArrayList<ProductCollection> productCollections = (ArrayList<ProductCollection>)container.getTag();
                navigateToCollectionListScreen(productCollections, title, collectionType);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Only completion is handled. It crops each portfolio image from its top so that its shape
     * matches display width to the shop_no_portfolio height.
     */
    private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, String failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (getActivity() != null){
                float specifiedHeight = 0;
                float specifiedRatio = 0;
                float loadedImageRatio = 0;

                // Width-to-height ratio of the loaded bitmap. A bitmap with height 0 gives an
                // infinite or NaN ratio.
                loadedImageRatio = (float)loadedImage.getWidth()/(float)loadedImage.getHeight();

                specifiedHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.shop_no_portfolio);

                // Target ratio. For example, a display width of 1080 and a dimension of 540 pixels
                // give 2.0.
                specifiedRatio = (float)LookBookApplication.getInstance().getDisplayWidth() / specifiedHeight;

                // For an image narrower than the target, the height is scaled to the image width.
                // For example, an 800×600 image has a ratio of 1.33 against 2.0, so the height is
                // 540 × 800 / 1080 = 400. A wider 1600×600 image keeps its full height of 600.
                if (specifiedRatio >= loadedImageRatio){
                    specifiedHeight =  specifiedHeight * loadedImage.getWidth() / (float)LookBookApplication.getInstance().getDisplayWidth() ;
                }else{
                    specifiedHeight = loadedImage.getHeight();
                }

                // Takes the top (int)specifiedHeight rows at full width, starting from the image's
                // origin.
                Bitmap retileImage = Bitmap.createBitmap(loadedImage,0,0,loadedImage.getWidth(),(int)specifiedHeight);

                ((ImageView)view).setImageBitmap(retileImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (null != mShareActionHelper) {
            mShareActionHelper.onCreateContextMenuWithoutSaveToGallery(getActivity(), menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        if (isTopFragmentInStack()) {
            if (null != mShareActionHelper) {
                mShareActionHelper.onMenuItemSelected(item);
            }
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Turns "Y-M-D" text into " M/D/Y" with a leading space. For example, "aaaa-bb-cc" gives "
     * bb/cc/aaaa". Input with fewer than three parts throws inside the try and returns what was
     * built so far. For example, "aaaa" gives " ".
     */
    private String formatWeddingDate(String weddingDate) {
        StringBuffer formatedWeddingDate = new StringBuffer();
        if(!TextUtils.isEmpty(weddingDate)) {
            try {
                String[] dateArray = weddingDate.split("-");
                formatedWeddingDate.append(" ");
                formatedWeddingDate.append(dateArray[1]);
                formatedWeddingDate.append("/");
                formatedWeddingDate.append(dateArray[2]);
                formatedWeddingDate.append("/");
                formatedWeddingDate.append(dateArray[0]);
            } catch(Exception e) {
            }
        }
        return formatedWeddingDate.toString();
    }

    @Override
    public void onLocationChange(Location location) {
        if (mLatLng != null && mDist !=null) {
            mDistance = LocationUtils.getDistanceString(location.getLatLng().latitude, location.getLatLng().longitude,
                    mLatLng.latitude, mLatLng.longitude);

            if (mDistance.endsWith("NaN")) {
                mDist.setVisibility(View.GONE);
            } else {
                mDist.setVisibility(View.VISIBLE);
                String formatString = getResources().getString(R.string.label_distance_format);
                mDist.setText(String.format(formatString, mDistance));
            }
        }
    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onAddProductFavorite(SearchableItem product, ProgressBar progressBar,
                                     UserFavoriteProvider.AddFavoritesSuccessListener addFavoritesSuccessListener) {
        ShopProfile shopProfile = (ShopProfile)product;
        mUserFavoriteProvider.setAddFavoritesSuccessListener(addFavoritesSuccessListener);
        mUserFavoriteProvider.addFavorite(product, progressBar);
        LookBookEvent.getAddToFavoriteEvent(shopProfile).track();
    }

    @Override
    public void onRemoveProductFavorite(SearchableItem product, ProgressBar progressBar) {
        ShopProfile shopProfile = (ShopProfile)product;
        if (LookBookApplication.getUserProfile() != null && shopProfile != null) {
            mUserFavoriteProvider.removeFavoriteWithNewAPI(shopProfile, progressBar);
        }
        LookBookEvent.getRemoveFromFavoriteEvent(shopProfile).track();
    }
    @Override
    public void onNoUser(SearchableItem product, ProgressBar progressBar, FavoriteActionListener listener) {
        FavoriteDataObject favoriteDataObject = new FavoriteDataObject();
        favoriteDataObject.setObject(mShopProfile);
        favoriteDataObject.setProgressBar(progressBar);
        favoriteDataObject.setType(FavoriteDataObject.VENDOR_TYPE);
        favoriteDataObject.setListener(listener);
        getMainActivity().navigateToPromptJoinLoginFragment(favoriteDataObject);
    }

    @Override
    public void onLogoutChangeListener() {
        if (mBtnFavoriteToggle.getParent() instanceof FrameLayout) {
            ProgressBar loadingProgress = (ProgressBar) ((FrameLayout) mBtnFavoriteToggle.getParent())
                    .findViewById(R.id.loading_progress);
            onNoUser(mShopProfile, loadingProgress, this);
        }
    }

    @Override
    public boolean onBackPressed() {
        backToFavoritesPage();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mShareActionHelper) {
            mShareActionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
