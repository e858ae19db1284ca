/*
 * Holds process-wide state for the app and runs its start-up work. onCreate sets the static
 * instance, reads the version name, loads LookBookConfiguration, then sets up comScore, logging,
 * sharing, ad and carousel loaders and the image loader. After that it restores the saved
 * UserProfile, deletes cached filter files, builds one filter provider pair per product type and
 * asks for the current location. Settings are kept in several private SharedPreferences files,
 * each write made synchronously with commit. Other classes reach all of this through the static
 * getInstance(), which returns null until onCreate has run.
 */
package com.torrovo.lookbook;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;
import com.segment.analytics.Analytics;
import com.torrovo.core.membership.model.WeddingProfile;
import com.torrovo.core.membership.utils.GsonUtil;
import com.torrovo.lbapp.model.DfpAdConfiguration;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.model.AdvertiserConfiguration;
import com.torrovo.lookbook.model.ErrorMessageDialog;
import com.torrovo.lookbook.model.HairstylesProductType;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.CarouselProvider;
import com.torrovo.lookbook.provider.DfpAdProvider;
import com.torrovo.lookbook.provider.HairstyleFilterProvider;
import com.torrovo.lookbook.provider.HairstylesCategoryProvider;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;
import com.torrovo.lookbook.provider.ProductFilterProvider;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.sharing.XOShareSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The static fields (instance, mUserProfile, sDefaultDrawable) live as long as the process, so
 * values stored through them are seen by every screen that reads them.
 */
public class LookBookApplication extends Application {

    /**
     * File name used by getSharedPreferences(); it holds the profile keys below, the boolean
     * settings written by addSetting and the wedding location counter.
     */
    private static String PREFERENCES_NAME = "lookbook_properties";

    /**
     * The send-tips flag lives in its own preferences file under the key on the next line; a
     * missing key reads as true in isNeedOpenSendTipsPage.
     */
    private static final String PREF_SEND_TIPS_PAGE_STATUS = "send_tips_page_pref";
    private static final String PREF_SEND_TIPS_PAGE_OPEN_FLAG = "need_open";

    //Setting for first app installation
    public static String PREFERENCES_IS_NEW_INSTALLATION = "is_new_installation";

    //Setting for first time open main activity with gate
    public static String PREFERENCES_IS_GATE_MAIN_SHOWED = "is_gate_main_showed";

    //Setting for first time open Tips Dialog Recommendation
    public static String PREFERENCES_IS_TIPS_DIALOG_RECOMMENDATIN_SHOWED = "is_tips_dialog_recommendation_showed";

    //Setting for user wedding dress favorites count
    public static String PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT = "user_profile_wedding_dress_favorites_count";

    //Setting for user profile object
    private static UserProfile mUserProfile;

    //Setting for user profile id
    private static String PREFERENCES_USER_PROFILE_ID = "user_profile_id";

    //Setting for user prfile sessions token
    private static String PREFERENCES_USER_SESSIONS_TOKEN = "user_profile_sessions_token";

    //Setting for user profile member id
    private static String PREFERENCES_USER_PROFILE_MEMBER_ID = "user_profile_member_id";

    //Setting for user profile username
    private static String PREFERENCES_USER_PROFILE_USERNAME = "user_profile_username";

    //Setting for user profile auth token
    private static String PREFERENCES_USER_PROFILE_AUTH_TOKEN = "user_profile_auth_token";

    //Setting for user profile first name
    private static String PREFERENCES_USER_PROFILE_FIRST_NAME = "user_profile_first_name";

    //Setting for user profile last name
    private static String PREFERENCES_USER_PROFILE_LAST_NAME = "user_profile_last_name";

    //Setting for user profile wedding date
    private static String PREFERENCES_USER_PROFILE_WEDDING_DATE = "user_profile_wedding_date";

    //Setting for user profile email
    private static String PREFERENCES_USER_PROFILE_EMAIL = "user_profile_email";

    //Setting for user profile wedding budget
    private static String PREFERENCES_USER_PROFILE_WEDDING_BUDGET = "user_profile_budget";

    //Setting for user profile wedding guests count
    private static String PREFERENCES_USER_PROFILE_WEDDING_GUESTS_COUNT = "user_profile_wedding_guests_count";

    //Setting for user profile wedding location
    private static String PREFERENCES_USER_PROFILE_WEDDING_LOCATION = "user_profile_wedding_location";

    //Setting for user profile UserVoice SSO token
    private static String PREFERENCES_USER_PROFILE_USERVOICE_SSO_TOKEN = "user_profile_uservoice_sso_token";

    // Setting for user new favorite ids
    private static String PREFERENCES_USER_PROFILE_NEW_USER_FAVORITE_IDS = "user_profile_new_favorite_ids";

    // Setting for user favorite object id
    private static String PREFERENCES_USER_PROFILE_FAVORITE_OBJECT_IDS = "user_profile_favorite_object_ids";

    // Setting for user favorite reference id
    private static String PREFERENCES_USER_PROFILE_FAVORITE_REFERENCE_IDS = "user_profile_favorite_reference_ids";

    // Setting for user favorite last etag version
    private static String PREFERENCES_USER_PROFILE_FAVORITE_LAST_ETAG = "user_profile_favorite_last_etag";

    // Setting for user profile device id
    private static String PREFERENCES_USER_PROFILE_DEVICE_ID = "user_profile_device_id";

    // Setting for hairstyle favorites group id
    private static String PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_ID = "user_profile_hairstyle_favorite_group_id";

    // Setting for hairstyle favorites group name
    private static String PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_NAME = "user_profile_hairstyle_favorite_group_name";

    // Setting for wedding profile
    private static String PREFERENCES_USER_PROFILE_WEDDING_PROFILE = "user_profile_wedding_profile";

    /**
     * Stays 0 until some caller passes a value to setDensity; nothing in this class derives it.
     */
    private float mDensity;

    //limited number favorites of wedding dress
    public static final int WEDDING_DRESS_FAVORITES_LIMIT_COUNT = 50;

    /**
     * Assigned in onCreate only while still null, so the first Application object created in the
     * process is the one getInstance returns.
     */
    private static LookBookApplication instance;

    //Setting for devicetype, store device type to apply proper UI
    private int deviceType;

    //Setting for mixpanel and segment.io
    private static String PREFERENCES_NAME_MIXPANEL = "lookbook_segment_io_mixpanel";

    //Setting for Recommendation (swipe to favorite and swipe to remove from recommendation)
    private static String PREFERENCES_NAME_RECOMMENDATION = "lookbook_recommendation";

    //Setting for Recommendation Message impression count
    private static String PREFERENCES_NAME_RECOMMENDATION_MSG_IMPRESSION = "recommendation_msg_impression";

    //Setting for Recommendation Message interaction count
    private static String PREFERENCES_NAME_RECOMMENDATION_MSG_INTERACTION = "recommendation_msg_interaction";

    //Setting for Recommendation Swipe to Favorite count in Recommendation page
    private static String PREFERENCES_NAME_RECOMMENDATION_SWIPE_TO_FAVORITE = "recommendation_swipe_to_favorite";

    //Setting for Recommendation Swipe to Remove count from Recommendation page
    private static String PREFERENCES_NAME_RECOMMENDATION_SWIPE_TO_REMOVE = "recommendation_swipe_to_remove";

    //Setting for Recommendation Message impression key
    private static String PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION = "key_recommendation_msg_impression";

    //Setting for Recommendation Message interaction key
    private static String PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION = "key_recommendation_msg_interaction";

