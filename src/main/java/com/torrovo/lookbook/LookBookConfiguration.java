/*
 * Loads the app's settings from a properties file in the APK assets into one shared, eagerly
 * created instance, and can also return any asset text file as a list of lines. init builds a
 * private Builder that loads the properties asset, then copies each key into the singleton. Along
 * the way it derives a few values: paths under external storage, a Base64-decoded key, and
 * integers that fall back to defaults. init must run before the getters are relied on, because
 * until then every field is null or zero. A missing key outside the two blocks that catch
 * Exception makes init throw partway, leaving earlier fields filled and later ones at their
 * defaults.
 */
package com.torrovo.lookbook;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Base64;

import com.torrovo.lookbook.constants.LookBookConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds every setting as a plain field on one shared object, with no setters. The fields are
 * written only by the static init, which reaches them through the singleton reference, and are
 * read through the instance getters.
 */
public class LookBookConfiguration {

    /**
     * Created when the class loads, so getInstance never returns null. init fills this same object
     * in place rather than replacing it, so a reference taken before init sees the values once
     * init has run.
     */
    private static LookBookConfiguration instance = new LookBookConfiguration();

    /**
     * Keys looked up in the properties asset. getPropertyAsString turns any key that is absent
     * from the file into a LookBookConfigurationException naming the key.
     */
    private static final String PROPERTIES_USER_AGENT = "lookbook_user_agent";
    private static final String PROPERTIES_FILENAME = "lookbook.properties";
    private static final String PROPERTIES_LOOKBOOK_PROJECT_FOLDER_NAME = "lookbook_project_folder_name";
    private static final String PROPERTIES_LOOKBOOK_WEBSERVICE_HOST = "lookbook_webservice_host";
    private static final String PROPERTIES_LOOKBOOK_WEBSERVICE_APIKEY = "lookbook_webservice_apikey";
    private static final String PROPERTIES_FACEBOOK_API_ID = "facebook_api_id";
    private static final String PROPERTIES_TWITTER_CONSUMER_KEY = "twitter_consumer_key";
    private static final String PROPERTIES_TWITTER_CONSUMER_TOKEN = "twitter_consumer_token";
    private static final String PROPERTIES_GOOGLE_MAP_API_CLIENT_ID = "google_map_api_client_id";
    private static final String PROPERTIES_GOOGLE_MAP_API_CRYPTO_ID = "google_map_api_crypto_id";
    private static final String PROPERTIES_HOCKEYAPP_ID = "hockeyapp_id";
    private static final String PROPERTIES_SUPPORT_PAGE_URL = "lookbook_support_page_url";
    private static final String PROPERTIES_PRIVACY_POLICY_PAGE_URL = "lookbook_privacy_policy_page_url";
    private static final String PROPERTIES_TERMS_OF_USE_PAGE_URL = "lookbook_terms_of_use_page_url";
    private static final String PROPERTIES_MIXPANEL_TOKEN = "mixpanel_token";
    private static final String PROPERTIES_MIXPANEL_SENDER_ID = "mixpanel_sender_id";
    private static final String PROPERTIES_X_API_VERSION = "lookbook_x_api_version";

