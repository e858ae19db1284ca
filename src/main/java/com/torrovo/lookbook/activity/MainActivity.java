/*
 * Runs the app's main screen: a five-tab FragmentTabHost built from the sTabInfos table, where
 * each tab's root fragment is a BaseFragmentManager looked up by its tab tag and each tab view's
 * click goes to an AbstractTabController. onCreate sets up analytics, crash reporting, screen
 * metrics and the tabs, then chooses between showing the gate page and migrating a cached profile,
 * and routes planner or push intents through the application's stored filter intent into a delayed
 * product listing on the Categories tab. The static fields mPrevTab and mPrevTwoTab hold the
 * selected tab and the tab to return to, and are shared by tab clicks, back presses and the more
 * menu. dispatchTouchEvent turns vertical drags into hiding or showing the tab bar and header, and
 * mAnimationHandler lets the more menu open again 600 ms after the last such drag.
 */
package com.torrovo.lookbook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.comscore.analytics.comScore;
import com.comscore.instrumentation.InstrumentedFragmentActivity;
import com.comscore.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.MapsInitializer;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.mobileapptracker.MobileAppTracker;
import com.segment.analytics.Traits;
import com.torrovo.core.favorite.provider.newapi.NewFavoritesAPIVersionProvider;
import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.controller.AnimationController;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.AccessoriesFragment;
import com.torrovo.lookbook.fragment.BrideDressesFragment;
import com.torrovo.lookbook.fragment.BridesmaidDressesFragment;
import com.torrovo.lookbook.fragment.EngagementRingFragment;
import com.torrovo.lookbook.fragment.FlowerGirlDressesFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.fragment.MotherOfBrideDressesFragment;
import com.torrovo.lookbook.fragment.ProductCollectionFragment;
import com.torrovo.lookbook.fragment.SendTipsDialogFragment;
import com.torrovo.lookbook.fragment.SetWeddingLocationFragment;
import com.torrovo.lookbook.fragment.SupportFragment;
import com.torrovo.lookbook.fragment.WeddingRingFragment;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.fragment.tab.BaseTabFragment;
import com.torrovo.lookbook.fragment.tab.CategoriesTabFragment;
import com.torrovo.lookbook.fragment.tab.FavoriteTabFragment;
import com.torrovo.lookbook.fragment.tab.FindShopTabFragment;
import com.torrovo.lookbook.fragment.tab.MoreTabFragment;
import com.torrovo.lookbook.fragment.tab.ProductListingFragment;
import com.torrovo.lookbook.fragment.tab.RecommendationTabFragment;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.listener.RefreshDataListener;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.LookBookEventTrack;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.RateThisApp;
import com.torrovo.lookbook.model.SharedPreferencesManager;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;
import com.torrovo.lookbook.recommendation.fragment.MessageDialogFragment;
import com.torrovo.lookbook.recommendation.fragment.RecommendationFragment;
import com.torrovo.lookbook.recommendation.model.AbstractCountObserver;
import com.torrovo.lookbook.service.LocaleChangeReceiver;
import com.torrovo.lookbook.utils.FastBlur;
import com.torrovo.lookbook.widget.FragmentTabHost;
import com.torrovo.lookbook.widget.MoreMenuView;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends InstrumentedFragmentActivity implements LookBookFragment.OnActionBarButtonClickListener, GooglePlayServicesClient.OnConnectionFailedListener, XOGeoLocationProvider.CountryLoadedListener, OnHttpRequestListener {

    /**
     * Labels sent as menu interaction events when an item in the more menu is chosen.
     */
    private static final String EVENT_SELECTION_FEEDBACK = "Feedback";
    private static final String EVENT_SELECTION_SUPPORT = "Support";
    private static final String EVENT_SELECTION_MYACCOUNT = "My Account";
    /**
     * Names sent as menu-opened events when the user switches to one of these tabs; the More tab
     * sends none because its name is empty.
     */
    private static final String SLIDING_MENU_SELECTION_CATEGORIES = "categories";
    private static final String SLIDING_MENU_SELECTION_FAVORITES = "favorites";
    private static final String SLIDING_MENU_SELECTION_FIND_SHOP = "find shops";
    private static final String SLIDING_MENU_SELECTION_RECOMMENDATION = "recommendation";

    private static final int TWITTER_REQUESTCODE_RESULT = 122;
    private static final int TWITTER_SHOPFROFILE_REQUESTCODE = 123;
    /**
     * Message code posted to mAnimationHandler after each vertical drag step; handling it sets
     * isCanShowMoreMenu back to true.
     */
    private static final int SHOWMOREMENU = 1;
    private static final int FACEBOOK_REQUESTCODE = 64206;
    /**
     * Assigned in setupTabHost during onCreate, so tab switches and tag lookups only work once
     * onCreate has run.
     */
    private static FragmentTabHost sTabHost;

    /**
     * Source label sent with category selection events; every send in getCategorySelectionEvent
     * and navigateToSupportFragment resets it to "Category Landing Page".
     */
    public static String sEventSource = "Category Landing Page";

    public static boolean sCarouselTouch = false;

    /**
     * Cleared on every vertical drag step in dispatchTouchEvent and set back to true 600 ms later
     * by mAnimationHandler, or at once by any touch while the menu is showing. MoreTabController
     * only opens the menu while it is true, so a tap on More right after scrolling does not pop
     * the menu.
     */
    private static boolean isCanShowMoreMenu = true;
    /**
     * When false, dispatchTouchEvent skips its drag handling and passes the event straight on. The
     * tab touch listener clears it on press and sets it on release, and a tab switch also clears
     * it.
     */
    private static boolean sEnableDispatchTouchEvent = true;
    public static final String PACKAGENAMEPLANNER = "com.torrovo.planner";
    /**
     * Mixpanel boolean tweak named "Single Join", true by default, exposed as a public static for
     * other code to read.
     */
    public static Tweak<Boolean> singleJoin = MixpanelAPI.booleanTweak("Single Join", true);
    /**
     * Maps planner checklist item names to product types for receiveIntentFromPlanner; it starts
     * empty and this class puts nothing in it, so lookups there return null.
     */
    private static Map<String, ProductType> mCategoryMap = new HashMap<String, ProductType>();
    /**
     * Attached to the tab widget and to every tab view: pressing a tab switches off the drag
     * handling in dispatchTouchEvent so touching the tab bar does not slide the bars, and lifting
     * the finger switches it back on. Returning false leaves the event unconsumed so the tab's
     * click listener still fires.
     */
    private static View.OnTouchListener tabWidgetOnToucListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    disableDispatchTouchEvent();
                    break;
                case MotionEvent.ACTION_UP:
                    enableDispatchTouchEvent();
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    private ShopProfile mShareShopProfile;
    private Product mShareProduct;
    /**
     * Counts the country lookups retried by the timer in sentOpenAppEvent; the timer gives up
     * after two.
     */
    private int mRepeatToGetCountry;
    private AnimationController mAnimationController;
    /**
     * mPrevTab actually holds the tab currently selected, updated on each switch; mPrevTwoTab
     * holds the tab that was selected before the More tab was touched, and back press or
     * navigateToPreviousTab return to it. Both are static, so they keep their values across
     * activity instances in the same process.
     */
    private static String mPrevTab = CategoriesTabController.TABTAG;
    private static String mPrevTwoTab = CategoriesTabController.TABTAG;
    /**
     * Found in initView; receiveIntentFromPlanner and loadProductFromNotification dismiss it, so
     * both need initView to have run first.
     */
    private static MoreMenuView sMoreMenu;
    /**
     * Snapshot of the current fragment's parent view made by saveBlurBitmap before switching to My
     * Account or the join prompt; other screens read it through getPreviousScreenBlurBitmap.
     */
    private Bitmap mBlurBitmap;
    /**
     * Header handed over by fragments through setHeaderLayout; dispatchTouchEvent slides it in and
     * out together with the tab widget.
     */
    private RelativeLayout mHeaderLayout;
    private TabWidget mTabWidget;
    /**
     * Read from preferences in onSplashDialogTimeout, which initView runs before onCreate calls
     * sentOpenAppEvent, so sentOpenAppEvent sees the stored value.
     */
    private boolean mIsGateMainShowed;
    private LocaleChangeReceiver mLocaleChangeReceiver;
    /**
     * Start point (1) and latest point (2) of the current drag in dispatchTouchEvent; the start
     * moves to the latest point each time a 10-pixel vertical step fires, and ACTION_UP sets all
     * four back to zero.
     */
    private float scrollX1 = 0;
    private float scrollX2 = 0;
    private float scrollY1 = 0;
    private float scrollY2 = 0;
    /**
     * Set to true whenever a controller moves to another tab; only setIsChangeTab clears it.
     */
    private boolean mIsChangeTab;
    /**
     * Time of the last "press again to exit" toast; exitSystem measures its 2-second window from
     * it.
     */
    private long mExitTime = 0;
    private MobileAppTracker mMobileAppTracker;
    /**
     * Built on the main thread when the activity is constructed, so the runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Notified in order by updateUserProfile; the list is created in initView, before anything in
     * onCreate can call updateUserProfile.
     */
    private List<OnUserProfileChangeListener> mOnUserProfileChangeListeners;
    /**
     * More menu clicks: My Account takes a snapshot of the screen, switches to the More tab, makes
     * it the selected tab and returns true; Support and Feedback open their screens and return
     * false, as does any other item.
     */
    private MoreMenuView.onMoreMenuClickListener mOnMoreMenuClickListener = new MoreMenuView.onMoreMenuClickListener() {
        @Override
        public boolean onMoreMenuClickListener(int selectedItem) {
            switch (selectedItem) {
                case MoreMenuView.MOREMENU_MYACCOUNT:
                    // Taken before the tab changes so the snapshot shows the screen being left.
                    saveBlurBitmap();
                    LookBookEvent.getMenuInteractionEvent(EVENT_SELECTION_MYACCOUNT).track();
                    sTabHost.setCurrentTabByTag(MoreTabController.TABTAG);
                    mPrevTab = MoreTabController.TABTAG;
                    return true;
                case MoreMenuView.MOREMENU_SUPPORT:
                    LookBookEvent.getMenuInteractionEvent(EVENT_SELECTION_SUPPORT).track();
                    navigateToSupportFragment();
                    return false;
                case MoreMenuView.MOREMENU_FEEDBACK:
                    LookBookEvent.getMenuInteractionEvent(EVENT_SELECTION_FEEDBACK).track();
                    navigateToFeedbackFragment();
                    return false;
            }

            return false;
        }
    };
    /**
     * Created once per activity and tracked each time HockeyApp reports that crash data was sent.
     */
    private LookBookEvent mCrashSentEvent = LookBookEvent.getCrashSentEvent();
    /**
     * One row of the tab table: icon, tab tag, root fragment class and the click controller for
     * that tab.
     */
    private static class TabInfo {
        private int mTabIconResourceId;
        private String mTabTag;
        private Class<? extends BaseTabFragment> mBaseTabFragment;
        private AbstractTabController mAbstractTabController;

        public TabInfo(int tabIconResourceId, String tabTag, Class<? extends BaseTabFragment> baseTabFragment, AbstractTabController abstractTabController) {
            mTabIconResourceId = tabIconResourceId;
            mTabTag = tabTag;
            mBaseTabFragment = baseTabFragment;
            mAbstractTabController = abstractTabController;
        }

        public int getTabIconResourceId() {
            return mTabIconResourceId;
        }

        public String getTabTag() {
            return mTabTag;
        }

        public Class<? extends BaseTabFragment> getBaseTabFragment() {
            return mBaseTabFragment;
        }

        public AbstractTabController getAbstractTabController() {
            return mAbstractTabController;
        }
    }
    /**
     * The order of this array is the tab order: setupTabHost gives the i-th tab view the i-th
     * controller, and displayRecommendProductList relies on index 0 being Categories. It is an
     * instance field because the controllers are inner classes that need MainActivity.this.
     */
    private TabInfo[] sTabInfos = new TabInfo[]{
            new TabInfo(R.drawable.selector_tab_categories, CategoriesTabController.TABTAG, CategoriesTabFragment.class, new CategoriesTabController()),
            new TabInfo(R.drawable.selector_tab_favorite, FavoritesTabController.TABTAG, FavoriteTabFragment.class, new FavoritesTabController()),
            new TabInfo(R.drawable.selector_tab_find_shops, FindShopTabController.TABTAG, FindShopTabFragment.class, new FindShopTabController()),
            new TabInfo(R.drawable.selector_tab_recommendation, RecommendationTabController.TABTAG, RecommendationTabFragment.class, new RecommendationTabController()),
            new TabInfo(R.drawable.selector_tab_more, MoreTabController.TABTAG, MoreTabFragment.class, new MoreTabController())
    };

    /**
     * Setup order matters: initView must run before sentOpenAppEvent, which needs
     * mIsGateMainShowed, and before receiveIntentFromPlanner and loadProductFromNotification,
     * which dismiss sMoreMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asks which favorites API to use; the answer, or true on failure, is stored in the
        // application object.
        adjustTheFavoriteAPIVersion();

        // set status bar translucent
        LookBookApplication.TransparentStatusBar(this);
        // Stores screen size, density and both carousel offsets in the application object for
        // other code to read.
        setDisplaySize();
        // Registers HockeyApp crash reporting and update checks with the app id from
        // LookBookConfiguration.
        checkForCrashes();
        checkForUpdates();

        initView();
        // The rate-this-app helper records this start and then decides itself whether to show its
        // dialog.
        RateThisApp.onStart(MainActivity.this);
        RateThisApp.showRateDialogIfNeeded(MainActivity.this);
        initMobileAppTracker();

        // Starts comScore's automatic updates with a 60-second interval.
        comScore.enableAutoUpdate(60, true);

        sentOpenAppEvent();
        // Push notifications are set up here and again 1.5 s after every onResume.
        LookBookApplication.getInstance().initPushNotification();
        // Set color background to avoid black screen
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        // Empties BaseTabFragment's static product-list collection, which could otherwise still
        // hold entries from an earlier instance in the same process; cleanDataRecord clears it
        // too.
        BaseTabFragment.sProductListFragment.clear();
        resetForOldMemberWithoutSeeesionToken();
        //make sure the Maps-API-related methods are being loaded
        MapsInitializer.initialize(this);

        // Only on a fresh start: a recreated activity does not replay its launch intent, and later
        // intents arrive through onNewIntent.
        if(savedInstanceState==null){
            receiveIntentFromPlanner(getIntent());
            loadProductFromNotification();
        }
    }

    /**
     * The background flag is set by onStop once the app has gone to the background; the first
     * onStart after that sends the "from background" open event and clears the flag, so the event
     * is sent once per return.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (LookBookApplication.getInstance().isInBackground()) {
            LookBookApplication.getInstance().setInBackground(false);
            LookBookEvent.getOpenAppEvent(getString(R.string.open_app_reason_from_background)).track();
        }

        // The receiver was created in initView; registering here and unregistering in onStop keeps
        // it active only while the activity is started.
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        // Unregistered in onStop.
        registerReceiver(mLocaleChangeReceiver, mIntentFilter);
    }

    /**
     * The wedding location dialog is added after onCreate has finished. Its back-stack name is the
     * same as its tag, which getFragments needs because it finds fragments by looking up each
     * back-stack entry's name as a tag; commitAllowingStateLoss lets the commit go through even
     * after state has been saved.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(isPopUpWeddingLocationDialog()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack("set_wedding_location_dialog");
            transaction.add(new SetWeddingLocationFragment(), "set_wedding_location_dialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Measures a MobileAppTracker session on each resume; the tracker is normally set in
     * initMobileAppTracker, and the singleton is fetched only if the field is still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        comScore.onEnterForeground();

        if (mMobileAppTracker == null) {
            mMobileAppTracker = MobileAppTracker.getInstance();
        }

        mMobileAppTracker.measureSession();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LookBookApplication.getInstance().initPushNotification();
            }
        }, 1500);

        LookBookApplication.getInstance().joinMixpanel();
    }

    /**
     * True only when the gate page has been shown, a user is logged in with an empty wedding
     * location, and the stored count is a nonzero multiple of 3. For example, counts 3 and 6 show
     * the dialog, while 0, 1, 2 and 4 do not; with no logged-in user it is never shown.
     */
    private boolean isPopUpWeddingLocationDialog() {
        boolean isGateMainShowed = LookBookApplication.getInstance().queryBooleanSetting(LookBookApplication.PREFERENCES_IS_GATE_MAIN_SHOWED, false);
        if(isGateMainShowed) {
            boolean isNoLocation = LookBookApplication.getUserProfile() != null && TextUtils.isEmpty(LookBookApplication.getUserProfile().getWeddingLocation());
            boolean isNeedShowing = false;
            int count = LookBookApplication.getInstance().getWeddingLocationCount();
            if(count != 0 && count % 3 == 0) {
                isNeedShowing = true;
            }

            return isNoLocation && isNeedShowing;
        } else {
            return false;
        }
    }

    /**
     * Handles only intents carrying a "checklist_item_name" extra; when "package_name" equals the
     * planner package, the intent is stored in the application as the filter intent, which
     * loadProductFromNotification then reads.
     */
    private void receiveIntentFromPlanner(Intent intent) {
        sMoreMenu.dismiss();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("checklist_item_name")) {
            Bundle bundle = intent.getExtras();
            String packageName = bundle.getString("package_name");
            Log.d("receiveIntentFrom",String.valueOf(packageName));
            String checklistItemName = bundle.getString("checklist_item_name");
            ProductType productType = checklistItemName != null ? mCategoryMap.get(checklistItemName) : ProductType.WeddingDress;

            if (packageName != null && packageName.equals(PACKAGENAMEPLANNER)) {
                LookBookApplication.getInstance().setFilterIntent(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        receiveIntentFromPlanner(intent);
        loadProductFromNotification();
    }

    /**
     * The provider reports whether to use the new favorites API; on failure the new API is chosen.
     */
    private void adjustTheFavoriteAPIVersion() {
        NewFavoritesAPIVersionProvider newFavoritesAPIVersionProvider = new NewFavoritesAPIVersionProvider(this, new OnHttpResponseListener<Boolean>() {
            @Override
            public void onSuccess(Boolean useNewAPI) {
                System.out.println("adjustTheFavoriteAPIVersion " + useNewAPI);
                LookBookApplication.getInstance().setNewFavoriteAPI(useNewAPI);
            }

            @Override
            public void onFailed(String errorMessage) {
                // fall back to the new favorites API
                LookBookApplication.getInstance().setNewFavoriteAPI(true);
            }
        });

        newFavoritesAPIVersionProvider.adjustVersion();
    }

    /**
     * Reads the pending filter intent from the application and, if it has enough extras, opens the
     * matching product listing on the Categories tab after a delay. The designer id comes from the
     * intent's designer extra, or from the application's push filter when that extra is empty.
     */
    private void loadProductFromNotification() {
        sMoreMenu.dismiss();
        final Intent intent = LookBookApplication.getInstance().getFilterIntent();
        if(intent != null) {
            String value = ProductCollectionFragment.getDesignerIdExtra(intent);
            final String designerId;
            if(TextUtils.isEmpty(value)){
                designerId = LookBookApplication.getInstance().getFilterForPush();
            } else {
                designerId = value;
            }

            // An intent with three or fewer extras is not shown, and it also stays stored as the
            // filter intent because the reset below only runs inside the posted runnable.
            if(intent.getExtras() != null && intent.getExtras().keySet().size() > 3) {

                // The 500 ms delay runs the listing on the UI thread after the current startup
                // work has finished.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String productScope = null;
                        Bundle filterBundle = intent.getExtras();
                        if(filterBundle != null) {
                            String productString = null;
                            if(filterBundle.containsKey("products")) {
                                productString = filterBundle.getString("products");
                            }

                            if(productString != null) {
                                try {
                                    JSONObject jsonObj = new JSONObject(productString);
                                    // A "products" JSON without "scope" gives an empty scope; a
                                    // JSON error leaves productScope null, which equals no filter
                                    // type, so nothing is shown.
                                    if(jsonObj.has("scope")) {
                                        productScope = (String)jsonObj.get("scope");
                                    } else {
                                        productScope = "";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Each branch compares the scope with one product type's filter designer
                        // type, builds that type's fragment for the designer and intent, and shows
                        // it under a transaction tag that names the type; a scope matching no type
                        // shows nothing.
                        if(ProductType.WeddingDress.getFilterDesignerType().equals(productScope)) {
                            AbstractProductFragment lookbookfragment = BrideDressesFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.WeddingDress);
                            displayRecommendProductList(lookbookfragment, true, "bride_dresses");
                        } else if(ProductType.BridesmaidDresses.getFilterDesignerType().equals(productScope)){
                            AbstractProductFragment lookbookfragment = BridesmaidDressesFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.BridesmaidDresses);
                            displayRecommendProductList(lookbookfragment, true, "bridesmaid_dresses");
                        } else if(ProductType.EngagementRing.getFilterDesignerType().equals(productScope)){
                            AbstractProductFragment lookbookfragment = EngagementRingFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.EngagementRing);
                            displayRecommendProductList(lookbookfragment, true, "engagement_rings");
                        } else if(ProductType.FlowerGirlDress.getFilterDesignerType().equals(productScope)) {
                            AbstractProductFragment lookbookfragment = FlowerGirlDressesFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.FlowerGirlDress);
                            displayRecommendProductList(lookbookfragment, true, "flower_dresses");
                        } else if(ProductType.MotherOfBrideDress.getFilterDesignerType().equals(productScope)){
                            AbstractProductFragment lookbookfragment = MotherOfBrideDressesFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.MotherOfBrideDress);
                            displayRecommendProductList(lookbookfragment, true, "mob_dresses");
                        } else if(ProductType.WeddingRing.getFilterDesignerType().equals(productScope)) {
                            AbstractProductFragment lookbookfragment = WeddingRingFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.WeddingRing);
                            displayRecommendProductList(lookbookfragment, true, "wedding_rings");
                        } else if(ProductType.Accessories.getFilterDesignerType().equals(productScope)) {
                            AbstractProductFragment lookbookfragment = AccessoriesFragment.getFragmentWithDesigner(designerId, intent);
                            lookbookfragment.setProductType(ProductType.Accessories);
                            displayRecommendProductList(lookbookfragment, true, "accessories");
                        }

                        // Cleared whether or not a scope matched, so each stored intent is handled
                        // only once.
                        LookBookApplication.getInstance().setFilterIntent(null);
                    }
                }, 500);
            }
        }
    }

    /**
     * Switches to the Categories tab and runs its controller's click handling with a null view, so
     * the tab-switch bookkeeping is done. After 1000 ms it clears the Categories stack down to its
     * home page, resets the manager's fragment map and pushes the given fragment under the given
     * tag; if the Categories manager still cannot be found by then, nothing is shown.
     */
    private void displayRecommendProductList(final LookBookFragment lookBookFragment, final boolean isBackStackEnabled, final String transactionTag) {
        sTabHost.setCurrentTabByTag(CategoriesTabController.TABTAG);
        sTabInfos[0].getAbstractTabController().onClick(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragmentManager categorieFragmentManager = getCategoriesFragmentManager();
                if (categorieFragmentManager != null) {
                    categorieFragmentManager.popAllFragmentExceptHomePage();
                    categorieFragmentManager.removeAllFragmentFromMap();
                    categorieFragmentManager.addFragmentToMap(lookBookFragment);
                    categorieFragmentManager.addFragment(lookBookFragment, isBackStackEnabled, transactionTag);
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        // comScore is told the app left the foreground before the framework pause runs.
        comScore.onExitForeground();

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Balances the registerReceiver in onStart.
        unregisterReceiver(mLocaleChangeReceiver);
        super.onStop();

        // Checked after super.onStop; when the whole app is in the background, the flag makes the
        // next onStart send the "from background" open event.
        if (LookBookApplication.isBackground(MainActivity.this)) {
            LookBookApplication.getInstance().setInBackground(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Flushes the queued Mixpanel events before the activity goes away.
        LookBookApplication.getInstance().flushMixpanelApi();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Order matters: sMoreMenu is found first because the later steps use it, and the listener
     * list is created before initSplashDialog, whose checkAppUpdate path can call
     * updateUserProfile.
     */
    private void initView() {
        sMoreMenu = (MoreMenuView)findViewById(R.id.moremenu);
        mAnimationController = new AnimationController();
        mLocaleChangeReceiver = new LocaleChangeReceiver();
        mOnUserProfileChangeListeners = new ArrayList<>();
        setupTabHost();
        initSplashDialog();
        initMoreMenuDialog();
    }

    /**
     * There is no splash delay; the timeout handling runs at once.
     */
    private void initSplashDialog() {
        onSplashDialogTimeout();
    }

    private void initMoreMenuDialog() {
        // Closes the more menu when it loses focus.
        sMoreMenu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && sMoreMenu.isShowing()) {
                    sMoreMenu.dismiss();
                }
            }
        });
        sMoreMenu.setonMenuClickListener(mOnMoreMenuClickListener, null);
    }

    /**
     * Adds one tab per sTabInfos row, then gives every tab view its index as id, the tab touch
     * listener and its controller as click listener. Because the controller replaces the tab
     * view's click listener, switching tabs is left to the controller's own setCurrentTabByTag
     * call; MoreTabController does not make that call, so tapping More only toggles the menu.
     */
    private void setupTabHost() {
        sTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        sTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TabInfo tabInfo;

        for (int i = 0, tabHostLen = sTabInfos.length; i < tabHostLen; i++) {
            tabInfo = sTabInfos[i];
            sTabHost.addTab(initTabHostTab(layoutInflater, sTabHost, tabInfo), tabInfo.getBaseTabFragment(), null);
        }

        mTabWidget = sTabHost.getTabWidget();
        mTabWidget.setOnTouchListener(tabWidgetOnToucListener);

        // Assumes the widget has exactly one child per sTabInfos row, since sTabInfos[i] is read
        // for each child.
        for (int i = 0; i < mTabWidget.getChildCount(); i++) {
            View view = mTabWidget.getChildAt(i);
            view.setId(i);
            tabInfo = sTabInfos[i];
            view.setOnTouchListener(tabWidgetOnToucListener);

            view.setOnClickListener(tabInfo.getAbstractTabController());
        }
    }

    private TabHost.TabSpec initTabHostTab(LayoutInflater layoutInflater, TabHost tabHost, final TabInfo tabInfo) {
        // Inflated without attaching to the widget, since the tab host adds the indicator view
        // itself.
        View view = layoutInflater.inflate(R.layout.tab_button, tabHost.getTabWidget(), false);
        ((ImageView)view.findViewById(R.id.tab_icon)).setImageResource(tabInfo.getTabIconResourceId());
        return tabHost.newTabSpec(tabInfo.getTabTag()).setIndicator(view);
    }

    /**
     * Reads the screen metrics once and stores width, height and density in the application before
     * the carousel offsets are worked out from the stored width.
     */
    private void setDisplaySize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LookBookApplication.getInstance().setDisplayHeight(displayMetrics.heightPixels);
        LookBookApplication.getInstance().setDisplayWidth(displayMetrics.widthPixels);
        LookBookApplication.getInstance().setDensity(displayMetrics.density);
        setCarouselDisplayOffset();
        setCarouselDisplayOffsetForMore();
    }

    private void setCarouselDisplayOffset() {
        Resources res = getResources();
        // Two carousel widths plus one and a half divider paddings, using integer division. For
        // example, width 300 px, padding 20 px and screen 1080 px give 600 + 30 = 630 and an
        // offset of 540 - 630 = -90.
        int carouselWidth = res.getDimensionPixelSize(R.dimen.carousel_width) * 2 + res.getDimensionPixelSize(R.dimen.tabel_divider_padding) * 3 / 2;
        int offset = LookBookApplication.getInstance().getDisplayWidth() / 2 - carouselWidth;
        LookBookApplication.getInstance().setCarouselDisplayOffset(offset);
    }

    private void setCarouselDisplayOffsetForMore() {
        Resources res = getResources();
        // One and a half carousel widths plus one padding. With the same numbers: 450 + 20 = 470
        // and an offset of 540 - 470 = 70.
        int carouselWidth = res.getDimensionPixelSize(R.dimen.carousel_width) * 3 / 2 + res.getDimensionPixelSize(R.dimen.tabel_divider_padding);
        int offset = LookBookApplication.getInstance().getDisplayWidth() / 2 - carouselWidth;
        LookBookApplication.getInstance().setCarouselDisplayOffsetForMore(offset);
    }

    /**
     * Only for users who have already seen the gate page; new users get their open event from
     * sendFirstUserEvent. A Timer fires at once and then every 2500 ms: while the country is
     * unknown and fewer than two retries have been made, it asks the provider again, otherwise it
     * stops and sends the open event. If the country never loads, the runs at 0 and 2500 ms retry
     * and the run at 5000 ms sends the event; the Timer thread posts the event to the UI thread.
     */
    private void sentOpenAppEvent() {
        if (mIsGateMainShowed) {
            final Timer timer = new Timer();
            final XOGeoLocationProvider provider = new XOGeoLocationProvider(MainActivity.this);
            provider.setCountryLoadedListener(MainActivity.this);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String country = LookBookApplication.getInstance().getUsersCountry();
                    if (mRepeatToGetCountry < 2 && country == null) {
                        provider.getCurrentCounty();
                        mRepeatToGetCountry++;
                    } else {
                        timer.cancel();
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LookBookEvent.getOpenAppEvent(getString(R.string.open_app_reason_opened_after_terminated)).track();
                            }
                        });
                    }
                }
            }, 0, 2500);
        }
    }

    /**
     * Called by the geo location provider once the country is known; it shows the send-tips dialog
     * only to a logged-in user in Canada for whom the application says the page is still needed.
     */
    @Override
    public void onCountryLoaded() {
        UserProfile userProfile = LookBookApplication.getUserProfile();
        if (userProfile != null && LookBookApplication.getInstance().isInCanada() && LookBookApplication.getInstance().isNeedOpenSendTipsPage()) {
            SendTipsDialogFragment sendTipsDlgFragment = SendTipsDialogFragment.newInstance();
            sendTipsDlgFragment.show(getSupportFragmentManager(), "send_tips");
        }
    }

    /**
     * "&&" binds tighter than "||": the gate page is shown when no gate has been seen and there is
     * no package_name, or when a package_name other than the planner's is present. For example, a
     * returning user launched with package_name "x" still gets the gate page, while a launch from
     * the planner or a normal launch by a returning user goes on to checkAppUpdate.
     */
    private void onSplashDialogTimeout() {
        mIsGateMainShowed = LookBookApplication.getInstance().queryBooleanSetting(LookBookApplication.PREFERENCES_IS_GATE_MAIN_SHOWED, false);
        String packageName = null;
        if(getIntent() != null && getIntent().getExtras() != null) {
            packageName = getIntent().getExtras().getString("package_name");
        }

        if(!mIsGateMainShowed && packageName == null || (packageName != null && !packageName.equals(PACKAGENAMEPLANNER))) {
            sendFirstUserEvent();
            navigateToGatePageFragment();
        } else {
            checkAppUpdate();
        }
    }

    /**
     * Sets the AppsFlyer dev key from resources, starts tracking and listens for install
     * conversion data. When that data arrives, an empty or missing media_source or campaign
     * becomes the literal string "null", both values are saved as user traits, and the first-use
     * open event is sent with them; the other callbacks do nothing.
     */
    private void sendFirstUserEvent() {
        AppsFlyerLib.setAppsFlyerKey(getString(R.string.appsalyer_dev_key));
        AppsFlyerLib.sendTracking(getApplicationContext());
        AppsFlyerLib.registerConversionListener(getApplicationContext(), new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Traits traits = new Traits();
                String mediaSource;
                if (TextUtils.isEmpty(conversionData.get("media_source"))) {
                     mediaSource = "null";
                } else {
                     mediaSource = conversionData.get("media_source");
                }

                String campaign;
                if (TextUtils.isEmpty(conversionData.get("campaign"))) {
                     campaign = "null";
                } else {
                     campaign = conversionData.get("campaign");
                }

                traits.put("installSource",mediaSource);
                traits.put("installCampaign",campaign);

                //record the install source and campaign in the user's traits
                new LookBookEventTrack().identify(traits);
                LookBookEvent.getOpenAppEvent(getString(R.string.open_app_reason_first_use),
                        mediaSource,
                        campaign).track();
            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });
    }

    /**
     * Runs only when no profile is loaded and the cache file has content. If parsing succeeds, the
     * profile is applied through updateUserProfile and the file is deleted; if parsing returns
     * null, the dialog closes and the file is kept for the next launch; if an exception is thrown,
     * the file is deleted.
     */
    private void checkAppUpdate() {
        // migrate a user profile cached by a previous version
        UserProfile userProfile = LookBookApplication.getUserProfile();
        if (userProfile == null) {
            String jsonString = checkUserFile();
            if (!TextUtils.isEmpty(jsonString)) {
                final Dialog progressDialog = ProgressBarDialog.show(MainActivity.this, true, true);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    userProfile = UserProfileProvider.loadJSONData(jsonObject);
                    if (userProfile == null) {
                        progressDialog.dismiss();
                    } else {
                        updateUserProfile(userProfile);
                        progressDialog.dismiss();
                        deleteFile("user.cache");
                        Toast.makeText(this, "Update successfully.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    deleteFile("user.cache");
                }
            }
        }
    }

    /**
     * Joins the file's lines with no separators while the reader reports it is ready. It returns
     * null when the file cannot be opened or reading fails, and an empty string for an empty file;
     * either way checkAppUpdate does nothing.
     */
    private String checkUserFile() {
        FileInputStream fis = null;
        String data = null;
        try {
            fis = openFileInput("user.cache");
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            while (br.ready()) {
                sb.append(br.readLine());
            }
            data = sb.toString();
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return data;
    }


    /**
     * Back handling in order: an open more menu is closed and the selected tab goes back to the
     * one before More; else a back-stack fragment that is not a tab root is popped; else the
     * current tab's current fragment handles back itself.
     */
    @Override
    public void onBackPressed() {

        if (sMoreMenu.isShowing()) {
            sMoreMenu.dismiss();
            mPrevTab = mPrevTwoTab;
        } else if (checkIsShowWithoutInBaseFragment(getFragments())) {
            navigateToPreviousScreenNotInBaseFragment();
        } else {
            BaseFragmentManager baseFragmentManager = getBaseFragmentManager();
            LookBookFragment currentFragment = null;
            if (baseFragmentManager != null) {
                currentFragment = baseFragmentManager.getCurrentFragment();
            }
            if (currentFragment != null) {
                currentFragment.onBackPressed();
            }
        }

    }

    /**
     * The stack is captured before the pop, so stack.get(size - 2) is the fragment now on top. For
     * example, with the stack [A, B], B is popped and A is reattached if it was detached, then
     * refreshed with the given params. executePendingTransactions makes sure A is attached before
     * refreshData runs; the current tab fragment then measures its display height again.
     */
    public void navigateToPreviousScreenNotInBaseFragment(Object... param) {
        List<Fragment> stack = getFragments();
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();

        // A detached message dialog fragment found under its tag is reattached after the pop.
        Fragment fragment = fm.findFragmentByTag(MessageDialogFragment.getTransactionTag());
        if (fragment != null && fragment.isDetached()) {
            fm.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }

        FragmentTransaction transaction = fm.beginTransaction();
        if (stack.size() >= 2) {
            fragment = stack.get(stack.size() - 2);
            if (fragment.isDetached()) {
                transaction.attach(fragment).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            if (fragment instanceof RefreshDataListener) {
                ((RefreshDataListener) fragment).refreshData(param);
            }
            if (getBaseFragmentManager() != null && getBaseFragmentManager().getCurrentFragment() != null) {
                LookBookFragment currentFragment = getBaseFragmentManager().getCurrentFragment();
                currentFragment.measureDisplayHeight(currentFragment.getViewHeight());
            }

        }
    }

    /**
     * True when the back stack has at least one entry and its top is not one of the five tab root
     * fragments. A null top entry, from a name that matches no tag, also counts as true because
     * instanceof fails for null.
     */
    public boolean checkIsShowWithoutInBaseFragment(List<Fragment> stack) {
        boolean isShow = true;
        if (stack == null || stack.size() < 1) {
            return false;
        }
        Fragment fragment = stack.get(stack.size() - 1);
        if (isBaseFragmentTab(fragment)) {
            isShow = false;
        }
        return isShow;
    }

    private boolean isBaseFragmentTab(Fragment fragment) {
        return fragment instanceof CategoriesTabFragment ||
                fragment instanceof FavoriteTabFragment ||
                fragment instanceof FindShopTabFragment ||
                fragment instanceof RecommendationTabFragment ||
                fragment instanceof MoreTabFragment;
    }

    /**
     * Lists the back-stack entries from bottom to top, finding each fragment by using the entry's
     * name as a tag; an entry whose name differs from its fragment's tag gives a null element.
     */
    public List<Fragment> getFragments() {
        FragmentManager fm = getSupportFragmentManager();

        List<Fragment> backStackFragments = new ArrayList<>();
        int size = fm.getBackStackEntryCount();
        for (int i = 0; i < size; i++) {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(i);
            Fragment fragment = fm.findFragmentByTag(backStackEntry.getName());
            backStackFragments.add(fragment);
        }
        return backStackFragments;
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    /**
     * Looks up the fragment added under the current tab's tag and casts it to BaseFragmentManager;
     * it is null when no fragment has that tag yet.
     */
    public BaseFragmentManager getBaseFragmentManager() {
        return getSpecifiedFragmentManager(sTabHost.getCurrentTabTag());
    }

    /**
     * Manager of the tab kept in mPrevTwoTab, the tab to return to from More.
     */
    public BaseFragmentManager getPreviousFragmentManager() {
        return getSpecifiedFragmentManager(mPrevTwoTab);
    }

    public BaseFragmentManager getCategoriesFragmentManager() {
        return getSpecifiedFragmentManager(CategoriesTabController.TABTAG);
    }

    public BaseFragmentManager getFavoritesFragmentManager() {
        return getSpecifiedFragmentManager(FavoritesTabController.TABTAG);
    }

    public BaseFragmentManager getFindShopFragmentManager() {
        return getSpecifiedFragmentManager(FindShopTabController.TABTAG);
    }

    public BaseFragmentManager getMoreMenuFragmentManager() {
        return getSpecifiedFragmentManager(MoreTabController.TABTAG);
    }

    public BaseFragmentManager getSpecifiedFragmentManager(String tabTag) {
        return (BaseFragmentManager) getSupportFragmentManager().findFragmentByTag(tabTag);
    }

    /**
     * Needs the current tab's manager to exist; there is no null check here or in isHomePage.
     */
    public void setIsHomePage(boolean enable) {
        getBaseFragmentManager().homePageEnable(enable);
    }

    public boolean isHomePage() {

        return getBaseFragmentManager().isHomePage();
    }

    /**
     * The first press shows a toast and records the time; a second press within 2000 ms ends the
     * process with System.exit(0). For example, presses at 0 and 1500 ms exit, while presses at 0
     * and 2500 ms show the toast again.
     */
    public void exitSystem() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            LookBookApplication.getInstance().showToast(Toast.makeText(getApplicationContext(), R.string.message_press_once_more_time_to_exit, Toast.LENGTH_SHORT));
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * Null when the Categories manager or its categories fragment does not exist yet.
     */
    public String getCurrentFindShopScope() {
        String scope = null;
        AbstractProductFragment abstractProductFragment = null;

        if (getCategoriesFragmentManager() != null) {
            abstractProductFragment = getCategoriesFragmentManager().getCategoriesFragment();
        }
        if(abstractProductFragment != null) {
            scope = abstractProductFragment.getFindShopScope();
        }
        return scope;
    }


    /**
     * Pushes Support onto the current tab; if the fragment it now covers is a product listing, it
     * sends a category selection event with the current source and resets the source.
     */
    public void navigateToSupportFragment() {
        getBaseFragmentManager().addFragment(new SupportFragment(), true, "supportfragment");
        boolean isCategoryFragment = getBaseFragmentManager().getPreviousFragment() instanceof ProductListingFragment;
        if (isCategoryFragment) {
            LookBookEvent.getCategorySelectionEvent("", sEventSource).track();
            sEventSource = "Category Landing Page";
        }
    }

    /**
     * Sets the gate page as MoreTabFragment's static target before switching, so the target is in
     * place when the More tab is shown; mPrevTab is not changed here.
     */
    public void navigateToGatePageFragment() {
        MoreTabFragment.setTargetFragment(MoreTabFragment.GATE);
        sTabHost.setCurrentTabByTag(MoreTabController.TABTAG);
    }

    /**
     * Opens feedback in its own activity, then sends a category selection event if Categories is
     * on a product listing.
     */
    public void navigateToFeedbackFragment() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, FeedBackActivity.class);
        MainActivity.this.startActivity(intent);

        getCategorySelectionEvent();
    }

    /**
     * Resets the selected tab to Categories and switches to it.
     */
    public void navigateToDefaultTab() {
        mPrevTab = CategoriesTabController.TABTAG;
        sTabHost.setCurrentTabByTag(mPrevTab);
    }

    /**
     * Returns to the tab saved before More was opened and makes it the selected tab again.
     */
    public void navigateToPreviousTab() {
        sTabHost.setCurrentTabByTag(mPrevTwoTab);
        mPrevTab = mPrevTwoTab;
    }

    public String getPreviousTabTag() {
        return mPrevTab;
    }
    public String getPrevTwoTab() {
        return mPrevTwoTab;
    }

    /**
     * Saves a snapshot, sets the join/login prompt and its favorite data as MoreTabFragment's
     * target, switches to More, and keeps the tab being left in mPrevTwoTab so back can return to
     * it.
     */
    public void navigateToPromptJoinLoginFragment(FavoriteDataObject favoriteDataObject) {
        saveBlurBitmap();
        MoreTabFragment.setTargetFragment(MoreTabFragment.PROMPT);
        MoreTabFragment.setLoginParams(favoriteDataObject);
        sTabHost.setCurrentTabByTag(MoreTabController.TABTAG);
        mPrevTwoTab = mPrevTab;
        mPrevTab = MoreTabController.TABTAG;
    }

    /**
     * Needs a current tab manager with a current fragment; the snapshot is made from that
     * fragment's parent view.
     */
    private void saveBlurBitmap() {
        LookBookFragment fragment = getBaseFragmentManager().getCurrentFragment();
        View previousView = fragment.getParentView();
        mBlurBitmap = FastBlur.viewConvertBitmap(previousView);
    }

    /**
     * Launches the planner app when its package is installed, otherwise opens the Play listing URL
     * from LookBookConfiguration; each path sends its own ad interaction event.
     */
    public void navigateToWeddingPlanner() {
        if (isAppInstalled(MainActivity.this, PACKAGENAMEPLANNER)) {
            LookBookEvent.getAdInteractionToPlannerByApp().track();
            startApp(PACKAGENAMEPLANNER);
        } else {
            LookBookEvent.getAdInteractionToPlannerByGooglePlay().track();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LookBookConfiguration.getInstance().getGooglePlayPlannerUrl()));
            startActivity(intent);
        }
    }

    /**
     * Ignores null listeners, duplicates and calls made before initView created the list.
     */
    public void addOnUserProfileChangeListener(OnUserProfileChangeListener listener) {
        if (listener != null && mOnUserProfileChangeListeners != null && !mOnUserProfileChangeListeners.contains(listener)) {
            mOnUserProfileChangeListeners.add(listener);
        }
    }

    public void removeOnUserProfileChangeListener(OnUserProfileChangeListener listener) {
        mOnUserProfileChangeListeners.remove(listener);
    }

    /**
     * Stores the profile in the application when it is a LookBookApplication, then tells every
     * listener in the order they were added; passing null logs the user out.
     */
    public void updateUserProfile(UserProfile userProfile) {
        Application application = getApplication();
        if (application instanceof LookBookApplication) {
            ((LookBookApplication) application).setUserProfile(userProfile);
        }
        for (OnUserProfileChangeListener listener : mOnUserProfileChangeListeners) {
            listener.onUserProfileChange(userProfile);
        }
    }

    /**
     * Registers HockeyApp crash reporting with listeners that track sent and dismissed crash
     * events; showMessage posts each toast to the UI thread whatever thread the callback arrives
     * on.
     */
    private void checkForCrashes() {
        CrashManager.register(this, LookBookConfiguration.getInstance().getHockeyAppId(), new CrashManagerListener() {

            private void showMessage(final int messageResourceId) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = MainActivity.this.getApplicationContext();
                        String message = context.getString(messageResourceId);
                        LookBookApplication.getInstance().showToast(Toast.makeText(context, message, Toast.LENGTH_LONG));
                    }
                });
            }

            @Override
            public void onCrashesSent() {
                super.onCrashesSent();
                mCrashSentEvent.track();
                showMessage(R.string.dialog_message_crash_data_was_sent);
            }

            @Override
            public void onCrashesNotSent() {
                super.onCrashesNotSent();
                showMessage(R.string.dialog_message_crash_data_was_not_sent);
            }

            @Override
            public void onUserDeniedCrashes() {
                super.onUserDeniedCrashes();
                LookBookEvent.getCrashDismissedEvent().track();
            }

        });
    }

    private void checkForUpdates() {
        UpdateManager.register(this, LookBookConfiguration.getInstance().getHockeyAppId());
    }

    /**
     * Initializes MobileAppTracker with the ids from LookBookConfiguration and marks the user as
     * existing when a profile is loaded. The advertising id is fetched on a new thread because
     * AdvertisingIdClient blocks and must not run on the main thread; on any of the caught errors
     * the id is simply not set.
     */
    private void initMobileAppTracker() {
        String advertiserId = LookBookConfiguration.getInstance().getMobileAppTrackerAdvertiserId();
        String conversionKey = LookBookConfiguration.getInstance().getmobileAppTrackerConversionKey();
        MobileAppTracker.init(getApplicationContext(), advertiserId, conversionKey);
        mMobileAppTracker = MobileAppTracker.getInstance();
        mMobileAppTracker.setReferralSources(this);

        UserProfile user = LookBookApplication.getUserProfile();
        boolean isLoggedIn = user != null;
        if (isLoggedIn) {
            mMobileAppTracker.setExistingUser(true);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this.getApplicationContext());
                    mMobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services.
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                } catch (GooglePlayServicesRepairableException e) {

                }
            }
        }).start();
    }

    public void hideTab() {
        if (mTabWidget != null) {
            mTabWidget.setVisibility(View.GONE);
        }
    }

    public void showTab() {
        if (mTabWidget != null) {
            mTabWidget.clearAnimation();
            mTabWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears any running animation before hiding the header, so the animation cannot make it show
     * again.
     */
    public void hideHeader(RelativeLayout headerLayout) {
        if (headerLayout != null) {
            headerLayout.clearAnimation();
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the header's top margin to 0 for FrameLayout or RelativeLayout params, undoing any
     * margin set while the header was hidden; with other layout params the header is only made
     * visible.
     */
    public void showHeader(final RelativeLayout headerLayout) {
        if (headerLayout != null) {
            headerLayout.clearAnimation();
            ViewGroup.LayoutParams layout = headerLayout.getLayoutParams();
            if (layout instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams viewLayout = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
                viewLayout.setMargins(viewLayout.leftMargin, 0, viewLayout.rightMargin, viewLayout.bottomMargin);
                headerLayout.setLayoutParams(viewLayout);
            } else if (layout instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams viewLayout = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                viewLayout.setMargins(viewLayout.leftMargin, 0, viewLayout.rightMargin, viewLayout.bottomMargin);
                headerLayout.setLayoutParams(viewLayout);
            }
            headerLayout.clearAnimation();
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static switches for dispatchTouchEvent's drag handling, used by the tab touch listener and
     * by tab switches.
     */
    public static void enableDispatchTouchEvent() {
        sEnableDispatchTouchEvent = true;
    }

    public static void disableDispatchTouchEvent() {
        sEnableDispatchTouchEvent = false;
    }

    /**
     * Scans every installed package for an exact name match; an empty or null name gives false
     * without scanning.
     */
    private boolean isAppInstalled(Context mContext, String packageName) {
        boolean installed = false;
        if (TextUtils.isEmpty(packageName)) {
            return installed;
        }
        List<PackageInfo> mPackageInfo = mContext.getPackageManager().getInstalledPackages(0);
        if (mPackageInfo != null) {
            for (int i = 0; i < mPackageInfo.size(); i++) {
                String pn = mPackageInfo.get(i).packageName;
                if (packageName.equals(pn)) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }

    /**
     * Finds the package's ACTION_MAIN activities, takes the first one, and starts it by explicit
     * component in a new task.
     */
    private void startApp(String packageName) {
        if (packageName != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setPackage(packageName);
            ResolveInfo resolveInfo = getPackageManager().queryIntentActivities(intent, 0).iterator().next();
            if (resolveInfo != null) {
                String activityClassName = resolveInfo.activityInfo.name;
                ComponentName componentName = new ComponentName(packageName, activityClassName);
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Any Play services connection failure shows the unable-to-locate alert.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        onShowUnableLocateLocationAlert();
    }

    /**
     * Builds a cancelable alert with one OK button and hands it to the application, which shows
     * it.
     */
    public void onShowUnableLocateLocationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.whoops));
        builder.setMessage(getString(R.string.unable_locate_location));
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog mAlertDialog = builder.create();

        LookBookApplication.getInstance().showAlertDialog(mAlertDialog);
    }

    /**
     * Values for the OnHttpRequestListener interface: the API version, user agent and key come
     * from LookBookConfiguration, and the name and brand are fixed strings.
     */
    @Override
    public String getXApiVersion() {
        return LookBookConfiguration.getInstance().getXApiVersion();
    }

    @Override
    public String getUserAgent() {
        return LookBookConfiguration.getInstance().getUserAgent();
    }

    @Override
    public String getApiKey() {
        return LookBookConfiguration.getInstance().getLookBookWebServiceApiKey();
    }

    @Override
    public String getApplicationName() {
        return "lookbook-android";
    }

    @Override
    public String getBrand() {
        return "TheKnot";
    }

    @Override
    public Application getApplicationInstance() {
        return getApplication();
    }

    @Override
    public Activity getMainActivity() {
        return this;
    }

    public Bitmap getPreviousScreenBlurBitmap() {
        return mBlurBitmap;
    }

    public String getFindShopTabTag() {
        return FindShopTabController.TABTAG;
    }

    /**
     * Stores the header for the drag animations and shows it with its top margin reset.
     */
    public void setHeaderLayout(RelativeLayout value) {
        mHeaderLayout = value;
        showHeader(value);
    }

    /**
     * Called by a fragment to make its header the one that is animated, reset the animation
     * controller, and bring the tab bar back into view.
     */
    public void resetOnTouch(RelativeLayout headerLayout) {

        setHeaderLayout(headerLayout);
        mAnimationController.resetOnTouch();
        showTab();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch first hides the soft keyboard when the input method is active;
        // getCurrentFocus can return null, and the resulting exception is caught and ignored.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {

        }
        if (!sEnableDispatchTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        // With the menu closed, vertical drags slide the bars; with the menu open, the menu may
        // show again and a press above it closes it.
        if (!MainActivity.sMoreMenu.isShowing()) {

            int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (ev.getY() < MainActivity.sMoreMenu.getY() - 10 && MainActivity.sMoreMenu.isShowing()) {
                        MainActivity.sMoreMenu.dismissWithOutAnimation();
                    }
                    // ACTION_DOWN fixes the drag's start point.
                    scrollX1 = ev.getX();
                    scrollY1 = ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (scrollY1 < MainActivity.sMoreMenu.getY() - 10 && MainActivity.sMoreMenu.isShowing()) {
                        MainActivity.sMoreMenu.dismissWithOutAnimation();
                    }
                    scrollX2 = ev.getX();
                    scrollY2 = ev.getY();
                    // A move counts as vertical only when the vertical distance from the start
                    // point is larger than the horizontal one.
                    boolean scollActionUpDown = (Math.abs(scrollX1 - scrollX2) < Math.abs(scrollY1 - scrollY2));
                    // A vertical drag of more than 10 px in one direction slides the tab bar and
                    // header out, and one in the other direction slides them back in. For example,
                    // a press at y=500 and a move to y=488 with 3 px sideways gives 12 > 10 and 3
                    // < 12, so the bars slide out and the start point moves to y=488 for the next
                    // step.
                    if ((scrollY1 - scrollY2) > 10 && scollActionUpDown) {
                        scrollX1 = scrollX2;
                        scrollY1 = scrollY2;

                        isCanShowMoreMenu = false;
                        // Each step restarts the 600 ms timer, so the more menu can open again
                        // only 600 ms after the last step.
                        if (mAnimationHandler.hasMessages(SHOWMOREMENU)) {
                            mAnimationHandler.removeMessages(SHOWMOREMENU);
                        }
                        mAnimationHandler.sendEmptyMessageDelayed(SHOWMOREMENU, 600);

                        mAnimationController.actionBarOut(mTabWidget, mHeaderLayout);

                    }
                    if ((scrollY2 - scrollY1) > 10 && scollActionUpDown) {
                        scrollX1 = scrollX2;
                        scrollY1 = scrollY2;

                        isCanShowMoreMenu = false;
                        if (mAnimationHandler.hasMessages(SHOWMOREMENU)) {
                            mAnimationHandler.removeMessages(SHOWMOREMENU);
                        }
                        mAnimationHandler.sendEmptyMessageDelayed(SHOWMOREMENU, 600);

                        mAnimationController.actionBarIn(mTabWidget, mHeaderLayout);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    scrollX1 = 0;
                    scrollX2 = 0;
                    scrollY1 = 0;
                    scrollY2 = 0;
                    break;

                default:
                    break;
            }
        } else {
            // While the menu is open, a press more than 10 px above its top closes it without
            // animation.
            isCanShowMoreMenu = true;
            int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (ev.getY() < MainActivity.sMoreMenu.getY() - 10 && MainActivity.sMoreMenu.isShowing()) {
                        MainActivity.sMoreMenu.dismissWithOutAnimation();
                    }
                    break;

            }
        }
        // The event always goes on to the normal dispatch, so the drag handling never consumes
        // touches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cancels the running tips countdown observers; when the newly selected tab is Categories and
     * its current fragment shows a recommendation message, the countdown is started again.
     */
    private void restartTimeCountObserver(String currentTag) {
        TipsMessageController tipsMessageController = TipsMessageController.getInstance(this, getSupportFragmentManager());
        if (tipsMessageController.getObservers() != null) {
            tipsMessageController.notifyAllObservers(AbstractCountObserver.TIME_COUT_OBSERVER_DATA_CANCEL);
            if (mPrevTab == CategoriesTabController.TABTAG) {
                LookBookFragment lookFragment = getBaseFragmentManager().getCurrentFragment();
                if (lookFragment != null && lookFragment.isShowRecommendationMessage()) {
                    TipsMessageController.getInstance(this, getSupportFragmentManager()).notifyAllObservers(AbstractCountObserver.TIME_COUT_OBSERVER_DATA_START);
                }
            }
        }
    }

    /**
     * Called before mPrevTab is updated, so it checks the tab being left: leaving Categories while
     * on a product listing sends a category selection event.
     */
    private void sendCategorySelectionEvent() {
        if (mPrevTab.equals(CategoriesTabController.TABTAG)) {
            getCategorySelectionEvent();
        }
    }

    /**
     * Shared tab click handling. It dismisses any tips dialog and closes the more menu. Tapping
     * the tab already selected acts as a back press when the current fragment is not a product
     * listing and a previous fragment exists. Tapping another tab marks the change, shows the tab
     * bar, pauses drag handling until the finger lifts, sends the tracking events, records the new
     * tab, switches to it and restarts the tips countdown.
     */
    private abstract class AbstractTabController implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TipsMessageController.getInstance(MainActivity.this, MainActivity.this.getSupportFragmentManager()).dismissCurrentDialog(TipsMessageController.SWITCHED_TAB_DISMISS);
            final String currentTag = getTabTag();
            final BaseFragmentManager mBaseFragmentManager = getBaseFragmentManager();

            if (sMoreMenu.isShowing()) {
                sMoreMenu.dismiss();
            }

            if (mPrevTab.equals(currentTag)) {
                if (mBaseFragmentManager != null) {
                    Fragment fragment = mBaseFragmentManager.getCurrentFragment();
                    // A null current fragment also takes this path, which then depends only on
                    // there being a previous fragment.
                    if (fragment == null || !(fragment instanceof ProductListingFragment)) {
                        fragment = mBaseFragmentManager.getPreviousFragment();
                        if (fragment != null)
                            onBackPressed();
                    }
                }
            } else {
                mIsChangeTab = true;
                showTab();
                // The tab touch listener switches drag handling back on at ACTION_UP.
                disableDispatchTouchEvent();
                RecommendationFragment.sendSwitchTapDismissMessageEventTrack();
                MoreTabFragment.resetFavoriteDataObject();

                // Names that are empty are not sent as menu-opened events.
                String selection = getSelectedEventCategoriesName();

                if (!TextUtils.isEmpty(selection)) {
                    LookBookEvent.getMenuOpenedEvent(selection).track();
                }

                sendCategorySelectionEvent();

                mPrevTab = currentTag;
                sTabHost.setCurrentTabByTag(currentTag);
                restartTimeCountObserver(mPrevTab);
            }
        }

        protected abstract String getTabTag();

        protected abstract String getSelectedEventCategoriesName();
    }

    /**
     * Sends a category selection event with the current source only when the Categories tab's
     * current fragment is a product listing, then resets the source.
     */
    public void getCategorySelectionEvent() {
        BaseFragmentManager baseFragmentManager = getCategoriesFragmentManager();
        boolean isCategoryFragment = baseFragmentManager != null && baseFragmentManager.getCurrentFragment() instanceof ProductListingFragment;
        if (isCategoryFragment) {
            LookBookEvent.getCategorySelectionEvent("", sEventSource).track();
            sEventSource = "Category Landing Page";
        }
    }

    /**
     * The Recommendation, Find Shop, Categories and Favorites controllers differ from one another
     * only in their tag and their event name.
     */
    private class RecommendationTabController extends AbstractTabController {
        public static final String TABTAG = "tab_id_recommendation";

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected String getTabTag() {
            return TABTAG;
        }

        @Override
        protected String getSelectedEventCategoriesName() {
            return SLIDING_MENU_SELECTION_RECOMMENDATION;
        }
    }

    /**
     * Does not call the shared handling: tapping More toggles the more menu rather than switching
     * tabs. When More is not already selected, the selected tab is saved in mPrevTwoTab so back or
     * navigateToPreviousTab can return to it; the menu opens only when isCanShowMoreMenu allows
     * it, and it shows the logged-in variant when a profile is loaded.
     */
    private class MoreTabController extends AbstractTabController {
        public static final String TABTAG = "tab_id_more";

        @Override
        public void onClick(View v) {
            final String currentTag = getTabTag();
            if (!mPrevTab.equals(currentTag)) {
                mPrevTwoTab = mPrevTab;
                mIsChangeTab = true;
            }

            TipsMessageController.getInstance(MainActivity.this, MainActivity.this.getSupportFragmentManager()).dismissCurrentDialog(TipsMessageController.SWITCHED_TAB_DISMISS);

            if (sMoreMenu.isShowing()) {
                sMoreMenu.dismiss();
            } else {
                if (isCanShowMoreMenu) {
                    UserProfile user = LookBookApplication.getUserProfile();
                    boolean isLoggedIn = user != null;
                    sMoreMenu.show(isLoggedIn, false);
                }
            }
        }

        @Override
        protected String getTabTag() {
            return TABTAG;
        }

        @Override
        protected String getSelectedEventCategoriesName() {
            return "";
        }
    }

    private class FindShopTabController extends AbstractTabController {
        public static final String TABTAG = "tab_id_findshop";

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected String getTabTag() {
            return TABTAG;
        }

        @Override
        protected String getSelectedEventCategoriesName() {
            return SLIDING_MENU_SELECTION_FIND_SHOP;
        }
    }

    private class CategoriesTabController extends AbstractTabController {
        public static final String TABTAG = "tab_id_categoires";

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected String getTabTag() {
            return TABTAG;
        }

        @Override
        protected String getSelectedEventCategoriesName() {
            return SLIDING_MENU_SELECTION_CATEGORIES;
        }
    }

    private class FavoritesTabController extends AbstractTabController {
        public static final String TABTAG = "tab_id_favorites";

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected String getTabTag() {
            return TABTAG;
        }

        @Override
        protected String getSelectedEventCategoriesName() {
            return SLIDING_MENU_SELECTION_FAVORITES;
        }

    }
    /**
     * Created on the main thread with the activity; its only message, SHOWMOREMENU, allows the
     * more menu to open again.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWMOREMENU:
                    isCanShowMoreMenu = true;
                    break;

                default:
                    break;
            }
        }
    };

    /*************************  Overrided Method For Resources  ********************************/
    @Override
    public Resources getResources() {
        // Every resource lookup resets the configuration to defaults with the US locale and
        // applies it, so strings resolve to US English whatever the device locale is, and other
        // settings such as font scale go back to their defaults as well.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.locale = Locale.US;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    // log out a stored user that has no session token
    private void resetForOldMemberWithoutSeeesionToken() {
        // Going through updateUserProfile keeps the registered listeners in step with the cleared
        // profile.
        UserProfile userProfile = LookBookApplication.getUserProfile();
        if(userProfile != null) {
            String sessionToken = userProfile.getSessionToken();
            if (Utils.isEmpty(sessionToken)) {
                updateUserProfile(null);
            }
        }
    }

    /**
     * Empties the static product-list fragment collection and every record kept by
     * SharedPreferencesManager.
     */
    public void cleanDataRecord(String event) {
        BaseTabFragment.sProductListFragment.clear();
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
        sharedPreferencesManager.clearAllData(this);
    }

    /**
     * Public pass-throughs to the application's event tracking test mode and its recorded events.
     */
    public void enableEventTrackTestModel(String event){
        LookBookApplication.getInstance().enableEventTrackTestModel();
    }

    public void cleanEventTrackRecord(String event) {
        LookBookApplication.getInstance().cleanEventTrackRecord();
    }

    public List<String> getEventTrackingRecords(String event){
        return LookBookApplication.getInstance().getEventTrackRecord();
    }

    /**
     * Only tab switches set this flag to true; other code reads and clears it through these
     * accessors.
     */
    public void setIsChangeTab(boolean b){
        mIsChangeTab = b;
    }

    public boolean getIsChangeTab(){
        return mIsChangeTab;
    }
}