    //Setting for Recommendation Swipe to Favorite key
    private static String PREFERENCES_KEY_RECOMMENDATION_SWIPE_TO_FAVORITE = "key_recommendation_swipe_to_favorite";

    //Setting for Recommendation Swipe to Remove key
    private static String PREFERENCES_KEY_RECOMMENDATION_SWIPE_TO_REMOVE = "key_recommendation_swipe_remove";

    // Default placeholder drawable
    private static Drawable sDefaultDrawable;

    /**
     * Created lazily in initPushNotification with the configured token; while it is null,
     * flushMixpanelApi does nothing.
     */
    private MixpanelAPI mMixpanelApi;

    /**
     * Taken from mMixpanelApi once; joinMixpanel does nothing while it is still null.
     */
    private MixpanelAPI.People mPeople;

    /**
     * Registered on mPeople only the first time initPushNotification runs, so repeated calls do
     * not stack listeners.
     */
    private OnMixpanelUpdatesReceivedListener mUpdatesListener;

    /**
     * setTextForDialogButton swaps a button text equal to this exact string for the upper-case
     * form on the next line; any other text is left as is.
     */
    private final String DEFAULT_Ok = "Ok";
    private final String DEFAULT_OK = "OK";

    /**
     * Both display sizes are 0 until set from outside, so every height derived from them returns 0
     * before then.
     */
    private int displayWidth;
    private int displayHeight;

    /**
     * Created on first use by getPendingCarousels; ids are kept in insertion order and duplicates
     * are allowed.
     */
    private List<Integer> mPendingCarousels;

    //Setting for Recommendation message first run key
    public static final String RECOMMENDATION_MESSAGE_FIRST_RUN = "recommendation_message_first_run";

    // Setting for showed wedding location count key
    public final static String PREFERENCES_KEY_WEDDING_LOCATION_COUNT = "showed_wedding_location_count";
    /**
     * Public keys for other classes to read and write; this class never uses them itself.
     */
    public final static String PREFERENCES_HAS_ACCESS_TO_RECOMMENDATION_KEY = "has_access_to_recommendation";
    public final static String PREFERENCES_IS_PERMIT_ACCESS_TO_RECOMMENDATION_KEY = "is_permit_access_to_recommendation";

    /**
     * Whatever country code was last passed to setUsersCountry, or null if none was.
     */
    private String usersCountry;

    // Product item drawer height value
    private static final int PRODUCT_VIEW_HEIGHT = 746;
    /**
     * Height and width together form the aspect ratio that turns a width into a product card
     * height, e.g. 1080 wide gives 1080 * 746 / 520 = 1549.
     */
    private static final int PRODUCT_VIEW_WIDTH = 520;
    // Accessorie product item drawer height value
    private static final int ACCESSORIE_PRODUCT_VIEW_HEIGHT = 657;
    /**
     * Aspect ratio for accessory cards, used like the product pair: 1080 wide gives 1080 * 657 /
     * 520 = 1364 after integer division.
     */
    private static final int ACCESSORIE_PRODUCT_VIEW_WIDTH=  520;

    /**
     * Plain flag, false until setInCanada is called.
     */
    private boolean isInCanada;

    // Setting for show message id.
    public static final String LAST_SHOW_MESSAGE_ID_KEY = "last_show_message_id";
    /**
     * Key names exposed for other classes; nothing in this class reads or writes them.
     */
    public static final String LAST_SHOW_MESSAGE_COUNT_KEY = "last_show_message_count";
    public static final String LAST_SHOW_UNLOCK_MESSAGE_COUNT_KEY = "last_show_unlock_message_count";

    /**
     * Returns null when loadUserProfile found no valid stored profile or after
     * setUserProfile(null); callers must check before use.
     */
    public static UserProfile getUserProfile() {
        return mUserProfile;
    }

    /**
     * Both push filter values are plain holders: set by one screen, read by another, never cleared
     * here.
     */
    private String mFilterForPush;
    private Intent mFilterIntent;

    /**
     * Built lazily in getAnalytics; always read through that method so it is never null for
     * callers.
     */
    private Analytics mAnalytics;

    /**
     * Both maps are stored as given by their setters; the lookups return null while a map is
     * unset, empty or lacks the page name.
     */
    private HashMap<String, DfpAdConfiguration> dfpAdConfigs;
    private Map<String, AdvertiserConfiguration> advertiserMap;
    private ErrorMessageDialog mDialog;
    /**
     * Kept only to compare by reference in getErrorMessageDialog to decide whether the cached
     * dialog still belongs to the caller.
     */
    private Context mDialogContext;

    /**
     * Simple flags and offsets with getters and setters; this class reads none of them itself.
     */
    private boolean mIsCoachMarks;

    private boolean mIsInBackground;

    private int mCarouselDisplayOffset;

    private int mCarouselDisplayOffsetForMore;

    /**
     * Each listener field holds a single listener; setting a new one replaces the old.
     */
    private AbstractProductFragment.DressImpressionListener mDressImpressionListener;

    private LookBookEvent.FavoritesListener mFavoritesListener;

    /**
     * Created on the first setMapProductCount call, so getMapProductCount returns null before any
     * count is stored.
     */
    private Map<String, Integer> mMapProductCount;

    /**
     * Assigned in onCreate after configuration loading; clearCacheData logs through it, so it must
     * run after this assignment.
     */
    private Logger mLogger;
    /**
     * Empty string when the package lookup fails, so getVersion and getVersionLabel never see null
     * after onCreate.
     */
    private String mAppVersion;
    private boolean mIsAtOnBoarding;

    /* For event track test */
    private boolean mIsInEventTrackTestModel;
    /**
     * Each entry is "key###value", added in call order by setEventTrackRecord.
     */
    private List<String> mEventTrackRecord;

    /**
     * Both maps are rebuilt by loadFilterData with one entry per element of PRODUCT_TYPE_ARR; they
     * are null before onCreate runs.
     */
    private Map<ProductType, ProductFilterProvider> mMapProducntFilterProvider;
    private Map<ProductType, ProductFilterCategoryProvider> mMapProductFilterCategory;

    /**
     * Both dress counters use -1 until set.
     */
    private int mDresscount = -1;

    private int mDressMapSize = -1;

    /**
     * Created lazily by getDressCountMap, which therefore never returns null.
     */
    private Map<Integer, Integer> mDressCountMap;

    private boolean mIsNewFavoriteAPI;

    /**
     * The order here is the order loadFilterData builds providers in; the element that is a
     * HairstylesProductType is routed to the hairstyle providers.
     */
    ProductType[] PRODUCT_TYPE_ARR = {
            ProductType.WeddingDress, ProductType.EngagementRing, ProductType.Accessories,
            ProductType.BridesmaidDresses, ProductType.MotherOfBrideDress, ProductType.FlowerGirlDress,
            ProductType.WeddingRing, ProductType.Hairstyles
    };

    /**
     * Creates the list on first use and returns the live list, so additions or removals made by
     * callers change the shared stack.
     */
    public List<Integer> getPendingCarousels() {
        if (mPendingCarousels == null) {
            mPendingCarousels = new ArrayList<>();
        }
        return mPendingCarousels;
    }

    /**
     * Appends to the end of the live list; the same id may be added more than once.
     */
    public void addPendingCarouselToStack(int carouselId) {
        getPendingCarousels().add(carouselId);
    }

    /**
     * Null is returned for an unset or empty map as well as for an unknown page name.
     */
    public AdvertiserConfiguration getAdvertiserConfiguration(String carouselPageName) {
        AdvertiserConfiguration advertiserConfiguration = null;
        if (advertiserMap != null && advertiserMap.size() > 0) {
            advertiserConfiguration = advertiserMap.get(carouselPageName);
        }
        return advertiserConfiguration;

    }