    /**
     * Keys whose values are asset file names for per-category data. They are only stored here;
     * getAssetsTxtContent can later read such a file by name.
     */
    private static final String PROPERTIES_BRIDE_PRODUCT_OTHER_FILTER_CATEGORIES_FILENAME = "lookbook_bride_dress_other_filter_categories_filename";
    private static final String PROPERTIES_BRIDE_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_bride_dress_designer_profiles_filename";
    private static final String PROPERTIES_BRIDESMAID_PRODUCT_OTHER_FILTER_CATEGORIES_FILENAME = "lookbook_bridesmaid_dress_other_filter_categories_filename";
    private static final String PROPERTIES_BRIDESMAID_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_bridesmaid_dress_designer_profiles_filename";
    private static final String PROPERTIES_FLOWER_GIRL_PRODUCT_OTHER_FILTER_FILENAME = "lookbook_flower_of_girl_dress_other_filter_categories_filename";
    private static final String PROPERTIES_FLOWER_GIRL_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_flower_of_girl_dress_designer_profiles_filename";
    private static final String PROPERTIES_ENGAGEMENT_RING_OTHER_FILTER_FILENAME = "lookbook_engagement_ring_other_filter_categories_filename";
    private static final String PROPERTIES_ENGAGEMENT_RING_DESIGNER_PROFILES_FILENAME = "lookbook_engagement_ring_designer_profiles_filename";
    private static final String PROPERTIES_WEDDING_RING_OTHER_FILTER_FILENAME = "lookbook_wedding_ring_other_filter_categories_filename";
    private static final String PROPERTIES_WEDDING_RING_DESIGNER_PROFILES_FILENAME = "lookbook_wedding_ring_designer_profiles_filename";
    private static final String PROPERTIES_TUXEDOS_PRODUCT_OTHER_FILTER_FILENAME = "lookbook_tuxedos_other_filter_categories_filename";
    private static final String PROPERTIES_TUXEDOS_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_tuxedos_designer_profiles_filename";
    private static final String PROPERTIES_MOTHER_OF_BRIDE_PRODUCT_OTHER_FILTER_CATEGORIES_FILENAME = "lookbook_mother_of_bride_dress_other_filter_categories_filename";
    private static final String PROPERTIES_MOTHER_OF_BRIDE_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_mother_of_bride_dress_designer_profiles_filename";
    private static final String PROPERTIES_HAIRSTYLES_PRODUCT_OTHER_FILENAME = "lookbook_hairstyles_other_filter_categories_filename";
    private static final String PROPERTIES_HAIRSTYLES_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_hairstyles_designer_profiles_filename";
    private static final String PROPERTIES_ACCESSORIES_PRODUCT_OTHER_FILTER_FILENAME = "lookbook_accessories_other_filter_categories_filename";
    private static final String PROPERTIES_ACCESSORIES_PRODUCT_DESIGNER_PROFILES_FILENAME = "lookbook_accessories_designer_profiles_filename";
    private static final String PROPERTIES_DEFAULT_CAPTION_TYPEFACE_PATH = "default_caption_typeface_path";
    private static final String PROPERTIES_LOGBACK_FILENAME_PATTERN = "logback_log_filename_pattern";
    private static final String PROPERTIES_LOGBACK_LOG_ENCODER_PATTERN = "logback_log_encoder_pattern";
    private static final String PROPERTIES_LOGBACK_LOG_LEVEL = "logback_log_level";
    private static final String PROPERTIES_LOGBACK_MAX_SIZE = "logback_max_size";
    private static final String PROPERTIES_LOGBACK_MAX_HISTORY = "logback_max_history";
    private static final String PROPERTIES_SHOP_PROFILE_MAX_PORTFOLIO_IMAGES_COUNT = "shop_profile_max_portfolio_images_count";
    private static final String PROPERTIES_USER_VOICE_SITE = "user_voice_site";
    private static final String PROPERTIES_USER_VOICE_KEY = "user_voice_key";
    private static final String PROPERTIES_USER_VOICE_SECRET = "user_voice_secret";
    private static final String PROPERTIES_USER_VOICE_TOPIC_ID = "user_voice_topic_id";
    private static final String PROPERTIES_USER_VOICE_FORUM_ID = "user_voice_forum_id";
    private static final String PROPERTIES_NETWORK_CONNECT_TIMEOUT = "network_connect_timeout";
    private static final String PROPERTIES_NETWORK_READ_TIMEOUT = "network_read_timeout";
    private static final String PROPERTIES_PRODUCT_IMAGE_URL_FIELD_LOW_RESOLUTION = "dress_image_url_field_low_resolution";
    private static final String PROPERTIES_PRODUCT_IMAGE_URL_FIELD_HIGH_RESOLUTION = "dress_image_url_field_high_resolution";
    private static final String PROPERTIES_MOBILE_APP_TRACKER_ADVERTISER_ID = "mobile_app_tracking_advertiser_id";
    private static final String PROPERTIES_MOBILE_APP_TRACKER_CONVERSION_KEY = "mobile_app_tracking_conversion_key";
    private static final String PROPERTIES_OPTIMIZELY_API_TOKEN = "optimizely_api_token";
    private static final String PROPERTIES_GOOGLEPLAY_PLANNER_URL = "googleplayPlannerUrl";

    private static final String PROPERTIES_COMSCORE_CUSTOMER_C2 = "customerC2";
    private static final String PROPERTIES_COMSCORE_PUBLISHER_SECRET = "publisher_secret";

    private static final String PROPERTIES_HAIRSTYLES_PRODUCT_LIST_URL_HOST = "lookbook_load_hairstyle_list_host";

    private static final String PROPERTIES_NEW_FAVORITE_API_KEY = "new_favorite_api_key";
    private static final String PROPERTIES_NEW_FAVORITE_SECRET_KEY = "new_favorite_secret_key";

    private static final String PROPERTIES_HAIRSTYLES_FILTER_CATEGORIES_URL_HOST = "lookbook_hairstyle_filter_categories_url_host";

    /**
     * Fallbacks used only when the matching property cannot be parsed as an int. For the two user
     * voice ids, the fallback also applies when the call fails for any other Exception.
     */
    private static final int DEFAULT_USERVOICE_TOPIC_ID = 38776;
    private static final int DEFAULT_USERVOICE_FORUM_ID = 257214;
    /**
     * Used as a pair: if either timeout property fails to parse, both timeouts take these values
     * (4000 and 60 * 1000 = 60000).
     */
    private static final int DEFAULT_NETWORK_CONNECT_TIMEOUT = 4000;
    private static final int DEFAULT_NETWORK_READ_TIMEOUT = 60 * 1000;
    /**
     * Applied when the max history text is not a decimal int, for example an empty value or "7d".
     */
    private static final int DEFAULT_LOGBACK_MAX_HISTORY = 7;
    private static final long DEFAULT_SIZE = 60 * 10 * 1024;

    /**
     * Raw folder name from the properties; the two absolute paths below are built from it during
     * init.
     */
    private String lookbookProjectFolderName;
    /**
     * External storage root joined with the folder name. For example, root "/storage/emulated/0"
     * and folder "proj" give "/storage/emulated/0/proj".
     */
    private String lookbookProjectAbsolutePath;
    /**
     * The project path plus "/icons". In the example above this is
     * "/storage/emulated/0/proj/icons".
     */
    private String lookbookIconFolderAbsolutePath;
    private String lookbookWebServiceHost;
    private String lookbookWebServiceApiKey;
    private String facebookApiId;
    private String twitterConsumerKey;
    private String twitterConsumerToken;
    private String googleMapApiClientId;
    private String googleMapApiCryptoId;
    /**
     * Bytes decoded from googleMapApiCryptoId with the URL-safe Base64 alphabet, which uses '-'
     * and '_' in place of '+' and '/'. It is computed once in init so callers do not decode on
     * each use.
     */
    private byte[] googleMapApiCryptoIdAsBytes;
    private String hockeyAppId;
    private String supportPageUrl;
    private String privacyPolicyPageUrl;
    private String termsOfUsePageUrl;
    private String userAgent;
    private String mixPanelToken;
    private String mixPanelSenderId;
    private String xApiVersion;

    private String brideDressOtherFilterCategoriesFilename;
    private String brideDressDesignerProfilesFilename;
    private String bridesmaidDressOtherFilterCategoriesFilename;
    private String bridesmaidDressDesignerProfilesFilename;
    private String flowerGirlDressOtherFilterCategoriesFilename;
    private String flowerGirlDressDesignerProfilesFilename;
    private String engagementRingOtherFilterCategoriesFilename;
    private String engagementRingDesignerProfilesFilename;
    private String weddingRingOtherFilterCategoriesFilename;
    private String weddingRingDesignerProfilesFilename;
    private String tuxedosOtherFilterCategoriesFilename;
    private String tuxedosDesignerProfilesFilename;
    private String motherOfBrideDressOtherFilterCategoriesFilename;
    private String motherOfBrideDressDesignerProfilesFilename;
    private String hairstylesOtherFilterCategoriesFilename;
    private String hairstylesDesignerProfilesFilename;
    private String accessoriesOtherFilterCategoriesFilename;
    private String accessoriesDesignerProfilesFilename;

    private String defaultCaptionTypefacePath;

    private String logbackFilenamePattern;
    private String logbackEncoderPattern;
    private String logbackLogLevel;
    /**
     * Kept as the raw property text and not parsed here, unlike the max history value.
     */
    private String logbackMaxSize;
    /**
     * Parsed from its property, or DEFAULT_LOGBACK_MAX_HISTORY when the text is not an int.
     */
    private int logbackMaxHistory;
    /**
     * Parsed from its property, or 5 when the text is not an int.
     */
    private int shopProfileMaxPortfolioImagesCount;
    /**
     * Set together with networkReadTimeout from a single try block, so both hold parsed values or
     * both hold defaults.
     */
    private int networkConnectTimeout;
    private int networkReadTimeout;

    private String userVoiceSite;
    private String userVoiceKey;
    private String userVoiceSecret;
    private int userVoiceTopicId;
    private int userVoiceForumId;
    private String dressImageUrlFieldLowResolution;
    private String dressImageUrlFieldHighResolution;
    private String mobileAppTrackerAdvertiserId;
    private String mobileAppTrackerConversionKey;

    private String optimizelyApiToken;
    private String googleplayPlannerUrl;

    private String comScoreCustomerC2;
    private String comscorePublisherSecret;

    /**
     * Cache for getProductImageUrlField. It is filled on the first call that finds a non-null
     * resolution field, and init never resets it.
     */
    private String dressImageUrlField;

    private String mHairstyleListUrlHost;

    private String newFavoriteApiKey;
    private String newFavoriteSecretKey;

    private String mHairstyleFilterCategoriesUrlHost;


    /**
     * Reads the named asset with the two-argument Builder and returns its lines without
     * terminators. An empty file gives an empty list. The properties file and the singleton are
     * not touched, so this works before or without init.
     */
    public static List<String> getAssetsTxtContent(LookBookApplication application, String filename) throws LookBookConfigurationException {
        Builder builder = new Builder(application.getAssets(), filename);
        return builder.getTxtContent();
    }