    /**
     * Keeps the caller's map object itself, so later changes the caller makes to that map are
     * visible through getAdvertiserConfiguration.
     */
    public void setAdvertiserConfiguration(HashMap<String, AdvertiserConfiguration> advertiser) {
        this.advertiserMap = advertiser;
    }

    /**
     * Steps run in a fixed order: configuration and logger before anything that reads them, and
     * clearCacheData before loadFilterData so the cached files are gone before the providers are
     * built.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // A second call would keep the first instance rather than replace it.
        if (instance == null) {
            instance = this;
        }

        // Application Version Name
        try {
            // Reads the versionName of this package; the version is needed later by
            // initPushNotification and getVersionLabel.
            mAppVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup leaves an empty version rather than null.
            mAppVersion = "";
        }

        // A configuration error is only held in a string here because mLogger does not exist yet;
        // it is logged a few lines below.
        String configurationInitMessage = null;
        try {
            LookBookConfiguration.init(this);
        } catch (LookBookConfigurationException ex) {
            configurationInitMessage = String.format("Error in loading application configuration: %s", ex.getMessage());
        }

        // comScore initialization
        comScore.setAppContext(this.getApplicationContext());
        // These calls read LookBookConfiguration even when init above threw, so they depend on
        // what getInstance returns in that case.
        comScore.setCustomerC2(LookBookConfiguration.getInstance().getComScoreCustomerC2());
        comScore.setPublisherSecret(LookBookConfiguration.getInstance().getComScorePublisherSecret());

        // Logger configuration
        mLogger = LoggerFactory.getLogger(LookBookApplication.class);
        // Logging starts here; only after this line can the stored configuration error be written.
        mLogger.info("Logger has been configured");
        if (configurationInitMessage != null) {
            mLogger.error(configurationInitMessage);
        }

        // xoshare lib initialization
        new XOShareSDK.Builder(this).initFacebookSDK()
                .initTwitter(LookBookConfiguration.getInstance().getTwitterConsumerKey(),
                        LookBookConfiguration.getInstance().getTwitterConsumerToken(), getString(R.string.TWITTER_CALLBACK))
                .build().initialize();

        // Both loaders start with this Application as context; what they load is handled inside
        // the providers.
        DfpAdProvider dfpAdProvider = new DfpAdProvider(this);
        dfpAdProvider.loadDfpAdConfiguration();

        CarouselProvider carouselProvider = new CarouselProvider(this);
        carouselProvider.loadAdDictionary();

        /* initialize image loader */
        CustomizedImageLoader imageLoader = CustomizedImageLoader.init(this);
        // Asks the image loader just created to gather its image file names before any screen asks
        // it for images.
        imageLoader.collectAllImageFileName(this);

        // Restores the signed-in profile first, so later steps and any screen see getUserProfile
        // already set or null.
        loadUserProfile();
        initDeviceType();
        clearCacheData();
        initDefaultBitmap();

        // Builds both provider maps; must follow clearCacheData so the deleted files are not
        // picked up again.
        loadFilterData();