    /**
     * Steps must keep this order: the project absolute path is set first because both the icon
     * path and the log filename pattern are built from it. Each getPropertyAsString call throws on
     * a missing key, and nothing here catches that exception except the two user voice id blocks.
     * A failure therefore stops init at that key.
     */
    public static void init(LookBookApplication application) throws LookBookConfigurationException {
        Builder builder = new Builder(application.getAssets());

        // Project folder name, project absolute path and icon absolute path configuration
        String lookbookProjectFolderName = builder.getPropertyAsString(PROPERTIES_LOOKBOOK_PROJECT_FOLDER_NAME);
        instance.lookbookProjectFolderName = lookbookProjectFolderName;
        // Uses the external storage directory at the time init runs. Calling init again recomputes
        // the path from the current storage root.
        instance.lookbookProjectAbsolutePath = String.format("%s/%s", Environment.getExternalStorageDirectory()
                .getAbsolutePath(), lookbookProjectFolderName);
        // Reads the field just assigned above, so this line must stay after the project path is
        // set.
        instance.lookbookIconFolderAbsolutePath = String.format("%s/icons", instance.lookbookProjectAbsolutePath);
        // WebService configuration
        instance.lookbookWebServiceHost = builder.getPropertyAsString(PROPERTIES_LOOKBOOK_WEBSERVICE_HOST);
        instance.lookbookWebServiceApiKey = builder.getPropertyAsString(PROPERTIES_LOOKBOOK_WEBSERVICE_APIKEY);

        // Facebook configuration
        instance.facebookApiId = builder.getPropertyAsString(PROPERTIES_FACEBOOK_API_ID);

        // Twitter configuration
        instance.twitterConsumerKey = builder.getPropertyAsString(PROPERTIES_TWITTER_CONSUMER_KEY);
        instance.twitterConsumerToken = builder.getPropertyAsString(PROPERTIES_TWITTER_CONSUMER_TOKEN);

        // Google Map Api Client configuration
        instance.googleMapApiClientId = builder.getPropertyAsString(PROPERTIES_GOOGLE_MAP_API_CLIENT_ID);
        instance.googleMapApiCryptoId = builder.getPropertyAsString(PROPERTIES_GOOGLE_MAP_API_CRYPTO_ID);
        // Decodes right after the string is read. Android's Base64.decode throws
        // IllegalArgumentException on malformed input, and nothing here catches it, so a bad value
        // ends init at this point.
        instance.googleMapApiCryptoIdAsBytes = Base64.decode(instance.googleMapApiCryptoId, Base64.URL_SAFE);

        // HockeyApp Configuration
        instance.hockeyAppId = builder.getPropertyAsString(PROPERTIES_HOCKEYAPP_ID);

        // Support Url
        instance.supportPageUrl = builder.getPropertyAsString(PROPERTIES_SUPPORT_PAGE_URL);

        // Privacy Policy Url
        instance.privacyPolicyPageUrl = builder.getPropertyAsString(PROPERTIES_PRIVACY_POLICY_PAGE_URL);

        // Terms Of Use Url
        instance.termsOfUsePageUrl = builder.getPropertyAsString(PROPERTIES_TERMS_OF_USE_PAGE_URL);

        // Web Service User Agent Configuration
        instance.userAgent = builder.getPropertyAsString(PROPERTIES_USER_AGENT);

        // Mix Panel Configuration
        instance.mixPanelToken = builder.getPropertyAsString(PROPERTIES_MIXPANEL_TOKEN);
        instance.mixPanelSenderId = builder.getPropertyAsString(PROPERTIES_MIXPANEL_SENDER_ID);

        // X-API-Version Configuration
        instance.xApiVersion = builder.getPropertyAsString(PROPERTIES_X_API_VERSION);

        // Data File Bride Dress Configuration
        instance.brideDressOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_BRIDE_PRODUCT_OTHER_FILTER_CATEGORIES_FILENAME);
        instance.brideDressDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_BRIDE_PRODUCT_DESIGNER_PROFILES_FILENAME);
        // Data File Bridesmaid Dress Configuration
        instance.bridesmaidDressOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_BRIDESMAID_PRODUCT_OTHER_FILTER_CATEGORIES_FILENAME);
        instance.bridesmaidDressDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_BRIDESMAID_PRODUCT_DESIGNER_PROFILES_FILENAME);

        // Caption Typeface Configuration
        instance.defaultCaptionTypefacePath = builder.getPropertyAsString(PROPERTIES_DEFAULT_CAPTION_TYPEFACE_PATH);

        // Logback Configuration
        // We need to add lookbookProjectAbsolutePath to logbackFilenamePattern
        instance.logbackFilenamePattern = String.format("%s/%s", instance.lookbookProjectAbsolutePath,
                builder.getPropertyAsString(PROPERTIES_LOGBACK_FILENAME_PATTERN));
        // The filename pattern above is joined as project path + "/" + property value. A value of
        // "logs/app.log" becomes "/storage/emulated/0/proj/logs/app.log" in the earlier example.
        instance.logbackEncoderPattern = builder.getPropertyAsString(PROPERTIES_LOGBACK_LOG_ENCODER_PATTERN);
        instance.logbackLogLevel = builder.getPropertyAsString(PROPERTIES_LOGBACK_LOG_LEVEL);
        // Stored as text; no size parsing or default is applied here.
        instance.logbackMaxSize = builder.getPropertyAsString(PROPERTIES_LOGBACK_MAX_SIZE);

        // Data File Mother of Bride Configuration
        instance.motherOfBrideDressOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_MOTHER_OF_BRIDE_PRODUCT_OTHER_FILTER_CATEGORIES_FILENAME);
        instance.motherOfBrideDressDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_MOTHER_OF_BRIDE_PRODUCT_DESIGNER_PROFILES_FILENAME);

        // Data File Tuxedos Configuration
        instance.tuxedosOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_TUXEDOS_PRODUCT_OTHER_FILTER_FILENAME);
        instance.tuxedosDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_TUXEDOS_PRODUCT_DESIGNER_PROFILES_FILENAME);

        // Data File Hairstyles Configuration
        instance.hairstylesOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_HAIRSTYLES_PRODUCT_OTHER_FILENAME);
        instance.hairstylesDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_HAIRSTYLES_PRODUCT_DESIGNER_PROFILES_FILENAME);

        // Data File Accessories Configuration
        instance.accessoriesOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_ACCESSORIES_PRODUCT_OTHER_FILTER_FILENAME);
        instance.accessoriesDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_ACCESSORIES_PRODUCT_DESIGNER_PROFILES_FILENAME);

        // Data File Flower Girl Dress Configuration
        instance.flowerGirlDressOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_FLOWER_GIRL_PRODUCT_OTHER_FILTER_FILENAME);
        instance.flowerGirlDressDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_FLOWER_GIRL_PRODUCT_DESIGNER_PROFILES_FILENAME);

        // Data File Engagement Ring Configuration
        instance.engagementRingOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_ENGAGEMENT_RING_OTHER_FILTER_FILENAME);
        instance.engagementRingDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_ENGAGEMENT_RING_DESIGNER_PROFILES_FILENAME);

        // Data File Wedding Ring Configuration
        instance.weddingRingOtherFilterCategoriesFilename = builder.getPropertyAsString(PROPERTIES_WEDDING_RING_OTHER_FILTER_FILENAME);
        instance.weddingRingDesignerProfilesFilename = builder.getPropertyAsString(PROPERTIES_WEDDING_RING_DESIGNER_PROFILES_FILENAME);

        // Google Play planner url
        instance.googleplayPlannerUrl = builder.getPropertyAsString(PROPERTIES_GOOGLEPLAY_PLANNER_URL);

        // Hairstyles list url host
        instance.mHairstyleListUrlHost = builder.getPropertyAsString(PROPERTIES_HAIRSTYLES_PRODUCT_LIST_URL_HOST);

        // new favorite api key
        instance.newFavoriteApiKey = builder.getPropertyAsString(PROPERTIES_NEW_FAVORITE_API_KEY);
        instance.newFavoriteSecretKey = builder.getPropertyAsString(PROPERTIES_NEW_FAVORITE_SECRET_KEY);

        // Hairstyle filter categories url host
        instance.mHairstyleFilterCategoriesUrlHost = builder.getPropertyAsString(PROPERTIES_HAIRSTYLES_FILTER_CATEGORIES_URL_HOST);

        // Logback Max History configuration
        try {
            // Only NumberFormatException is caught, so an unparsable value falls back to the
            // default while a missing key still throws out of init.
            instance.logbackMaxHistory = Integer.parseInt(builder.getPropertyAsString(PROPERTIES_LOGBACK_MAX_HISTORY));
        } catch (NumberFormatException nfe) {
            instance.logbackMaxHistory = DEFAULT_LOGBACK_MAX_HISTORY;
        }
        // Shop profile configuration
        try {
            // Same pattern as above: a value of "abc" gives 5, and a missing key aborts init.
            instance.shopProfileMaxPortfolioImagesCount = Integer.parseInt(builder
                    .getPropertyAsString(PROPERTIES_SHOP_PROFILE_MAX_PORTFOLIO_IMAGES_COUNT));
        } catch (NumberFormatException nfe) {
            instance.shopProfileMaxPortfolioImagesCount = 5;
        }

        // Network configuration
        try {
            // If the connect value parses but the read value does not (for example "5000" and
            // "x"), the catch overwrites both, giving 4000 and 60000.
            instance.networkConnectTimeout = Integer.parseInt(builder
                    .getPropertyAsString(PROPERTIES_NETWORK_CONNECT_TIMEOUT));
            instance.networkReadTimeout = Integer.parseInt(builder
                    .getPropertyAsString(PROPERTIES_NETWORK_READ_TIMEOUT));
        } catch (NumberFormatException e) {
            instance.networkConnectTimeout = DEFAULT_NETWORK_CONNECT_TIMEOUT;
            instance.networkReadTimeout = DEFAULT_NETWORK_READ_TIMEOUT;
        }

        // User Voice Configuration
        instance.userVoiceSite = builder.getPropertyAsString(PROPERTIES_USER_VOICE_SITE);
        instance.userVoiceKey = builder.getPropertyAsString(PROPERTIES_USER_VOICE_KEY);
        instance.userVoiceSecret = builder.getPropertyAsString(PROPERTIES_USER_VOICE_SECRET);

        // User Voice TopicId
        try {
            // Catches Exception rather than only NumberFormatException, which is wider than the
            // integer blocks above.
            instance.userVoiceTopicId = Integer.parseInt(builder.getPropertyAsString(PROPERTIES_USER_VOICE_TOPIC_ID));
        } catch (Exception e) {
            instance.userVoiceTopicId = DEFAULT_USERVOICE_TOPIC_ID;
        }

        // User Voice Forum
        try {
            // Same wide catch as the topic id; a value that is not an int yields
            // DEFAULT_USERVOICE_FORUM_ID.
            instance.userVoiceForumId = Integer.parseInt(builder.getPropertyAsString(PROPERTIES_USER_VOICE_FORUM_ID));
        } catch (Exception e) {
            instance.userVoiceForumId = DEFAULT_USERVOICE_FORUM_ID;
        }

        // Product image url
        instance.dressImageUrlFieldLowResolution = builder.getPropertyAsString(PROPERTIES_PRODUCT_IMAGE_URL_FIELD_LOW_RESOLUTION);
        instance.dressImageUrlFieldHighResolution = builder.getPropertyAsString(PROPERTIES_PRODUCT_IMAGE_URL_FIELD_HIGH_RESOLUTION);

        // Mobile App Tracker Configuration
        instance.mobileAppTrackerAdvertiserId = builder.getPropertyAsString(PROPERTIES_MOBILE_APP_TRACKER_ADVERTISER_ID);
        instance.mobileAppTrackerConversionKey = builder.getPropertyAsString(PROPERTIES_MOBILE_APP_TRACKER_CONVERSION_KEY);

        // Optimizely
        instance.optimizelyApiToken = builder.getPropertyAsString(PROPERTIES_OPTIMIZELY_API_TOKEN);

        // ComScore configuration
        instance.comScoreCustomerC2 = builder.getPropertyAsString(PROPERTIES_COMSCORE_CUSTOMER_C2);
        instance.comscorePublisherSecret = builder.getPropertyAsString(PROPERTIES_COMSCORE_PUBLISHER_SECRET);
    }

    /**
     * Returns the same object before and after init; only the field contents change.
     */
    public static LookBookConfiguration getInstance() {
        return instance;
    }

    /**
     * Private so that the static field holds the only instance.
     */
    private LookBookConfiguration() {
    }

    public String getNewFavoriteApiKey() {
        return this.newFavoriteApiKey;
    }

    public String getNewFavoriteSecretKey() {
        return this.newFavoriteSecretKey;
    }

    public String getLookBookProjectFolderName() {
        return lookbookProjectFolderName;
    }

    /**
     * Null until init has run, because it is derived from the folder name during init.
     */
    public String getLookBookProjectAbsolutePath() {
        return lookbookProjectAbsolutePath;
    }

    public String getLookBookIconFolderAbsolutePath() {
        return lookbookIconFolderAbsolutePath;
    }

    public String getLookBookWebServiceHost() {
        return lookbookWebServiceHost;
    }

    public String getLookBookWebServiceApiKey() {
        return lookbookWebServiceApiKey;
    }

    public String getFacebookApiId() {
        return facebookApiId;
    }

    public String getTwitterConsumerKey() {
        return twitterConsumerKey;
    }

    public String getTwitterConsumerToken() {
        return twitterConsumerToken;
    }

    public String getCallbackUrl() {
        return twitterConsumerKey;
    }

    public String getGoogleMapApiClientId() {
        return googleMapApiClientId;
    }

    public String getGoogleMapApiCryptoId() {
        return googleMapApiCryptoId;
    }

    /**
     * Returns the array held by the instance itself, so a caller that modifies it changes what
     * every later caller receives.
     */
    public byte[] getGoogleMapApiCryptoIdAsBytes() {
        return googleMapApiCryptoIdAsBytes;
    }

    public String getHockeyAppId() {
        return hockeyAppId;
    }

    public String getSupportPageUrl() {
        return supportPageUrl;
    }

    public String getPrivacyPolicyPageUrl() {
        return privacyPolicyPageUrl;
    }

    public String getTermsOfUsePageUrl() {
        return termsOfUsePageUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getXApiVersion() {
        return xApiVersion;
    }

    public String getBrideDressOtherFilterCategoriesFilename() {
        return brideDressOtherFilterCategoriesFilename;
    }

    public String getBrideDressDesignerProfilesFilename() {
        return brideDressDesignerProfilesFilename;
    }

    public String getBridesmaidDressOtherFilterCategoriesFilename() {
        return bridesmaidDressOtherFilterCategoriesFilename;
    }

    public String getBridesmaidDressDesignerProfilesFilename() {
        return bridesmaidDressDesignerProfilesFilename;
    }

    public String getMotherOfBrideDressOtherFilterCategoriesFilename() {
        return motherOfBrideDressOtherFilterCategoriesFilename;
    }

    public String getMotherOfBrideDressDesignerProfilesFilename() {
        return motherOfBrideDressDesignerProfilesFilename;
    }

    public String getTuxedosOtherFilterCategoriesFilename() {
        return tuxedosOtherFilterCategoriesFilename;
    }

    public String getTuxedosDesignerProfilesFilename() {
        return tuxedosDesignerProfilesFilename;
    }

    public String getHairstylesOtherFilterCategoriesFilename() {
        return hairstylesOtherFilterCategoriesFilename;
    }

    public String getHairstylesDesignerProfilesFilename() {
        return hairstylesDesignerProfilesFilename;
    }

    public String getAccessoriesOtherFilterCategoriesFilename() {
        return accessoriesOtherFilterCategoriesFilename;
    }

    public String getAccessoriesDesignerProfilesFilename() {
        return accessoriesDesignerProfilesFilename;
    }

    public String getFlowerGirlDressOtherFilterCategoriesFilename() {
        return flowerGirlDressOtherFilterCategoriesFilename;
    }

    public String getFlowerGirlDressDesignerProfilesFilename() {
        return flowerGirlDressDesignerProfilesFilename;
    }

    public String getEngagementRingOtherFilterCategoriesFilename() {
        return engagementRingOtherFilterCategoriesFilename;
    }

    public String getEngagementRingDesignerProfilesFilename() {
        return engagementRingDesignerProfilesFilename;
    }

    public String getWeddingRingOtherFilterCategoriesFilename() {
        return weddingRingOtherFilterCategoriesFilename;
    }

    public String getWeddingRingDesignerProfilesFilename() {
        return weddingRingDesignerProfilesFilename;
    }

    public String getDefaultCaptionTypefacePath() {
        return defaultCaptionTypefacePath;
    }

    /**
     * Already prefixed with the project absolute path during init, so it is an absolute pattern
     * rather than the raw property value.
     */
    public String getLogbackFilenamePattern() {
        return logbackFilenamePattern;
    }

    public String getLogbackEncoderPattern() {
        return logbackEncoderPattern;
    }

    public String getLogbackLogLevel() {
        return logbackLogLevel;
    }

    public String getLogbackMaxSize() {
        return logbackMaxSize;
    }

    /**
     * Never zero after a successful init unless the property itself parses to 0, because a parse
     * failure substitutes 7.
     */
    public int getLogbackMaxHistory() {
        return logbackMaxHistory;
    }

    public int getShopProfileMaxPortfolioImagesCount() {
        return shopProfileMaxPortfolioImagesCount;
    }

    public int getNetworkConnectTimeout() {
        return networkConnectTimeout;
    }

    public int getNetworkReadTimeout() {
        return networkReadTimeout;
    }

    public String getUserVoiceSite() {
        return userVoiceSite;
    }

    public String getUserVoiceKey() {
        return userVoiceKey;
    }

    public String getUserVoiceSecret() {
        return userVoiceSecret;
    }

    public int getUserVoiceTopicId() {
        return userVoiceTopicId;
    }

    public int getUserVoiceForumId() {
        return userVoiceForumId;
    }

    public String getMixPanelToken() {
        return mixPanelToken;
    }

    public String getMixPanelSenderId() {
        return mixPanelSenderId;
    }

    public String getProductImageUrlFieldLowResolution() {
        return dressImageUrlFieldLowResolution;
    }

    public String getProductImageUrlFieldHighResolution() {
        return dressImageUrlFieldHighResolution;
    }

    /**
     * Picks the image field name once and then reuses it. Device types at or above
     * DEVICE_TYPE_LARGE_XHDPI get the high resolution field and all others get the low one. The
     * choice depends on the device type at the first call and is not revisited.
     */
    public String getProductImageUrlField() {
        // If init has not run, both resolution fields are null, so the cache stays null and the
        // choice is remade on the next call.
        if (null == dressImageUrlField) {
            dressImageUrlField = getProductImageUrlFieldLowResolution();
            // Larger device types use the high resolution image field
            if (LookBookApplication.getInstance().getDeviceType() >= LookBookConstant.DEVICE_TYPE_LARGE_XHDPI) {
                // Overrides the low resolution default set just above; it only replaces the value
                // when the device type comparison holds.
                dressImageUrlField = getProductImageUrlFieldHighResolution();
            }
        }
        return dressImageUrlField;
    }

    public String getMobileAppTrackerAdvertiserId() {
        return mobileAppTrackerAdvertiserId;
    }

    public String getmobileAppTrackerConversionKey() {
        return mobileAppTrackerConversionKey;
    }

    public String getComScoreCustomerC2(){
        return comScoreCustomerC2;
    }
    public String getComScorePublisherSecret(){
        return comscorePublisherSecret;
    }

    public String getGooglePlayPlannerUrl() {
        return googleplayPlannerUrl;
    }

    public String getHairstyleListUrlHost() {
        return this.mHairstyleListUrlHost;
    }

    public String getHairstyleFilterCategoriesUrlHost() {
        return this.mHairstyleFilterCategoriesUrlHost;
    }


    /**
     * Reads asset content in one of two modes set by the constructor: the one-argument form loads
     * the properties file, and the two-argument form collects the lines of a named text file. Each
     * form fills only its own storage and leaves the other null or empty.
     */
    private static class Builder {

        /**
         * Set only by the one-argument constructor. A builder made with a filename leaves this
         * null, so getPropertyAsString is only called on builders from the properties constructor.
         */
        private Properties properties;
        /**
         * Filled only by the filename constructor; the properties constructor leaves it empty.
         */
        private List<String> txtLineList;

        public Builder(AssetManager assetManager) throws LookBookConfigurationException {

            txtLineList = new ArrayList<String>();

            properties = new Properties();
            InputStream inStream = null;
            try {
                // Opens the fixed properties asset; a missing file surfaces here as an
                // IOException.
                inStream = assetManager.open(PROPERTIES_FILENAME);
                // Properties.load with an InputStream reads the bytes as ISO-8859-1, so other
                // characters must be written as escape sequences in the file.
                properties.load(inStream);
            } catch (IOException e) {
                // Wraps any IOException, from either the open or the load, into the configuration
                // exception, so init's callers handle a single exception type.
                throw new LookBookConfigurationException(String.format("Cannot load properties file not found: %s",
                        PROPERTIES_FILENAME));
            } finally {
                // The stream is null only if open itself failed. A failure while closing is
                // ignored because the content has already been read or the load has already
                // failed.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        // Nothing to do here
                    }
                }
            }
        }

        /**
         * Reads the whole asset at construction time. The lines are then served from memory by
         * getTxtContent, and the stream is closed before the constructor returns.
         */
        public Builder(AssetManager assetManager, String filename) throws LookBookConfigurationException {

            txtLineList = new ArrayList<String>();

            InputStream inStream = null;
            try {
                inStream = assetManager.open(filename);

                // No charset is passed, so the platform default charset decodes the bytes.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                String lineStr;
                // readLine drops line terminators and returns null at end of stream. A file ending
                // with a newline does not add a trailing empty entry.
                while ((lineStr = reader.readLine()) != null) {
                    txtLineList.add(lineStr);
                }
            } catch (IOException e) {
                // Both the open and the read failures end up here; the asset stream is still
                // closed by the finally block below.
                throw new LookBookConfigurationException(String.format("Cannot load properties file not found: %s",
                        PROPERTIES_FILENAME));
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        // Nothing to do here
                    }
                }
            }
        }

        /**
         * Treats only an absent key as an error. A key present with an empty value returns an
         * empty string, which the integer parsers in init then turn into their defaults.
         */
        private String getPropertyAsString(String propertyName) throws LookBookConfigurationException {
            String propertyValue = properties.getProperty(propertyName);
            // Properties.getProperty returns null only for an absent key, so this check does not
            // reject blank values.
            if (propertyValue == null) {
                throw new LookBookConfigurationException(String.format("Missing value for property: %s", propertyName));
            }
            return propertyValue;
        }

        /**
         * Returns the builder's own list rather than a copy; each call to getAssetsTxtContent
         * creates a new builder, so callers never share a list.
         */
        public List<String> getTxtContent() {
            return txtLineList;
        }
    }
}