        // Fires a location request at the end of start-up; any result is handled by
        // XOGeoLocationProvider.
        loadCurrentLocation();
    }

    /**
     * MultiDex.install must run here, before onCreate, so classes held in secondary dex files can
     * be loaded on devices without native multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Builds a fresh provider each time and calls getCurrentCounty on it; this class keeps no
     * reference to the provider.
     */
    private void loadCurrentLocation(){
        XOGeoLocationProvider geoLocationProvider = new XOGeoLocationProvider(this);
        geoLocationProvider.getCurrentCounty();
    }

    /**
     * Analytics.with is called only once; later calls reuse the stored object.
     */
    public Analytics getAnalytics() {
        if (mAnalytics == null) {
            mAnalytics = Analytics.with(this);
        }
        return mAnalytics;
    }

    /**
     * Compares only the first character of the release string, so "5.0" and "5.1.1" both give
     * true.
     */
    public boolean isLollipop(){
        return Build.VERSION.RELEASE.startsWith("5");
    }
    /**
     * Replaces both maps with new ones, then fills one ProductFilterProvider and one
     * ProductFilterCategoryProvider per product type.
     */
    private void loadFilterData(){
        mMapProducntFilterProvider = new HashMap<>();
        mMapProductFilterCategory = new HashMap<>();
        for (int i = 0; i < PRODUCT_TYPE_ARR.length; i++) {
            // The instanceof check sends the hairstyle type to its own provider factories; every
            // other type takes the general factories.
            if (PRODUCT_TYPE_ARR[i] instanceof HairstylesProductType) {
                ProductFilterProvider productFilterProvider = HairstyleFilterProvider.getHairstyleFilterProvider(this,
                        null, PRODUCT_TYPE_ARR[i]);
                // Passes null as the second factory argument, the same as the general branch
                // below.
                mMapProducntFilterProvider.put(PRODUCT_TYPE_ARR[i], productFilterProvider);

                ProductFilterCategoryProvider productFilterCategoryProvider = HairstylesCategoryProvider.getHairstylesCategoryProvider(this, PRODUCT_TYPE_ARR[i]);
                mMapProductFilterCategory.put(PRODUCT_TYPE_ARR[i], productFilterCategoryProvider);

                // Each new provider is asked for its product count and other filter categories
                // right after being stored; only non-hairstyle types also load designer profiles.
                productFilterProvider.getProductCount();
                productFilterCategoryProvider.loadOtherFilterCategories();
            } else {
                ProductFilterProvider productFilterProvider = ProductFilterProvider.getProductFilterProvider(this,
                        null, PRODUCT_TYPE_ARR[i]);
                mMapProducntFilterProvider.put(PRODUCT_TYPE_ARR[i], productFilterProvider);

                ProductFilterCategoryProvider productFilterCategoryProvider = ProductFilterCategoryProvider.getProductFilterCategoryProvider(this, PRODUCT_TYPE_ARR[i]);
                mMapProductFilterCategory.put(PRODUCT_TYPE_ARR[i], productFilterCategoryProvider);

                productFilterProvider.getProductCount();
                productFilterCategoryProvider.loadOtherFilterCategories();
                productFilterCategoryProvider.loadDesignerProfile();
            }
        }
    }

    /**
     * Returns the live map built in loadFilterData, not a copy; null before onCreate.
     */
    public Map<ProductType, ProductFilterProvider>  getProductFilterProviderMap(){
        return mMapProducntFilterProvider;
    }

    /**
     * Live map from loadFilterData, keyed by the same product types as the provider map.
     */
    public Map<ProductType, ProductFilterCategoryProvider>  getFilterCategoryProviderMap(){
        return mMapProductFilterCategory;
    }

    /**
     * The value comes from an integer resource, so it changes with the resource qualifiers the
     * device matches.
     */
    private void initDeviceType() {
        // Get device type from configuration
        deviceType = getResources().getInteger(R.integer.device_type);
    }

    // store shared preference
    public void editSharedPreference(SharedPreferences sPreferences, String tag, boolean value){
        // commit writes to disk before returning; its boolean result is ignored.
        sPreferences.edit().putBoolean(tag, value).commit();
    }

    // store shared preference
    public void editSharedPreference(SharedPreferences sPreferences, String tag, int value){
        // Same synchronous commit as the boolean overload, for int values.
        sPreferences.edit().putInt(tag, value).commit();
    }

    /**
     * Loaded once in onCreate; every caller of getDefaultDrawable receives this same Drawable
     * object.
     */
    private void initDefaultBitmap() {
        sDefaultDrawable = getResources().getDrawable(R.drawable.img_dress_placeholder);
    }

    /**
     * Returns null if called before onCreate has run initDefaultBitmap.
     */
    public static Drawable getDefaultDrawable() {
        return sDefaultDrawable;
    }

    /**
     * The no-argument form always opens PREFERENCES_NAME; the Context overload with a name opens
     * any other file.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    }

    /**
     * Holds one entry per member id already aliased by setUserMixPanel.
     */
    public SharedPreferences getSharedPreferencesMixPanel() {
        return getSharedPreferences(PREFERENCES_NAME_MIXPANEL, MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferencesRecommendation() {
        return getSharedPreferences(PREFERENCES_NAME_RECOMMENDATION, MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferencesRecommendationMsgImpression() {
        return getSharedPreferences(PREFERENCES_NAME_RECOMMENDATION_MSG_IMPRESSION, MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferencesRecommendationMsgInteraction() {
        return getSharedPreferences(PREFERENCES_NAME_RECOMMENDATION_MSG_INTERACTION, MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferencesRecommendationSwipeToFavorite() {
        return getSharedPreferences(PREFERENCES_NAME_RECOMMENDATION_SWIPE_TO_FAVORITE, MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferencesRecommendationToRemove() {
        return getSharedPreferences(PREFERENCES_NAME_RECOMMENDATION_SWIPE_TO_REMOVE, MODE_PRIVATE);
    }

    /**
     * The file opened here is named by the PREFERENCES_IS_TIPS_DIALOG_RECOMMENDATIN_SHOWED string,
     * not by a PREFERENCES_NAME_ constant.
     */
    public SharedPreferences getSharedPreferencesRecommendationTipsDialog(){
        return getSharedPreferences(PREFERENCES_IS_TIPS_DIALOG_RECOMMENDATIN_SHOWED, MODE_PRIVATE);
    }

    /**
     * Writes to the main file with a synchronous commit; queryBooleanSetting reads the same key
     * back.
     */
    public void addSetting(String name, boolean value) {
        SharedPreferences sPreferences = getSharedPreferences();
        sPreferences.edit().putBoolean(name, value).commit();
    }

    /**
     * Returns defaultValue when the key was never written.
     */
    public boolean queryBooleanSetting(String name, boolean defaultValue) {
        SharedPreferences sPreferences = getSharedPreferences();
        return sPreferences.getBoolean(name, defaultValue);
    }

    /**
     * Stores -1 in both swipe files, each with its own commit.
     */
    public void resetRecommendationSwipeCount() {
        SharedPreferences sPreferencesSwipeToFavorite = getSharedPreferencesRecommendationSwipeToFavorite();
        SharedPreferences sPreferencesSwipeToRemove = getSharedPreferencesRecommendationToRemove();
        sPreferencesSwipeToFavorite.edit().putInt(PREFERENCES_KEY_RECOMMENDATION_SWIPE_TO_FAVORITE, -1).commit();
        sPreferencesSwipeToRemove.edit().putInt(PREFERENCES_KEY_RECOMMENDATION_SWIPE_TO_REMOVE, -1).commit();
    }


    /**
     * Adds one to the swipe-to-remove count and returns the new value; after
     * resetRecommendationSwipeCount stored -1 the next call returns 0, while a missing key (read
     * as 0) makes the first call return 1.
     */
    public int setRecommendationSwipeCount() {

        SharedPreferences sPreferences;

        sPreferences = getSharedPreferencesRecommendationToRemove();
        SharedPreferences.Editor editor = sPreferences.edit();

        int swipeCount = sPreferences.getInt(PREFERENCES_KEY_RECOMMENDATION_SWIPE_TO_REMOVE, 0);
        int num = swipeCount + 1;
        editor.putInt(PREFERENCES_KEY_RECOMMENDATION_SWIPE_TO_REMOVE, num).commit();

        return num;
    }

    /**
     * Adds one to the stored impression count; a missing key counts as 0, so the first call stores
     * 1.
     */
    public void setRecommendationMessageCount() {

        SharedPreferences sPreferences;
        sPreferences = getSharedPreferencesRecommendationMsgImpression();
        SharedPreferences.Editor editor = sPreferences.edit();

        if (!sPreferences.contains(PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION)) {
            editor.putInt(PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION, 0);
        }

        int impressionCount = sPreferences.getInt(PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION, 0);
        int num = impressionCount + 1;
        editor.putInt(PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION, num).commit();

    }

    /**
     * Same increment as setRecommendationMessageCount, for the interaction file: a stored 4
     * becomes 5.
     */
    public void setRecommendationMessageInteractionCount() {

        SharedPreferences sPreferences;
        sPreferences = getSharedPreferencesRecommendationMsgInteraction();
        SharedPreferences.Editor editor = sPreferences.edit();

        if (!sPreferences.contains(PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION)) {
            editor.putInt(PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION, 0);
        }

        int interactionCount = sPreferences.getInt(PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION, 0);
        int num = interactionCount + 1;
        editor.putInt(PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION, num).commit();

    }

    // Returns the impression count and resets it
    public int getRecommendationMessageCount() {

        int impressionCount = 0;
        SharedPreferences sPreferences;

        // Reads the impression count, then stores 0, so each count is reported once: a stored 3
        // returns 3 and the next call returns 0.
        sPreferences = getSharedPreferencesRecommendationMsgImpression();
        if(sPreferences != null) {

            impressionCount = sPreferences.getInt(PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION, 0);
            SharedPreferences.Editor editor = sPreferences.edit();
            editor.putInt(PREFERENCES_KEY_RECOMMENDATION_MSG_IMPRESSION, 0).commit();

        }
        return impressionCount;
    }

    public int getRecommendationMessageInteractionCount() {

        int interactionCount = 0;
        SharedPreferences sPreferences;

        // Read-and-reset like getRecommendationMessageCount: the current interaction count is
        // returned and 0 is stored.
        sPreferences = getSharedPreferencesRecommendationMsgInteraction();
        if(sPreferences != null) {

            interactionCount = sPreferences.getInt(PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION, 0);
            SharedPreferences.Editor editor = sPreferences.edit();
            editor.putInt(PREFERENCES_KEY_RECOMMENDATION_MSG_INTERACTION, 0).commit();

        }
        return interactionCount;

    }

    // Increments and returns the showed wedding location count
    public int getWeddingLocationCount() {

        // A missing key reads as 0, so the first call stores and returns 1, the second 2.
        SharedPreferences sPreferences = getSharedPreferences();
        int count = sPreferences.getInt(PREFERENCES_KEY_WEDDING_LOCATION_COUNT, 0);
        SharedPreferences.Editor editor = sPreferences.edit();
        count++;
        editor.putInt(PREFERENCES_KEY_WEDDING_LOCATION_COUNT, count).commit();
        return count;
    }

    /**
     * memberId must not be null, since the comparison below unboxes it.
     */
    public void setUserMixPanel(Long memberId) {

        // Runs initPushNotification on every call, even for member id 0, before any aliasing.
        LookBookApplication.getInstance().initPushNotification();

        // Member id 0 skips aliasing entirely.
        if (memberId != 0L) {

            String idMember = String.valueOf(memberId);

            SharedPreferences sPreferences = getSharedPreferencesMixPanel();
            // The member id string is both key and value in the Mixpanel preferences file, so
            // alias runs at most once per id per install: a second call with 42 finds key "42" and
            // does nothing.
            if (!sPreferences.contains(idMember)) {

                SharedPreferences.Editor editor = sPreferences.edit();
                editor.putString(idMember, idMember);
                editor.commit();

                // Sent only after the id has been committed locally.
                getAnalytics().alias(idMember);

                Log.v("SegmentIO-MixPanel", idMember);
            }
        }
    }

    /**
     * Always replaces the static profile, then mirrors it into the main preferences file: null
     * removes the stored keys, a valid profile writes them.
     */
    public void setUserProfile(UserProfile userProfile) {

        mUserProfile = userProfile;

        SharedPreferences sPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sPreferences.edit();

        // Signing out removes the profile keys listed here in one commit.
        if (userProfile == null) {
            editor.remove(PREFERENCES_USER_PROFILE_ID);
            editor.remove(PREFERENCES_USER_SESSIONS_TOKEN);
            editor.remove(PREFERENCES_USER_PROFILE_MEMBER_ID);
            editor.remove(PREFERENCES_USER_PROFILE_USERNAME);
            editor.remove(PREFERENCES_USER_PROFILE_FIRST_NAME);
            editor.remove(PREFERENCES_USER_PROFILE_LAST_NAME);
            editor.remove(PREFERENCES_USER_PROFILE_EMAIL);
            editor.remove(PREFERENCES_USER_PROFILE_WEDDING_BUDGET);
            editor.remove(PREFERENCES_USER_PROFILE_WEDDING_DATE);
            editor.remove(PREFERENCES_USER_PROFILE_WEDDING_GUESTS_COUNT);
            editor.remove(PREFERENCES_USER_PROFILE_AUTH_TOKEN);
            editor.remove(PREFERENCES_USER_PROFILE_WEDDING_LOCATION);
            editor.remove(PREFERENCES_USER_PROFILE_FAVORITE_OBJECT_IDS);
            editor.remove(PREFERENCES_USER_PROFILE_FAVORITE_REFERENCE_IDS);
            editor.remove(PREFERENCES_USER_PROFILE_FAVORITE_LAST_ETAG);
            editor.remove(PREFERENCES_USER_PROFILE_DEVICE_ID);
            editor.remove(PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT);
            editor.remove(PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_ID);
            editor.remove(PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_NAME);
            editor.remove(PREFERENCES_USER_PROFILE_WEDDING_PROFILE);

            editor.commit();
        } else if (userProfile.isValid()) {
            // Reached only for a valid profile; a non-null profile that fails isValid still
            // replaces mUserProfile but leaves the stored keys untouched.
            editor.putString(PREFERENCES_USER_PROFILE_ID, userProfile.getId());

            editor.putString(PREFERENCES_USER_SESSIONS_TOKEN, userProfile.getSessionToken());
            editor.putLong(PREFERENCES_USER_PROFILE_MEMBER_ID, userProfile.getMemberId());
            editor.putString(PREFERENCES_USER_PROFILE_USERNAME, userProfile.getUsername());

            editor.putString(PREFERENCES_USER_PROFILE_AUTH_TOKEN, userProfile.getAuthToken());
            editor.putString(PREFERENCES_USER_PROFILE_FIRST_NAME, userProfile.getFirstName());
            editor.putString(PREFERENCES_USER_PROFILE_LAST_NAME, userProfile.getLastName());
            editor.putString(PREFERENCES_USER_PROFILE_EMAIL, userProfile.getEmail());

            editor.putString(PREFERENCES_USER_PROFILE_WEDDING_DATE, userProfile.getWeddingDateAsString());
            editor.putString(PREFERENCES_USER_PROFILE_WEDDING_LOCATION, userProfile.getWeddingLocation());
            editor.putString(PREFERENCES_USER_PROFILE_FAVORITE_LAST_ETAG, userProfile.getFavoriteLastETag());
            editor.putString(PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_ID, userProfile.getHairstyleFavoritesGroupId());
            editor.putString(PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_NAME, userProfile.getHairstyleFavoritesGroupName());

            // The wedding profile is stored as one JSON string; loadUserProfile parses it back
            // with the same GsonUtil.
            editor.putString(PREFERENCES_USER_PROFILE_WEDDING_PROFILE, GsonUtil.toJson(userProfile.getWeddingProfile()));
            List<String> favoriteObjectIds = userProfile.getFavoriteObjectIds();
            List<String> favoriteReferenceIds = userProfile.getFavoriteReferenceIds();
            List<String> newFavoriteIds = userProfile.getNewUserFavoriteIds();
            // The three id lists are written only when all are non-null and the same length,
            // keeping them index-aligned for getUserNewFavoriteId; otherwise the earlier stored
            // values stay. Lists ["a","b"] become "a;b".
            if (favoriteReferenceIds != null && favoriteObjectIds != null && newFavoriteIds != null &&
                    favoriteObjectIds.size() == favoriteReferenceIds.size() && favoriteReferenceIds.size() ==newFavoriteIds.size()) {
                editor.putString(PREFERENCES_USER_PROFILE_FAVORITE_OBJECT_IDS, TextUtils.join(";", favoriteObjectIds));
                editor.putString(PREFERENCES_USER_PROFILE_FAVORITE_REFERENCE_IDS, TextUtils.join(";", favoriteReferenceIds));
                editor.putString(PREFERENCES_USER_PROFILE_NEW_USER_FAVORITE_IDS, TextUtils.join(";", newFavoriteIds));
            }

            // An empty or null device id leaves any earlier stored id in place.
            if (!TextUtils.isEmpty(userProfile.getDeviceId())) {
                editor.putString(PREFERENCES_USER_PROFILE_DEVICE_ID, userProfile.getDeviceId());
            }

            editor.commit();

            // Aliasing runs after the commit, and only for valid profiles.
            setUserMixPanel(userProfile.getMemberId());
        }
    }

    /**
     * Rebuilds a UserProfile from the main preferences file field by field; missing string keys
     * become null and a missing member id becomes 0.
     */
    private void loadUserProfile() {

        SharedPreferences sPreferences = getSharedPreferences();

        mUserProfile = new UserProfile();
        mUserProfile.setId(sPreferences.getString(PREFERENCES_USER_PROFILE_ID, null));
        mUserProfile.setSessionToken(sPreferences.getString(PREFERENCES_USER_SESSIONS_TOKEN, null));
        mUserProfile.setMemberId(sPreferences.getLong(PREFERENCES_USER_PROFILE_MEMBER_ID, 0L));
        mUserProfile.setUsername(sPreferences.getString(PREFERENCES_USER_PROFILE_USERNAME, null));
        mUserProfile.setFirstName(sPreferences.getString(PREFERENCES_USER_PROFILE_FIRST_NAME, null));
        mUserProfile.setLastName(sPreferences.getString(PREFERENCES_USER_PROFILE_LAST_NAME, null));
        mUserProfile.setAuthToken(sPreferences.getString(PREFERENCES_USER_PROFILE_AUTH_TOKEN, null));

        mUserProfile.setEmail(sPreferences.getString(PREFERENCES_USER_PROFILE_EMAIL, null));

        mUserProfile.setWeddingDateAsString(sPreferences.getString(PREFERENCES_USER_PROFILE_WEDDING_DATE, null));
        mUserProfile.setUserVoiceSsoToken(sPreferences.getString(PREFERENCES_USER_PROFILE_USERVOICE_SSO_TOKEN, null));

        String favoriteObjectIds = sPreferences.getString(PREFERENCES_USER_PROFILE_FAVORITE_OBJECT_IDS, null);
        String favoriteReferenceIds = sPreferences.getString(PREFERENCES_USER_PROFILE_FAVORITE_REFERENCE_IDS, null);
        String newUserFavoriteIds = sPreferences.getString(PREFERENCES_USER_PROFILE_NEW_USER_FAVORITE_IDS, null);
        String lastETag = sPreferences.getString(PREFERENCES_USER_PROFILE_FAVORITE_LAST_ETAG, null);
        // Favorites are restored only when both object and reference strings exist; the new-id
        // list may be null. "a;b" splits into ["a","b"], wrapped in ArrayList so the list can
        // grow, unlike the fixed-size Arrays.asList view.
        if (favoriteObjectIds != null && favoriteReferenceIds != null) {
            mUserProfile.setFavorites(lastETag, new ArrayList(Arrays.asList(TextUtils.split(favoriteObjectIds, ";"))),
                    new ArrayList(Arrays.asList(TextUtils.split(favoriteReferenceIds, ";"))),
                    newUserFavoriteIds == null ? null : new ArrayList(Arrays.asList(TextUtils.split(newUserFavoriteIds, ";"))));
        }

        String deviceId = sPreferences.getString(PREFERENCES_USER_PROFILE_DEVICE_ID, null);
        // With no stored device id a random UUID is set here; it is saved only when setUserProfile
        // later writes a valid profile.
        mUserProfile.setDeviceId(deviceId == null ? UUID.randomUUID().toString() : deviceId);
        mUserProfile.setHairstyleFavoritesGroupId(sPreferences.getString(PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_ID, null));
        mUserProfile.setHairstyleFavoritesGroupName(sPreferences.getString(PREFERENCES_USER_PROFILE_HAIRSTYLE_FAVORITES_GROUP_NAME, null));

        String weddingProfileStr = sPreferences.getString(PREFERENCES_USER_PROFILE_WEDDING_PROFILE, null);
        mUserProfile.setWeddingProfile(GsonUtil.parse(weddingProfileStr, WeddingProfile.class));

        // A stored profile that fails isValid is dropped, so getUserProfile returns null and the
        // user is treated as signed out.
        if (!mUserProfile.isValid()) {
            mUserProfile = null;
        }
    }

    /**
     * Deletes from app-private storage each file named by the configuration; files missing on disk
     * are skipped by deleteFile without error.
     */
    private void clearCacheData() {
        // Only local data need be removed
        LookBookConfiguration newLBConfig = LookBookConfiguration.getInstance();
        String[] localDataFileNames = new String[]{
                newLBConfig.getBrideDressDesignerProfilesFilename(),
                newLBConfig.getBrideDressOtherFilterCategoriesFilename(),
                newLBConfig.getEngagementRingDesignerProfilesFilename(),
                newLBConfig.getEngagementRingOtherFilterCategoriesFilename(),
                newLBConfig.getAccessoriesDesignerProfilesFilename(),
                newLBConfig.getAccessoriesOtherFilterCategoriesFilename(),
                newLBConfig.getBridesmaidDressDesignerProfilesFilename(),
                newLBConfig.getBridesmaidDressOtherFilterCategoriesFilename(),
                newLBConfig.getMotherOfBrideDressDesignerProfilesFilename(),
                newLBConfig.getMotherOfBrideDressOtherFilterCategoriesFilename(),
                newLBConfig.getFlowerGirlDressDesignerProfilesFilename(),
                newLBConfig.getFlowerGirlDressOtherFilterCategoriesFilename(),
                newLBConfig.getWeddingRingDesignerProfilesFilename(),
                newLBConfig.getWeddingRingOtherFilterCategoriesFilename(),
                newLBConfig.getTuxedosDesignerProfilesFilename(),
                newLBConfig.getTuxedosOtherFilterCategoriesFilename(),
                newLBConfig.getHairstylesDesignerProfilesFilename(),
                newLBConfig.getHairstylesOtherFilterCategoriesFilename()};

        // Every entry is logged, including null names, but only non-null names reach deleteFile.
        for (String fileName : localDataFileNames) {
            mLogger.info(String.format("Remove local data file: %s", fileName));
            if (fileName != null) {
                deleteFile(fileName);
            }
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * True as soon as any network reported by the system is CONNECTED; a null manager or array, or
     * any exception, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo[] infos = cManager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The dialog is shown first because its button views are found only after show has built its
     * content.
     */
    public void showAlertDialog(Dialog dialog) {
        dialog.show();

        // Up to three standard dialog buttons are looked up; missing ones come back null and are
        // skipped by setTextForDialogButton.
        Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
        Button btn2 = (Button) dialog.findViewById(android.R.id.button2);
        Button btn3 = (Button) dialog.findViewById(android.R.id.button3);

        int sizeBtn = getResources().getInteger(R.integer.alert_dialog_btn_size);
        setTextForDialogButton(btn1, sizeBtn);
        setTextForDialogButton(btn2, sizeBtn);
        setTextForDialogButton(btn3, sizeBtn);
    }

    /**
     * Text size is applied to every non-null button, whether or not its text was changed.
     */
    private void setTextForDialogButton(Button btn, int size) {
        if (btn != null) {
            if (btn.getText() != null && btn.getText().equals(DEFAULT_Ok)) {
                btn.setText(DEFAULT_OK);
            }
            btn.setTextSize(size);
        }
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int value) {
        displayWidth = value;
    }

    /**
     * Integer math, multiplied before dividing: displayWidth 1080 gives 805680 / 520 = 1549.
     */
    public int getAnimationTopInfoHeight() {
        return (displayWidth * PRODUCT_VIEW_HEIGHT) / PRODUCT_VIEW_WIDTH;
    }

    /**
     * Same formula with the accessory ratio: 1080 gives 709560 / 520 = 1364.
     */
    public int getAccessoriesAnimationTopInfoHeight() {
        return (displayWidth * ACCESSORIE_PRODUCT_VIEW_HEIGHT) / ACCESSORIE_PRODUCT_VIEW_WIDTH;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * Integer division: a height of 1920 gives 640.
     */
    public int getProductCardInfoAnimationHeight() {
        return displayHeight / 3;
    }

    public void setDisplayHeight(int value) {
        displayHeight = value;
    }

    /**
     * Dimension values are in pixels and truncated to int by the cast.
     */
    public int getSalonsListHeight() {
        return (int) getResources().getDimension(R.dimen.shop_no_portfolio);
    }

    /**
     * Null until the first onCreate has run.
     */
    public static LookBookApplication getInstance() {
        return instance;
    }

    public void setInBackground(boolean inBackground) {
        mIsInBackground = inBackground;
    }

    public boolean isInBackground() {
        return mIsInBackground;
    }

    /**
     * Same null rules as getAdvertiserConfiguration: unset, empty or unknown page name give null.
     */
    public DfpAdConfiguration getDfpAdConfiguration(String pageName) {
        DfpAdConfiguration dfpAdConfiguration = null;
        if (dfpAdConfigs != null && dfpAdConfigs.size() > 0) {
            dfpAdConfiguration = dfpAdConfigs.get(pageName);
        }

        return dfpAdConfiguration;
    }

    public void setDfpAdConfigurations(HashMap<String, DfpAdConfiguration> dfpAdConfigs) {
        this.dfpAdConfigs = dfpAdConfigs;
    }

    /**
     * The dialog is created with the caller's context. Later calls with the same context return
     * that same dialog; a different context gets a new dialog.
     */
    public ErrorMessageDialog getErrorMessageDialog(Context context) {
        // Contexts are compared by reference, so switching screens creates a new dialog and the
        // old one is no longer held here.
        if (mDialog == null || mDialogContext != context) {
            mDialog = new ErrorMessageDialog(context);
            mDialogContext = context;
        }
        return mDialog;
    }

    public int getHeaderHeight() {
        return (int) getResources().getDimension(R.dimen.listview_header_height);
    }

    public int getPhotoBarHeight() {
        return (int) getResources().getDimension(R.dimen.listview_mock_header_height);
    }

    /**
     * The card width is the display width minus padding_bottom on both sides; with 1080 and 16 px
     * padding, 1048 * 657 / 520 = 1324 after truncation.
     */
    public int getAccessoriesProductViewPageHeight() {

        // Item width based on padding
        float itemWidth = displayWidth - getResources().getDimension(R.dimen.padding_bottom) * 2;
        return (int) (itemWidth * ACCESSORIE_PRODUCT_VIEW_HEIGHT / ACCESSORIE_PRODUCT_VIEW_WIDTH);
    }

    /**
     * Only the two page names tested here give a height; null or any other name gives 0.
     */
    public int getListItemHeight(String pageName) {
        int height = 0;
        if (pageName != null) {
            if (pageName.equals("findshoplist_page")) {
                height = (int) getResources().getDimension(R.dimen.shoplist_icon);
            } else if (pageName.equals("collection_page")) {
                height = (int) getResources().getDimension(R.dimen.tab_bar_height)
                        + (int) getResources().getDimension(R.dimen.collection_favorites_height);
            }
        }
        return height;
    }

    /**
     * Builds a UUID from three hashes: the ANDROID_ID string's hash fills the high 64 bits, and
     * the telephony device id and SIM serial hashes make the low 64 bits.
     */
    private String getDeviceIds() {
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null value into the text "null", so hashCode below never
        // runs on null.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return deviceUuid.toString();
    }

    /**
     * A signed-in user is identified by member id; otherwise the device-derived id from
     * getDeviceIds is used.
     */
    public void initPushNotification() {
        UserProfile userProfile = getUserProfile();
        String userIdentify = userProfile != null ? String.valueOf(userProfile.getMemberId()) : getDeviceIds();

        if (mMixpanelApi == null) {
            mMixpanelApi = MixpanelAPI.getInstance(this, LookBookConfiguration.getInstance().getMixPanelToken());
        }

        if (mPeople == null) {
            mPeople = mMixpanelApi.getPeople();
        }

        // identify, push setup and the appVersion property run on every call, not only on first
        // creation.
        mPeople.identify(userIdentify);
        mPeople.initPushHandling(LookBookConfiguration.getInstance().getMixPanelSenderId());
        mPeople.set("appVersion", getInstance().getVersion());

        // The listener joins any available experiment each time updates arrive; it is added only
        // once because the field stays set.
        if (mUpdatesListener == null) {
            mUpdatesListener = new OnMixpanelUpdatesReceivedListener() {
                @Override
                public void onMixpanelUpdatesReceived() {
                    // Join any experiment available for this user
                    mPeople.joinExperimentIfAvailable();
                }
            };
            mPeople.addOnMixpanelUpdatesReceivedListener(mUpdatesListener);
        }
    }

    /**
     * Does nothing until initPushNotification has set mPeople.
     */
    public void joinMixpanel() {
        if (mPeople != null) {
            final Timer timer = new Timer();
            // Each tick calls joinExperimentIfAvailable and lowers the counter; the tick that
            // finds it at zero cancels the task and timer and still makes its call, so eleven
            // calls run in all.
            TimerTask timerTask = new TimerTask() {
                int limit = 10;

                @Override
                public void run() {
                    if (limit == 0) {
                        cancel();
                        timer.cancel();
                    }
                    mPeople.joinExperimentIfAvailable();
                    limit--;
                }
            };
            // First run after one second, then once a second on the Timer's own thread.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Sends queued events only if the API object was ever created.
     */
    public void flushMixpanelApi() {
        if(mMixpanelApi != null){
            mMixpanelApi.flush();
        }
    }

    /**
     * Same padding rule as the accessory version with the product ratio: 1048 * 746 / 520 = 1503
     * after truncation.
     */
    public int getProductViewPageHeight() {

        // Item width based on padding
        float itemWidth = displayWidth - getResources().getDimension(R.dimen.padding_bottom) * 2;
        return (int) (itemWidth * PRODUCT_VIEW_HEIGHT / PRODUCT_VIEW_WIDTH);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public boolean isInCanada() {
        return isInCanada;
    }

    public void setInCanada(boolean inCanada) {
        isInCanada = inCanada;
    }

    public void setUsersCountry(String countryCode) {
        usersCountry = countryCode;
    }

    public String getUsersCountry() {
        return usersCountry;
    }

    /**
     * True until setSendTipsPageCloseStatus has stored false; no code here sets it back to true.
     */
    public Boolean isNeedOpenSendTipsPage() {
        SharedPreferences prefs = getSharedPreferences(PREF_SEND_TIPS_PAGE_STATUS, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_SEND_TIPS_PAGE_OPEN_FLAG, true);
    }
    public void setSendTipsPageCloseStatus(){
        SharedPreferences prefs = getSharedPreferences(PREF_SEND_TIPS_PAGE_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= prefs.edit();
        editor.putBoolean(PREF_SEND_TIPS_PAGE_OPEN_FLAG, false);
        editor.commit();
    }

    /**
     * Each typeface getter loads a new Typeface from assets on every call; nothing is cached.
     */
    public Typeface getTypefaceOsloLight() {
        return Typeface.createFromAsset(getAssets(), "fonts/Oslo-Light.ttf");
    }

    public Typeface getTypefaceOsloBold() {
        return Typeface.createFromAsset(getAssets(), "fonts/Oslo-Bold-webfont.ttf");
    }

    public Typeface getTypefaceGeorgia() {
        return Typeface.createFromAsset(getAssets(), "fonts/georgia.ttf");
    }

    public Typeface getTypefaceRobotoRegular() {
        return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public Typeface getTypefaceRobotoBold() {
        return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public Typeface getTypefaceRobotoLight() {
        return Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
    }

    public Typeface getTypefaceTKIcons(){
        return Typeface.createFromAsset(getAssets(), "fonts/TK-Icons.ttf");
    }

    public String getVersion() {
        return mAppVersion;
    }

    /**
     * The version name is inserted into the label_app_version format string.
     */
    public String getVersionLabel() {
        return String.format(getResources().getString(R.string.label_app_version), mAppVersion);
    }

    /**
     * Looks for the process named after the package; any importance other than foreground gives
     * true, and a process not found in the list gives false.
     */
    public static boolean isBackground(Context context) {
        boolean isApplicationBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isApplicationBackground = true;
                }
                break;
            }
        }
        return isApplicationBackground;
    }

    public void setCarouselDisplayOffset(int carouselDisplayOffset) {
        mCarouselDisplayOffset = carouselDisplayOffset;
    }

    public int getCarouselDisplayOffset() {
        return mCarouselDisplayOffset;
    }

    public void setCarouselDisplayOffsetForMore(int carouselDisplayOffsetForMore) {
        mCarouselDisplayOffsetForMore = carouselDisplayOffsetForMore;
    }

    public int getCarouselDisplayOffsetForMore() {
        return mCarouselDisplayOffsetForMore;
    }

    public String getFilterForPush() {
        return mFilterForPush;
    }

    public void setFilterForPush(String mFilterForPush) {
        this.mFilterForPush = mFilterForPush;
    }

    public Intent getFilterIntent() {
        return mFilterIntent;
    }

    public void setFilterIntent(Intent mFilterIntent) {
        this.mFilterIntent = mFilterIntent;
    }

    public boolean isCoachMarks() {
        return mIsCoachMarks;
    }

    public void setCoachMarks(boolean coachMarks) {
        mIsCoachMarks = coachMarks;
    }

    /**
     * Expects the toast view to be a ViewGroup whose first child is a TextView; a different view
     * layout fails on the casts.
     */
    public void showToast(Toast toast) {
        ViewGroup viewGroup = (ViewGroup) toast.getView();
        TextView messageTextView = (TextView) viewGroup.getChildAt(0);
        messageTextView.setTextSize(getResources().getInteger(R.integer.size_toast));
        toast.show();
    }

    /**
     * Builds the toast from a string resource, resizes its text and centers it on screen before
     * showing.
     */
    public void showToast(int msgResId, int duration) {
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(msgResId), duration);
        LinearLayout layout = (LinearLayout) toast.getView();
        TextView messageTextView = (TextView) layout.getChildAt(0);
        messageTextView.setTextSize(getResources().getInteger(R.integer.size_toast));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public AbstractProductFragment.DressImpressionListener getDressImpressionListener() {
        return mDressImpressionListener;
    }

    public void setDressImpressionListener(AbstractProductFragment.DressImpressionListener dressImpressionListener) {
        mDressImpressionListener = dressImpressionListener;
    }

    public LookBookEvent.FavoritesListener getFavoritesListener() {
        return mFavoritesListener;
    }

    public void setFavoritesListener(LookBookEvent.FavoritesListener favoritesListener) {
        mFavoritesListener = favoritesListener;
    }

    /**
     * Null until setMapProductCount has been called once.
     */
    public Map<String, Integer> getMapProductCount() {
        return mMapProductCount;
    }

    /**
     * Creates the map on first use; an existing key is overwritten.
     */
    public void setMapProductCount(String key, int value) {
        if (mMapProductCount == null) {
            mMapProductCount = new HashMap<>();
        }
        mMapProductCount.put(key, value);
    }

    public int getDresscount() {
        return mDresscount;
    }

    public void setDresscount(int value) {
        this.mDresscount = value;
    }

    public int getDressMapSize() {
        return mDressMapSize;
    }

    public void setDressMapSize(int value) {
        this.mDressMapSize = value;
    }

    /**
     * Returns the live map, creating it empty on first call.
     */
    public Map<Integer, Integer> getDressCountMap() {
        if (mDressCountMap == null) {
            mDressCountMap = new HashMap<>();
        }

        return mDressCountMap;
    }

    public void setDensity(float density) {
        mDensity = density;
    }

    public float getDensity() {
        return mDensity;
    }

    /**
     * Returns true and shows a dismissable alert when no network is connected, false otherwise;
     * the check uses this Application, the dialog uses the caller's context.
     */
    public boolean checkAndShowOffNetWorkDialog(Context context) {
        boolean failWithAlertDialog = true;
        if (!LookBookApplication.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true).setTitle("Whoops!")
                    .setMessage(getResources().getString(R.string.network_not_available))
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            failWithAlertDialog = false;
        }

        return failWithAlertDialog;
    }

    /**
     * Looks up the platform status_bar_height dimension by name; 0 is returned when it is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The translucent flag is added only on KitKat or later and only for a non-null activity.
     */
    public static void TransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public void setIsAtOnBoarding(boolean isAtOnBoarding){
        mIsAtOnBoarding = isAtOnBoarding;
    }

    public boolean getIsAtOnBoarding(){
        return mIsAtOnBoarding;
    }

    /* Event track test support */

    public void enableEventTrackTestModel() {
        // Once enabled, no method here turns it back off.
        mIsInEventTrackTestModel = true;
    }

    /**
     * Empties the list but keeps the object; does nothing when no record was ever added.
     */
    public void cleanEventTrackRecord() {
        if (mEventTrackRecord != null) {
            mEventTrackRecord.clear();
        }
    }

    public boolean isInEventTrackTestModel() {
        return mIsInEventTrackTestModel;
    }

    /**
     * Key "screen" and value "home" are stored as "screen###home".
     */
    public void setEventTrackRecord(String key, String value) {
        if (mEventTrackRecord == null) {
            mEventTrackRecord = new ArrayList<>();
        }
        mEventTrackRecord.add(key + "###" + value);
    }

    public List<String> getEventTrackRecord() {
        return mEventTrackRecord;
    }

    /**
     * Matches when the list holds the item id or, for a Product, its source id; non-Product items
     * use the text "null" as source id.
     */
    public boolean compareFavoriteToProduct(List<String> favoriteReferenceIds, SearchableItem searchableItem) {
        if (favoriteReferenceIds == null || searchableItem == null || favoriteReferenceIds.size() <= 0) {
            return false;
        }

        boolean isMatch = false;
        String productId = searchableItem.getId();
        String sourceId = "null";
        if(searchableItem instanceof Product){
            sourceId = ((Product) searchableItem).getSourceId();
        }

        if (favoriteReferenceIds.contains(productId) || favoriteReferenceIds.contains(sourceId)) {
            isMatch = true;
        }

        return isMatch;
    }

    /**
     * Empty, null or any casing of "null" become ""; e.g. "NULL" gives "" and "abc" stays "abc".
     */
    public static String setDefaultValueIfNeed(String value) {
        return (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) ? "" : value;
    }

    /**
     * Finds the item's index in the reference id list by its id, else by its source id, and
     * returns the new favorite id at that index, falling back to the object id there when the new
     * id is empty.
     */
    public String getUserNewFavoriteId(UserProfile profile, SearchableItem searchableItem) {
        if (profile == null || searchableItem == null) {
            return "";
        }
        String newFavoriteId = "";
        List<String> favoriteReferenceIds = profile.getFavoriteReferenceIds();
        List<String> favoriteObjectIds = profile.getFavoriteObjectIds();
        List<String> listNewFavoriteId = profile.getNewUserFavoriteIds();
        String productId = searchableItem.getId();

        String sourceId = "null";
        if(searchableItem instanceof  Product){
            sourceId = ((Product)searchableItem).getSourceId();
        }
        // Empty or missing reference or new-id lists return "" before any lookup.
        if (favoriteReferenceIds == null || favoriteReferenceIds.size() <= 0
                || listNewFavoriteId == null || listNewFavoriteId.size() <= 0) {
            return "";
        }
        // The id is tried first; with references ["x","y"], an item with id "y" gives index 1
        // without checking the source id.
        int favoriteIndex = favoriteReferenceIds.indexOf(productId) > -1 ? favoriteReferenceIds.indexOf(productId)
                : favoriteReferenceIds.indexOf(sourceId);
        if (favoriteIndex > -1) {
            newFavoriteId = listNewFavoriteId.get(favoriteIndex);
        } else {
            newFavoriteId = "";
        }
        // The fallback reads favoriteObjectIds at the same index, which relies on the three lists
        // staying aligned as setUserProfile keeps them.
        if (TextUtils.isEmpty(newFavoriteId) && favoriteIndex > -1) {
            newFavoriteId = favoriteObjectIds.get(favoriteIndex);
        }
        return newFavoriteId;
    }

    /**
     * When nothing in the dialog has focus, getCurrentFocus gives null and the resulting exception
     * is caught, so the call does nothing.
     */
    public static void setInputMethodHide(Dialog dialog) {
        InputMethodManager imm = (InputMethodManager) dialog.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Plain flag, false until setNewFavoriteAPI is called; nothing here reads it.
     */
    public boolean isNewFavoriteAPI() {
        return mIsNewFavoriteAPI;
    }

    public void setNewFavoriteAPI(boolean isNewFavoriteAPI) {
        mIsNewFavoriteAPI = isNewFavoriteAPI;
    }
}
