/*
 * Builds analytics events for the app and sends them. Each public static factory creates a
 * LookBookEvent through the private constructor, which stores a fixed event name, an optional
 * category, a user-related flag and a Properties map already holding product and platform. The
 * factory then adds fields taken from a Product, a ShopProfile, a filter Bundle or plain strings.
 * Shared helpers fill the common product and vendor fields, and mapPriceEvent turns price tiers
 * into dollar signs. The caller then calls track() on the returned event; several favorite
 * factories also notify the application's FavoritesListener while building, before track() runs.
 */
package com.torrovo.lookbook.model;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.segment.analytics.Options;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.widget.FilterFragmentPagerAdapter;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Instances exist only through the static factories, since the constructor is private. Each
 * instance carries its own name, property map, user flag, main-looper Handler and
 * LookBookEventTrack, and nothing is shared between events except static constants.
 */
public class LookBookEvent {

    /**
     * Values for the "target" property of the two planner ad-interaction events, one for opening
     * the app and one for going to the store.
     */
    private static final String AD_INTERACTION_APP = "planner app";
    private static final String AD_INTERACTION_GOOGLEPLAY = "play store";

    private static final String EVENT_NAME_DFP_AD = "Ad Impression";
    private static final String EVENT_NAME_AD_INTERACTION = "Ad Interaction";

    /**
     * Gates sentScreenTracking. It is private and not reassigned anywhere in this class, so screen
     * calls are only skipped for null or empty titles.
     */
    private static boolean enableSreenTrack = true;

    /**
     * Sends a screen call straight through the application's analytics client, bypassing
     * LookBookEventTrack. It uses category "LookBook" and the given title, and its Options turn
     * off the "Mixpanel" integration for this call only. A null or "" title sends nothing and logs
     * nothing.
     */
    public static void sentScreenTracking(String screenTitle) {
        if (screenTitle != null && !screenTitle.equals("") && enableSreenTrack) {
            LookBookApplication.getInstance().getAnalytics().screen("LookBook", screenTitle, null, new Options().setIntegration("Mixpanel", false));
            Log.d("LB-EventTrack", screenTitle);
        }
    }

    /**
     * Event names as sent to analytics. Several factories share one name and tell events apart
     * only by their properties, for example Product Impression or Add to Favorite, so renaming a
     * constant renames every event built from it.
     */
    private static final String EVENT_NAME_PRODUCT_IMPRESSION = "Product Impression";
    private static final String EVENT_NAME_ADD_TO_FAVORITE = "Add to Favorite";
    private static final String EVENT_NAME_REMOVE_FROM_FAVORITE = "Remove from Favorite";
    private static final String EVENT_NAME_FILTER_PRODUCT = "Filter Products";
    private static final String EVENT_NAME_FILTER_RESET = "Filter Reset";
    private static final String EVENT_NAME_CLICK_THROUGH_PRODUCT_CARD = "Click-through to Product Card";
    private static final String EVENT_NAME_TEXT_SEARCH = "Text Search";
    private static final String EVENT_NAME_FACEBOOK_SHARE = "Facebook Share";
    private static final String EVENT_NAME_EMAIL_SHARE = "Email Share";
    private static final String EVENT_NAME_TWITTER_SHARE = "Twitter Share";
    private static final String EVENT_NAME_MESSAGE_SHARE = "Message Share";
    private static final String EVENT_NAME_PROFILE_UPDATED = "Profile Updated";
    private static final String EVENT_NAME_NEW_REGISTRATION = "New Registration";
    private static final String EVENT_NAME_OPEN_APP = "Open App";
    private static final String EVENT_NAME_LOG_IN = "Log In";
    private static final String EVENT_NAME_CATEGORY_SELECTION = "Category Selection";
    private static final String EVENT_NAME_ONBOARDING_SCREEN = "Onboarding Screen";
    private static final String EVENT_NAME_VENDOR_WEBVIEW = "Click-through to Website";
    private static final String EVENT_NAME_MENU_OPENED = "Menu Opened";
    private static final String EVENT_NAME_CHANGE_PASSWORD = "Password Change";
    private static final String EVENT_NAME_MENU_INTERACTION = "Menu Interaction";
    private static final String EVENT_NAME_PRODUCT_INSPECTING = "Product Inspecting";
    private static final String EVENT_NAME_CALL_VENDOR = "Call Vendor";
    private static final String EVENT_NAME_VENDOR_IMPRESSION = "Vendor Impression";
    private static final String EVENT_NAME_VENDORS_TAPED = "Click-through to Vendors";
    private static final String EVENT_NAME_RECOMMENDATION_MESSAGE_INTERACTION = "Recommendation Message Interaction";
    private static final String EVENT_NAME_RECOMMENDATION_MESSAGE_IMPRESSION = "Recommendation Message Impression";
    private static final String EVENT_NAME_CONTACT_VENDOR_INITIATED = "Contact Vendor Initiated";
    private static final String EVENT_NAME_CONTACT_VENDOR = "Contact Vendor";

    private static final String EVENT_NAME_PRODUCT_ACCESSORIES_BUY_IT = "Buy It";
    private static final String EVENT_NAME_PRODUCT_CARD_CLOSE = "Product Card Closed";

    private static final String EVENT_NAME_DELETE_PHOTO = "Deleted a Photo";
    private static final String EVENT_NAME_TOOK_A_PHOTO = "Took a Photo";
    private static final String EVENT_NAME_FIND_IT = "Find It";

    private static final String EVENT_NAME_APP_CRASH_DETECTED = "App Crash Detected";
    private static final String EVENT_NAME_FAVORITES_IMPORTED = "Favorites Imported";

    /**
     * Labels for the "source" property of Product Inspecting. getProductInspectingEvent picks a
     * label from the product's event-track type and whether the image was zoomed.
     */
    private static final String PRODUCT_INSPECTING_BRIDESMAIDS = "bridesmaids dress image";
    private static final String PRODUCT_INSPECTING_BRIDESMAIDS_ENLARGED = "bridesmaids dress enlarged";
    private static final String PRODUCT_INSPECTING_ENGAGEMENT = "engagement ring image";
    private static final String PRODUCT_INSPECTING_ENGAGEMENT_ENLARGED = "engagement ring enlarged";
    private static final String PRODUCT_INSPECTING_FLOWERGIRL = "flower girl dress image";
    private static final String PRODUCT_INSPECTING_FLOWERGIRL_ENLARGED = "flower girl dress enlarged";
    private static final String PRODUCT_INSPECTING_MOTHEROFBRIDE = "mother of the bride dress image";
    private static final String PRODUCT_INSPECTING_MOTHEROFBRIDE_ENLARGED = "mother of the bride dress enlarged";
    private static final String PRODUCT_INSPECTING_WEDDINGPRODUCT = "wedding dress image";
    private static final String PRODUCT_INSPECTING_WEDDINGPRODUCT_ENLARGED = "wedding dress enlarged";
    private static final String PRODUCT_INSPECTING_WEDDINGRING = "wedding ring image";
    private static final String PRODUCT_INSPECTING_WEDDINGRING_ENLARGED = "wedding ring enlarged";

    public static final String COLLECTIONINVENDER_VIEW_CONTROLLER = "Collection on a Vendor Details Page";
    public static final String SEARCHPAGE_VIEW_CONTROLLER = "Search Page";

    /**
     * Values for the "source" property of Add to Favorite. Only the recommendations value makes
     * getAddToFavoriteEvent(Product, String) add action, recommended and position fields; the
     * storefront value is the one used for vendor favorites.
     */
    public static final String ADD_TO_FAVORITES_FROM_RECOMMENDATIONS = "recommendations";
    public static final String ADD_TO_FAVORITES_FROM_STOREFRONT = "storefront";
    public static final String ADD_TO_FAVORITES_FROM_DETAIL = "detail";

    /**
     * Event names for the two recommendation actions built by getRemoveRecommendation and
     * getSkipRecommendation.
     */
    private static final String REMOVE_RECOMMENDATION = "Remove Recommendation";
    private static final String SKIP_RECOMMENDATION = "Skip Recommendation";

    /**
     * Both crash events share the App Crash Detected name and differ only in the "crash log" value
     * set by getCrashEvent.
     */
    public static LookBookEvent getCrashSentEvent() {
        return getCrashEvent(EVENT_NAME_APP_CRASH_DETECTED, "Crash-Send");
    }

    public static LookBookEvent getCrashDismissedEvent() {
        return getCrashEvent(EVENT_NAME_APP_CRASH_DETECTED, "Crash-Dismiss");
    }

    /**
     * Not user-related and without a category, so track() sends it at once with just selection and
     * source added.
     */
    public static LookBookEvent getCategorySelectionEvent(String selection, String source) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_CATEGORY_SELECTION, null, false);
        event.eventProperties.put("selection", selection);
        event.eventProperties.put("source", source);
        return event;
    }

    private static final String REASON_OPEN_LOOKBOOK = "opened after terminated";
    private static final String REASON_REOPEN_LOOKBOOK = "returned from background";

    /**
     * This overload marks the event user-related, so track() identifies a logged-in user first and
     * delays the event. The three-argument overload below builds the same event name but not
     * user-related, so it goes out immediately.
     */
    public static LookBookEvent getOpenAppEvent(String reason) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_OPEN_APP, null, true);
        event.getEventProperties().put("reason", reason);
        return event;
    }

    /**
     * Shared by the two crash factories; the action text is stored under "crash log".
     */
    private static LookBookEvent getCrashEvent(String eventType, String crashAction) {
        LookBookEvent event = new LookBookEvent(eventType, null, false);
        event.eventProperties.put("crash log", crashAction);
        return event;
    }
    /**
     * Overload without a count; the one below also stores dressCount as an integer.
     */
    public static LookBookEvent getRecommendationMessageInteractionEvent(String recommendationMessgae,String action) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_RECOMMENDATION_MESSAGE_INTERACTION, null, false);
        event.getEventProperties().put("message", recommendationMessgae);
        event.getEventProperties().put("action", action);
        return event;
    }

    public static LookBookEvent getRecommendationMessageInteractionEvent(String recommendationMessgae,String action, int dressCount) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_RECOMMENDATION_MESSAGE_INTERACTION, null, false);
        event.getEventProperties().put("message", recommendationMessgae);
        event.getEventProperties().put("action", action);
        event.getEventProperties().put("dressCount", dressCount);
        return event;
    }

    /**
     * isClick chooses the action text: true gives "tap" and false gives "swipe". Position is
     * stored as an int, and the product fields are added with the designer label included.
     */
    public static LookBookEvent getRemoveRecommendation(Product product, boolean isClick, int position) {
        LookBookEvent event = new LookBookEvent(REMOVE_RECOMMENDATION, null, false);
        String action = isClick ? "tap" : "swipe";
        event.eventProperties.put("action", action);
        event.eventProperties.put("position", position);
        putEventProperties(event.getEventProperties(), product, true);
        return event;
    }
    /**
     * Skipping is always recorded as a "tap", with no position.
     */
    public static LookBookEvent getSkipRecommendation(Product product) {
        LookBookEvent event = new LookBookEvent(SKIP_RECOMMENDATION, null, false);
        event.eventProperties.put("action", "tap");
        putEventProperties(event.getEventProperties(), product, true);
        return event;
    }

    /**
     * Adds a single property whose key and value both come from the product's type, so the key
     * name differs from one product type to another.
     */
    public static LookBookEvent getProductCardCloseEvent(Product product) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_PRODUCT_CARD_CLOSE, null, false);
        event.eventProperties.put(product.getProductTypes().getTypeEventTrackMapKey(), product.getProductTypes().getEventTrackType());
        return event;
    }

    /**
     * Photo events carry only the "Camera" category and the fixed properties.
     */
    public static LookBookEvent getTookAPhotoEvent() {
        return new LookBookEvent(EVENT_NAME_TOOK_A_PHOTO, "Camera", false);
    }

    public static LookBookEvent getDeletePhotoEvent() {
        return new LookBookEvent(LookBookEvent.EVENT_NAME_DELETE_PHOTO, "Camera", false);
    }

    /**
     * Records install source and campaign with the reason. It is not user-related, so unlike the
     * one-argument overload it is never delayed behind an identify call.
     */
    public static LookBookEvent getOpenAppEvent(String reason, String installSource, String installCampaign) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_OPEN_APP, null, false);
        event.getEventProperties().put("reason", reason);
        event.getEventProperties().put("installSource", installSource);
        event.getEventProperties().put("installCampaign", installCampaign);
        return event;
    }

    /**
     * Login and registration factories pass a fixed reason text to a private builder that marks
     * the event user-related.
     */
    public static LookBookEvent getVoluntaryLogInEvent() {
        return getLogInEvent("voluntary");
    }

    public static LookBookEvent getAttemptToFavoriteLogInEvent() {
        return getLogInEvent("attempt to favorite");
    }

    /**
     * User-related, so track() sends identify before the event whenever a profile is present.
     */
    private static LookBookEvent getLogInEvent(String reason) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_LOG_IN, null, true);
        event.getEventProperties().put("reason", reason);
        return event;
    }

    /**
     * Builds Filter Products from the adapter's categories and the selected values kept in a
     * Bundle under each category's key.
     */
    @SuppressLint("DefaultLocale")
    public static LookBookEvent getFilterDressEvent(FilterFragmentPagerAdapter mFilterCategoryAdapter, Bundle selectedFilters) {
        List<FilterCategory> filterCategories = mFilterCategoryAdapter.getFilterCategories();
        LookBookEvent event = new LookBookEvent(EVENT_NAME_FILTER_PRODUCT, "Filter", false);

        // Adds the product-type property only when a filter category provider exists and its
        // product type returns a non-null type.
        if (mFilterCategoryAdapter.getProductFilterCategoryProvider() != null && mFilterCategoryAdapter.getProductFilterCategoryProvider().getProductType().getProductType() != null)
            event.getEventProperties().put(mFilterCategoryAdapter.getProductFilterCategoryProvider().getProductType().getTypeEventTrackMapKey(), mFilterCategoryAdapter.getProductFilterCategoryProvider().getProductType().getEventTrackType());

        // With no categories or no Bundle, the event carries only the fixed properties and the
        // product-type field.
        if (filterCategories != null && selectedFilters != null) {
            for (FilterCategory category : filterCategories) {
                // A category with nothing selected yields null here and is skipped below.
                // mapPriceEvent runs on every category's selection, not only price, so a value
                // such as "under-1500-dollars" becomes "$$" whichever category holds it.
                String selection = selectedFilters.getString(category.getKey());
                selection = mapPriceEvent(selection);
                if (selection != null) {
                    // The "All" option is compared without regard to case and rewritten using the
                    // category's label, so for a label "Color" the value becomes "All Color".
                    if (selection.equalsIgnoreCase(FilterCategory.FilterOption.OptionAll.getLabel())) {
                        selection = String.format("All %s", category.getLabel());
                    }
                    // The product type gets the final say on the stored text. The property key is
                    // the category label in lower case, so "Color" is stored under "color".
                    selection = mFilterCategoryAdapter.getProductFilterCategoryProvider().getProductType().getProductFilterTypeValueDecodeString(category, selection);
                    event.getEventProperties().put(category.getLabel().toLowerCase(), selection);
                }
            }
        }
        return event;
    }

    /**
     * Reset only records that it happened, under the "Filter" category.
     */
    public static LookBookEvent getFilterResetEvent() {
        return new LookBookEvent(EVENT_NAME_FILTER_RESET, "Filter", false);
    }

    /**
     * Category is the product's detail type; the product fields include the label.
     */
    public static LookBookEvent getFindItEvent(Product dress) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_FIND_IT, dress.getProductTypes().getProductDetailType(), false);
        putEventProperties(event.getEventProperties(), dress, true);
        return event;
    }

    /**
     * Used when no Product object is at hand; type and name are stored as given.
     */
    public static LookBookEvent getFindItEvent(String type, String name) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_FIND_IT, null, false);
        event.getEventProperties().put("type", type);
        event.getEventProperties().put("name", name);
        return event;
    }

    /**
     * The imported favorites are stored as one string under "imported".
     */
    public static LookBookEvent getLegacyFavoriteImportEvent(String importedFavorites) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_FAVORITES_IMPORTED, null, false);
        event.getEventProperties().put("imported", importedFavorites);
        return event;
    }

    public static LookBookEvent getVoluntaryNewRegistrationEvent() {
        return getNewRegistrationEvent("voluntary");
    }

    public static LookBookEvent getAttemptToFavoriteNewRegistrationEvent() {
        return getNewRegistrationEvent("attempt to favorite");
    }

    /**
     * Built like getLogInEvent but with the New Registration name.
     */
    private static LookBookEvent getNewRegistrationEvent(String reason) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_NEW_REGISTRATION, null, true);
        event.getEventProperties().put("reason", reason);
        return event;
    }

    /**
     * Both the term and the result count are stored as strings, under the "Search" category.
     */
    public static LookBookEvent getTextSearchEvent(String textSearch, String results) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_TEXT_SEARCH, "Search", false);
        event.eventProperties.put("search term", textSearch);
        event.getEventProperties().put("results", results);
        return event;
    }


    /**
     * The four share factories differ only in event name and all go through getShareEvent.
     */
    public static LookBookEvent getEmailShareEvent(boolean userRelated, Product dress) {
        return getShareEvent(EVENT_NAME_EMAIL_SHARE, userRelated, dress);
    }

    public static LookBookEvent getFaceabookShareEvent(boolean userRelated, Product dress) {
        return getShareEvent(EVENT_NAME_FACEBOOK_SHARE, userRelated, dress);
    }

    public static LookBookEvent getTwitterShareEvent(boolean userRelated, Product dress) {
        return getShareEvent(EVENT_NAME_TWITTER_SHARE, userRelated, dress);
    }

    public static LookBookEvent getMessageShareEvent(boolean userRelated, Product dress) {
        return getShareEvent(EVENT_NAME_MESSAGE_SHARE, userRelated, dress);
    }

    /**
     * userRelated is passed on unchanged, so the caller decides whether track() identifies first
     * and delays. Category is the product's list type.
     */
    private static LookBookEvent getShareEvent(String eventType, boolean userRelated, Product product) {
        LookBookEvent event = new LookBookEvent(eventType, product.getProductTypes().getProductListType(), userRelated);
        putEventProperties(event.getEventProperties(), product, true);
        return event;
    }

    /**
     * Menu Opened and Menu Interaction are built the same way under the "Menu" category and differ
     * only in name.
     */
    public static LookBookEvent getMenuOpenedEvent(String selection) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_MENU_OPENED, "Menu", false);
        event.getEventProperties().put("selection", selection);
        return event;
    }

    /**
     * Carries only the "account" category.
     */
    public static LookBookEvent getChangePasswordEvent() {
        return new LookBookEvent(EVENT_NAME_CHANGE_PASSWORD, "account", false);
    }

    public static LookBookEvent getMenuInteractionEvent(String selection) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_MENU_INTERACTION, "Menu", false);
        event.getEventProperties().put("selection", selection);
        return event;
    }

    /**
     * A card position of -1 is kept as "-1". Any other value is zero-padded to at least two
     * digits: 3 gives "03", 12 gives "12" and 123 gives "123". The result goes under "cardCount".
     */
    public static LookBookEvent getVendorImpressionEvent(ShopProfile vendor, String source, int cardPosition) {
        String cardPositionText;
        if (cardPosition == -1) {
            cardPositionText = String.valueOf(cardPosition);
        } else {
            DecimalFormat rankFormatter = new DecimalFormat("00");
            cardPositionText = rankFormatter.format(cardPosition);
        }
        LookBookEvent event = new LookBookEvent(EVENT_NAME_VENDOR_IMPRESSION, null, false);
        event.getEventProperties().put("source", source);
        event.getEventProperties().put("cardCount", cardPositionText);
        // With a null vendor only source and cardCount are sent. A null vendor name becomes "",
        // but null address parts are joined as the text "null", e.g. "null,Austin,TX".
        if (vendor != null) {
            event.getEventProperties().put("vendorName", vendor.getName() == null ? "" : vendor.getName());
            event.getEventProperties().put("vendorId", vendor.getId());
            event.getEventProperties().put("vendorType", vendor.getVendorType());
            event.getEventProperties().put("vendorAddress", vendor.getAddress() + "," + vendor.getCity() + "," + vendor.getState());
        }
        return event;
    }


    public static LookBookEvent getRecommendationMessageImpressionEvent(String message) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_RECOMMENDATION_MESSAGE_IMPRESSION, null, false);
        event.getEventProperties().put("message", message);
        return event;
    }

    /**
     * Same as the one-argument overload plus dressCount as an integer.
     */
    public static LookBookEvent getRecommendationMessageImpressionEvent(String message, int dressCount) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_RECOMMENDATION_MESSAGE_IMPRESSION, null, false);
        event.getEventProperties().put("message", message);
        event.getEventProperties().put("dressCount", dressCount);
        return event;
    }

    /**
     * A non-null product takes precedence, and then only product fields are sent. Otherwise the
     * vendor fields are used, so at least one of the two must be non-null.
     */
    public static LookBookEvent getVendorWebViewEvent(ShopProfile vendor, Product dress) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_VENDOR_WEBVIEW, null, false);
        if (dress != null) {
            putEventProperties(event.getEventProperties(), dress, true);
        } else {
            event.getEventProperties().put("vendorName", vendor.getName());
            event.getEventProperties().put("vendorId", vendor.getId());
            event.getEventProperties().put("vendorType", vendor.getVendorType());
            event.getEventProperties().put("vendorAddress", vendor.getAddress() + "," + vendor.getCity() + "," + vendor.getState());
        }
        return event;
    }

    public static LookBookEvent getVendorWebViewEvent(String type, String name) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_VENDOR_WEBVIEW, null, false);
        // type must be non-null. Exactly "accessories" is stored under "productType" and every
        // other value under "type"; getDfpAdEvent uses the same split.
        if (type.equals("accessories")) {
            event.getEventProperties().put("productType", type);
        } else {
            event.getEventProperties().put("type", type);
        }
        event.getEventProperties().put("name", name);
        return event;
    }

    /**
     * Passes putLabel false, which only drops the designer label for products that are neither
     * accessory nor tuxedo. An accessory product gets its full field set either way.
     */
    public static LookBookEvent getVendorWebViewEventFromAccessoryDetail(Product product) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_VENDOR_WEBVIEW, null, false);
        putEventProperties(event.getEventProperties(), product, false);
        return event;
    }

    /**
     * Source is always "account".
     */
    public static LookBookEvent getProfileUpdatedEvent() {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_PROFILE_UPDATED, null, false);
        event.getEventProperties().put("source", "account");
        return event;
    }

    /**
     * Vendor address is sent as "address,city,state" in one string, the same layout used by the
     * vendor favorite and tap events.
     */
    public static LookBookEvent getCallVendorEvent(ShopProfile vendor) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_CALL_VENDOR, null, false);
        event.getEventProperties().put("vendorName", vendor.getName());
        event.getEventProperties().put("vendorId", vendor.getId());
        event.getEventProperties().put("vendorType", vendor.getVendorType());
        event.getEventProperties().put("vendorAddress", vendor.getAddress() + "," + vendor.getCity() + "," + vendor.getState());
        return event;
    }

    /**
     * Replaces the product's event-track type with an inspecting label, and zoomed picks the
     * enlarged variant. For example "Wedding Gowns" with zoomed true gives "wedding dress
     * enlarged". A type matching none of the six branches is sent unchanged as the source.
     */
    public static LookBookEvent getProductInspectingEvent(boolean gestures, boolean zoomed, Product dress) {
        String name = dress.getProductTypes().getEventTrackType();
        if ("Bridesmaids".equals(name)) {
            if (zoomed) {
                name = PRODUCT_INSPECTING_BRIDESMAIDS_ENLARGED;
            } else {
                name = PRODUCT_INSPECTING_BRIDESMAIDS;
            }
        } else if ("EngagementRing".equals(name)) {
            if (zoomed) {
                name = PRODUCT_INSPECTING_ENGAGEMENT_ENLARGED;
            } else {
                name = PRODUCT_INSPECTING_ENGAGEMENT;
            }
        } else if ("Flower Girls".equals(name)) {
            if (zoomed) {
                name = PRODUCT_INSPECTING_FLOWERGIRL_ENLARGED;
            } else {
                name = PRODUCT_INSPECTING_FLOWERGIRL;
            }
        } else if ("Mom of Bride/Groom".equals(name)) {
            if (zoomed) {
                name = PRODUCT_INSPECTING_MOTHEROFBRIDE_ENLARGED;
            } else {
                name = PRODUCT_INSPECTING_MOTHEROFBRIDE;
            }
        } else if ("Wedding Gowns".equals(name)) {
            if (zoomed) {
                name = PRODUCT_INSPECTING_WEDDINGPRODUCT_ENLARGED;
            } else {
                name = PRODUCT_INSPECTING_WEDDINGPRODUCT;
            }
        } else if ("WeddingRing".equals(name)) {
            if (zoomed) {
                name = PRODUCT_INSPECTING_WEDDINGRING_ENLARGED;
            } else {
                name = PRODUCT_INSPECTING_WEDDINGRING;
            }
        }
        LookBookEvent event = new LookBookEvent(EVENT_NAME_PRODUCT_INSPECTING, null, false);
        // gesturesRecorded is stored as a boolean, next to the chosen source and the product
        // fields.
        event.getEventProperties().put("gesturesRecorded", gestures);
        event.getEventProperties().put("source", name);
        putEventProperties(event.getEventProperties(), dress, true);
        return event;
    }

    /**
     * Only the selection text is added.
     */
    public static LookBookEvent getOnboadingScreenEvent(String selection) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_ONBOARDING_SCREEN, null, false);
        event.getEventProperties().put("selection", selection);
        return event;
    }

    /**
     * This overload is used for recommended products. Like the other impression factories it
     * stores "recommended" as the text "true" or "false", not as a boolean.
     */
    public static LookBookEvent getProductImpressionEvent(Product dress) {
        LookBookEvent event = getProductListEvent(EVENT_NAME_PRODUCT_IMPRESSION, false, dress);
        event.eventProperties.put("recommended", "true");
        return event;
    }


    /**
     * Adds the filteredResult and alternateView booleans through the five-argument list builder.
     * isImageIndex adds adUnitType "animated image"; otherwise no ad unit type is sent.
     */
    public static LookBookEvent getProductImpressionEvent(Product dress, boolean isFilterResults, boolean isGridViewResults, boolean isImageIndex) {
        LookBookEvent event = getProductListEvent(EVENT_NAME_PRODUCT_IMPRESSION, false, dress, isFilterResults, isGridViewResults);
        event.eventProperties.put("recommended", "false");
        if (isImageIndex) {
            event.eventProperties.put("adUnitType", "animated image");
        }
        return event;
    }


    /**
     * Like the previous overload, but also sends cardCount as a plain decimal string, so 3 is "3"
     * here, while the vendor impression pads it to "03".
     */
    public static LookBookEvent getProductImpressionEvent(int cardPosition, Product dress, boolean isFilterResults, boolean isGridViewResults, boolean isImageIndex) {
        LookBookEvent event = getProductListEvent(EVENT_NAME_PRODUCT_IMPRESSION, false, dress, isFilterResults, isGridViewResults);
        event.eventProperties.put("cardCount", String.valueOf(cardPosition));
        event.eventProperties.put("recommended", "false");
        if (isImageIndex) {
            event.eventProperties.put("adUnitType", "animated image");
        }
        return event;
    }

    /**
     * The ad unit is "animated image" when isImageIndex is true and "carousel" otherwise. swiped
     * and recommended are sent as text.
     */
    public static LookBookEvent getCarouselImpressionEvent(Product dress, boolean swiped, int cardPosition, boolean isImageIndex) {
        LookBookEvent event = getProductListEvent(EVENT_NAME_PRODUCT_IMPRESSION, false, dress);
        event.eventProperties.put("adUnitType", isImageIndex ? "animated image" : "carousel");
        event.eventProperties.put("swiped", swiped ? "true" : "false");
        event.eventProperties.put("cardCount", String.valueOf(cardPosition));
        event.eventProperties.put("recommended", "false");
        return event;
    }

    /**
     * Impression tagged as a top-pick unit, not recommended.
     */
    public static LookBookEvent getTopPickEvent(Product dress) {
        LookBookEvent event = getProductListEvent(EVENT_NAME_PRODUCT_IMPRESSION, false, dress);
        event.eventProperties.put("adUnitType", "top pick");
        event.eventProperties.put("recommended", "false");
        return event;
    }

    /**
     * The listener is notified while the event is being built, before and whether or not track()
     * is called later. Only the recommendations source adds action, a boolean recommended and a
     * position.
     */
    public static LookBookEvent getAddToFavoriteEvent(Product dress, String source) {
        notifyFavoritesListener(dress, FavoritesListener.ADD_FAVORITES);
        LookBookEvent event = getProductListEvent(EVENT_NAME_ADD_TO_FAVORITE, false, dress);
        event.eventProperties.put("source", source);
        if (ADD_TO_FAVORITES_FROM_RECOMMENDATIONS.equals(source)) {
            event.eventProperties.put("action", "tap");
            event.eventProperties.put("recommended", true);
            // The position is whatever the application's setRecommendationSwipeCount() returns
            // when this event is built.
            int recommendationSwipeCount = LookBookApplication.getInstance().setRecommendationSwipeCount();
            event.eventProperties.put("position", recommendationSwipeCount);
        }
        return event;
    }

    /**
     * Used when the caller knows the card position. Source is always recommendations, and isClick
     * maps to "tap" or "swipe" as in getRemoveRecommendation.
     */
    public static LookBookEvent getAddToFavoriteEvent(Product dress, boolean isClick, int position) {
        notifyFavoritesListener(dress, FavoritesListener.ADD_FAVORITES);
        LookBookEvent event = getProductListEvent(EVENT_NAME_ADD_TO_FAVORITE, false, dress);
        String action = isClick ? "tap" : "swipe";
        event.eventProperties.put("action", action);
        event.eventProperties.put("recommended", true);
        event.eventProperties.put("position", position);
        event.eventProperties.put("source",ADD_TO_FAVORITES_FROM_RECOMMENDATIONS);
        return event;
    }

    /**
     * Fires only when the product's type string equals the wedding dress type and a listener is
     * registered on the application. valueNum is ADD_FAVORITES (0) or REMOVE_FAVORITES (1).
     */
    private static void notifyFavoritesListener(Product product,int valueNum) {
        if (product.getProductType().equals(ProductType.WeddingDress.getProductType()) &&
                LookBookApplication.getInstance().getFavoritesListener() !=null) {
            LookBookApplication.getInstance().getFavoritesListener().onChangeFavorites(valueNum);
        }
    }

    /**
     * Add to vendor favorites.
     */
    public static LookBookEvent getAddToFavoriteEvent(ShopProfile vendor) {
        // Vendor favorites do not notify the FavoritesListener, and the source is always
        // storefront.
        LookBookEvent event = new LookBookEvent(EVENT_NAME_ADD_TO_FAVORITE, null, false);
        event.eventProperties.put("vendorName", vendor.getName());
        event.eventProperties.put("vendorId", vendor.getId());
        event.eventProperties.put("vendorType", vendor.getVendorType());
        event.eventProperties.put("vendorAddress", vendor.getAddress() + "," + vendor.getCity() + "," + vendor.getState());
        event.eventProperties.put("source", ADD_TO_FAVORITES_FROM_STOREFRONT);
        return event;
    }

    /**
     * Notifies the listener with REMOVE_FAVORITES, then returns a plain product list event with no
     * source.
     */
    public static LookBookEvent getRemoveFromFavoriteEvent(Product dress) {
        notifyFavoritesListener(dress, FavoritesListener.REMOVE_FAVORITES);
        return getProductListEvent(EVENT_NAME_REMOVE_FROM_FAVORITE, false, dress);
    }

    /**
     * Remove from vendor favorites
     */
    public static LookBookEvent getRemoveFromFavoriteEvent(ShopProfile vendor) {
        // Vendor removal sends the vendor fields only, with no source and no listener call.
        LookBookEvent event = new LookBookEvent(EVENT_NAME_REMOVE_FROM_FAVORITE, null, false);
        event.eventProperties.put("vendorName", vendor.getName());
        event.eventProperties.put("vendorId", vendor.getId());
        event.eventProperties.put("vendorType", vendor.getVendorType());
        event.eventProperties.put("vendorAddress", vendor.getAddress() + "," + vendor.getCity() + "," + vendor.getState());
        return event;
    }

    /**
     * The event is always built with userRelated false, so track() sends it at once without
     * identify. Category is the product's list type and the product fields include the label.
     */
    private static LookBookEvent getProductListEvent(String eventType, boolean userRelated, Product product) {
        LookBookEvent event = new LookBookEvent(eventType, product.getProductTypes().getProductListType(), false);
        putEventProperties(event.getEventProperties(), product, true);
        return event;
    }

    /**
     * Source comes first, then the product fields with the label included; no category is set.
     */
    public static LookBookEvent getBuyItAccessoryEvent(String source, Product accessory) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_PRODUCT_ACCESSORIES_BUY_IT, null, false);

        event.eventProperties.put("source", source);

        putEventProperties(event.getEventProperties(), accessory, true);
        return event;
    }

    /**
     * Adds the two result-mode booleans before the product fields. The product fields use
     * different keys, so neither is overwritten.
     */
    private static LookBookEvent getProductListEvent(String eventType, boolean userRelated, Product product, boolean isFilterResults, boolean isGridViewResults) {
        LookBookEvent event = new LookBookEvent(eventType, product.getProductTypes().getProductListType(), false);

        event.eventProperties.put("filteredResult", isFilterResults);
        event.eventProperties.put("alternateView", isGridViewResults);
        putEventProperties(event.getEventProperties(), product, true);
        return event;
    }

    /**
     * The card number is stored as an int under "card number", which contains a space. The type
     * routing matches getVendorWebViewEvent(String, String).
     */
    public static LookBookEvent getDfpAdEvent(String type, int cardNumber) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_DFP_AD, null, false);
        event.eventProperties.put("card number", cardNumber);
        if (type.equals("accessories")) {
            event.eventProperties.put("productType", type);
        } else {
            event.eventProperties.put("type", type);
        }
        return event;
    }


    /**
     * The in-line image tap has no target. The two planner variants below differ only in the
     * target constant.
     */
    public static LookBookEvent getAdInteraction() {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_AD_INTERACTION, null, false);
        event.eventProperties.put("action", "tap");
        event.eventProperties.put("creative", "in-line image");
        return event;
    }

    public static LookBookEvent getAdInteractionToPlannerByApp() {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_AD_INTERACTION, null, false);
        event.eventProperties.put("action", "tap");
        event.eventProperties.put("creative", "planner advertisement");
        event.eventProperties.put("target", AD_INTERACTION_APP);
        return event;
    }

    public static LookBookEvent getAdInteractionToPlannerByGooglePlay() {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_AD_INTERACTION, null, false);
        event.eventProperties.put("action", "tap");
        event.eventProperties.put("creative", "planner advertisement");
        event.eventProperties.put("target", AD_INTERACTION_GOOGLEPLAY);
        return event;
    }


    /**
     * Also the starting point of getVendorTapedFromProductCardEvent, which adds product fields on
     * top.
     */
    public static LookBookEvent getVendorTapedEvent(ShopProfile vendor) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_VENDORS_TAPED, null, false);
        event.eventProperties.put("vendorName", vendor.getName());
        event.eventProperties.put("vendorId", vendor.getId());
        event.eventProperties.put("vendorType", vendor.getVendorType());
        event.eventProperties.put("vendorAddress", vendor.getAddress() + "," + vendor.getCity() + "," + vendor.getState());
        return event;
    }

    public static LookBookEvent getVendorTapedFromProductCardEvent(ShopProfile vendor, Product dress, String category, boolean filteredResults) {
        // The event starts with the vendor fields and then gains product fields chosen by the type
        // code. These keys differ from putEventProperties in places: for example the price goes
        // under "priceRange", and dresses also get "designer name".
        LookBookEvent event = getVendorTapedEvent(vendor);

        String typeCode = dress.getProductTypes().getCode();
        event.eventProperties.put("productContract", dress.getContractId());
        event.eventProperties.put("productLineItemId", dress.getLineItemId());

        // A tuxedo takes the same fields as the tuxedo branch of putEventProperties. Every other
        // code, accessories included, takes the general fields and the category argument.
        if ("tuxedo".equals(typeCode)) {
            event.eventProperties.put("designerId", dress.getDesignerId());
            event.eventProperties.put("productType", dress.getProductTypes().getEventTrackType());

            event.eventProperties.put("designerName", dress.getDesignerName());
            event.eventProperties.put("designerURL", dress.getDesignerWebsite());
            event.eventProperties.put("productAccessoryColor", dress.getAccessoryColor());
            event.eventProperties.put("productColor", dress.getColor());
            event.eventProperties.put("productId", dress.getId());
            event.eventProperties.put("productImageUrl", dress.getImageUrl());
            event.eventProperties.put("productLapelStyle", dress.getLapelStyle());
            event.eventProperties.put("productNumberOfButton", dress.getNumberOfButton());
            event.eventProperties.put("productStyle", dress.getStyle());
            event.eventProperties.put("productTopPick", dress.isTopPick());
            event.eventProperties.put("productTuxedoTail", dress.getTuxedoTail());
        } else {
            event.eventProperties.put("label", dress.getDesignerName());
            event.eventProperties.put("category", category);
            event.eventProperties.put("fullPath", dress.getFullPath());
            event.eventProperties.put("type", dress.getProductTypes().getEventTrackType());
            event.eventProperties.put("priceRange", dress.getPrice());
            event.eventProperties.put("style", dress.getStyle());
            event.eventProperties.put("name", dress.getName());
            // Only "dress" and "ring" add type-specific fields. Any other code keeps just the
            // general set, and filteredResult is recorded only for dresses.
            if ("dress".equals(typeCode)) {
                event.eventProperties.put("fabric", dress.getFabric());
                event.eventProperties.put("size", dress.getSize());
                event.eventProperties.put("embellishments", dress.getEmbellishments());
                event.eventProperties.put("trainStyle", dress.getTrainStyle());
                event.eventProperties.put("neckline", dress.getNeckline());
                event.eventProperties.put("dressId", dress.getId());
                event.eventProperties.put("silhouette", dress.getSilhouette());
                event.eventProperties.put("gownLength", dress.getGownLength());
                event.eventProperties.put("filteredResult", filteredResults);
                event.eventProperties.put("trainLength", dress.getTrainLength());
                event.eventProperties.put("designer name", dress.getDesignerName());
            } else if ("ring".equals(typeCode)) {
                event.eventProperties.put("metal", dress.getMetal());
                event.eventProperties.put("gender", dress.getGender());
                event.eventProperties.put("stoneShape", dress.getStoneshape());
                event.eventProperties.put("ringId", dress.getId());
            }
        }
        return event;
    }

    /**
     * Fills the product fields shared by most product events and chooses the fields by type code.
     * "accessory" and "tuxedo" each get their own set, and every other code gets the general set.
     * Within it, "ring" adds ring fields, and any other code is treated like a dress.
     */
    private static void putEventProperties(Properties properties, Product dress, boolean putLabel) {
        properties.put("productContract", dress.getContractId());
        properties.put("productLineItemId", dress.getLineItemId());
        // getCode() must be non-null here. A missing code would throw before any type-specific
        // field is added, leaving only the contract and line item fields in the map.
        if (dress.getProductTypes().getCode().equals("accessory")) {
            properties.put("productType", dress.getProductTypes().getEventTrackType());
            properties.put("accessoryType", dress.getAccessoriesType());
            properties.put("productColor", dress.getColor());
            String price = dress.getPrice();
            // A non-empty accessory price gets a leading dollar sign, so "1200" becomes "$1200". A
            // null or empty price is stored as it is.
            if(!TextUtils.isEmpty(price)){
                price = String.format("$%s", dress.getPrice());
            }
            properties.put("price", price);
            properties.put("productStyle", dress.getStyle());
            properties.put("productImageUrl", dress.getImageUrl());
            properties.put("productId", dress.getId());
            properties.put("designerName", dress.getDesignerName());
            properties.put("designerURL", dress.getDesignerWebsite());
            properties.put("designerId", dress.getDesignerId());
            properties.put("buyIt", dress.IsBuyIt());
        } else if (dress.getProductTypes().getCode().equals("tuxedo")) {
            properties.put("designerId", dress.getDesignerId());
            properties.put("productType", dress.getProductTypes().getEventTrackType());

            properties.put("designerName", dress.getDesignerName());
            properties.put("designerURL", dress.getDesignerWebsite());
            properties.put("productAccessoryColor", dress.getAccessoryColor());
            properties.put("productColor", dress.getColor());
            properties.put("productId", dress.getId());
            properties.put("productImageUrl", dress.getImageUrl());
            properties.put("productLapelStyle", dress.getLapelStyle());
            properties.put("productNumberOfButton", dress.getNumberOfButton());
            properties.put("productStyle", dress.getStyle());
            properties.put("productTopPick", dress.isTopPick());
            properties.put("productTuxedoTail", dress.getTuxedoTail());

        } else {
            properties.put("name", dress.getName());
            properties.put("type", dress.getProductTypes().getEventTrackType());
            // putLabel only matters in this branch. Accessory and tuxedo products carry
            // designerName in any case.
            if (putLabel) {
                properties.put("label", dress.getDesignerName());
            }
            properties.put("fabric", dress.getFabric());
            properties.put("style", dress.getStyle());
            if (dress.getProductTypes().getCode().equals("ring")) {
                properties.put("ringId", dress.getId());
                properties.put("metal", dress.getMetal());
                properties.put("gender", dress.getGender());
                properties.put("stoneShape", dress.getStoneshape());
                // Ring prices go through mapPriceEvent, so "under-3000-dollars" is sent as "$$$".
                // Dress-like products keep the raw price.
                properties.put("price", mapPriceEvent(dress.getPrice()));
            } else {
                properties.put("price", dress.getPrice());
                properties.put("size", dress.getSize());
                properties.put("embellishments", dress.getEmbellishments());
                properties.put("trainStyle", dress.getTrainStyle());
                properties.put("neckline", dress.getNeckline());
                properties.put("dressId", dress.getId());
                properties.put("silhouette", dress.getSilhouette());
                properties.put("trainLength", dress.getTrainLength());
            }
        }
    }

    /**
     * Turns one of five price tiers into a run of dollar signs. Each tier is accepted either
     * percent-encoded or as a slug: "%24%24" and "under-1500-dollars" both give "$$", since %24
     * decodes to "$". Null, unmatched values and already-decoded "$$" are returned unchanged.
     * URLDecoder.decode(String) uses the platform default charset, which does not matter for these
     * ASCII-only strings.
     */
    public static String mapPriceEvent(String price) {
        if (price != null) {
            if (price.equals("%24") || price.equals("inexpensive")) {
                price = "%24";
                price = URLDecoder.decode(price);
            } else if (price.equals("%24%24") || price.equals("under-1500-dollars")) {
                price = "%24%24";
                price = URLDecoder.decode(price);
            } else if (price.equals("%24%24%24") || price.equals("under-3000-dollars")) {
                price = "%24%24%24";
                price = URLDecoder.decode(price);
            } else if (price.equals("%24%24%24%24") || price.equals("under-5000-dollars")) {
                price = "%24%24%24%24";
                price = URLDecoder.decode(price);
            } else if (price.equals("%24%24%24%24%24") || price.equals("expensive")) {
                price = "%24%24%24%24%24";
                price = URLDecoder.decode(price);
            }
        }

        return price;
    }

    /**
     * Category is the product's detail type, the same as getFindItEvent(Product).
     */
    public static LookBookEvent getClickThroughDressCardEvent(Product dress) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_CLICK_THROUGH_PRODUCT_CARD,
                dress.getProductTypes().getProductDetailType(), false);
        putEventProperties(event.getEventProperties(), dress, true);
        return event;
    }

    /**
     * additionalVendor is the text "true" or "false" taken from isUserInitiated, added after the
     * full vendor field set.
     */
    public static LookBookEvent getContactVendorEvent(ShopProfile shopProfile, String distance, boolean isUserInitiated) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_CONTACT_VENDOR, null, false);
        putShopProfileEventProperties(event.getEventProperties(), shopProfile, distance);
        event.getEventProperties().put("additionalVendor", isUserInitiated ? "true" : "false");
        return event;
    }

    /**
     * Sends the same vendor fields as Contact Vendor but without additionalVendor.
     */
    public static LookBookEvent getContactVendorInitiatedEvent(ShopProfile shopProfile, String distance) {
        LookBookEvent event = new LookBookEvent(EVENT_NAME_CONTACT_VENDOR_INITIATED, null, false);
        putShopProfileEventProperties(event.getEventProperties(), shopProfile, distance);
        return event;
    }

    /**
     * Unlike the other vendor events, vendorAddress here holds only the street address, and city,
     * state and zip go under their own keys.
     */
    private static void putShopProfileEventProperties(Properties properties, ShopProfile shopProfile, String distance) {
        properties.put("vendorAddress", shopProfile.getAddress());
        properties.put("vendorCity", shopProfile.getCity());
        // The distance is sent as text with " mi" appended, so "2.5" gives "2.5 mi" and a null
        // distance gives "null mi".
        properties.put("vendorDistance", String.format("%s mi", distance));
        properties.put("vendorAddress2", shopProfile.getAddress2());
        properties.put("vendorFormattedPhoneNumber", shopProfile.getPhoneFormatted());
        properties.put("vendorFullPath", shopProfile.getFullPath());
        properties.put("vendorId", shopProfile.getId());
        properties.put("vendorLatitude", shopProfile.getLatitude());
        properties.put("vendorLongitude", shopProfile.getLongitude());
        properties.put("vendorName", shopProfile.getName());
        properties.put("vendorPhone", shopProfile.getPhone());
        properties.put("vendorReviewCount", shopProfile.getReviewsCount());
        properties.put("vendorStars", shopProfile.getRating());
        properties.put("vendorState", shopProfile.getState());
        properties.put("vendorType", shopProfile.getVendorType());
        properties.put("vendorUrl", shopProfile.getWebsiteUrl());
        properties.put("vendorZip", shopProfile.getZip());
    }

    /**
     * Bound to the main looper, so the delayed send in track() runs on the main thread whichever
     * thread called track(). The posted Runnable keeps this event alive until it runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each event has its own tracker, and track() routes the identify and track calls through it.
     */
    private LookBookEventTrack mLookBookEventTrack = new LookBookEventTrack();
    private String eventName;
    /**
     * Created in the constructor and filled by the factories. getEventProperties returns this same
     * object, so callers can still add fields before track().
     */
    private Properties eventProperties;
    /**
     * Chooses the path in track(). Only user-related events try to identify the user, and then
     * only while a profile exists.
     */
    private boolean isUserRelated;

    /**
     * Every event starts with product "lookbook" and platform "android". A null category leaves
     * the "category" key out, though a factory may add one later.
     */
    private LookBookEvent(String name, String category, boolean userRelated) {
        this.eventName = name;
        this.isUserRelated = userRelated;

        eventProperties = new Properties();
        eventProperties.put("product", "lookbook");
        eventProperties.put("platform", "android");
        if (category != null) {
            eventProperties.put("category", category);
        }
    }

    /**
     * Implemented outside this class and registered on the application. notifyFavoritesListener
     * calls it with ADD_FAVORITES or REMOVE_FAVORITES, and only for wedding dresses.
     */
    public interface FavoritesListener {
        int ADD_FAVORITES = 0;
        int REMOVE_FAVORITES = 1;
        void onChangeFavorites(int type);
    }

    public String getEventName() {
        return eventName;
    }

    public Properties getEventProperties() {
        return eventProperties;
    }

    /**
     * Sends the event on one of three paths. A user-related event with a profile identifies the
     * user and sends the event later. A user-related event without a profile, or any other event,
     * is sent at once. Exceptions are printed and OutOfMemoryError is swallowed, so a failure
     * while building traits or sending never reaches the caller.
     */
    public void track() {
        try {
            if (isUserRelated) {
                final UserProfile profile = LookBookApplication.getUserProfile();
                if (profile != null) {
                    // Appending "" turns the member id and country into text, so a null object
                    // value is sent as the string "null" rather than failing.
                    String userId = profile.getMemberId() + "";
                    String country = LookBookApplication.getInstance().getUsersCountry() + "";
                    Traits traits = new Traits();
                    // Each trait passes through setDefaultValueIfNeed except weddingDate, which
                    // only maps null to "".
                    traits.putLastName(LookBookApplication.setDefaultValueIfNeed(profile.getLastName()));
                    traits.putFirstName(LookBookApplication.setDefaultValueIfNeed(profile.getFirstName()));
                    traits.putUsername(LookBookApplication.setDefaultValueIfNeed(profile.getUsername()));
                    traits.putEmail(LookBookApplication.setDefaultValueIfNeed(profile.getEmail()));
                    traits.put("XOUserId", LookBookApplication.setDefaultValueIfNeed(userId));
                    traits.put("weddingLocation", LookBookApplication.setDefaultValueIfNeed(profile.getWeddingLocation()));
                    traits.put("weddingDate", profile.getWeddingDate() == null ? "" : profile.getWeddingDate());
                    traits.put("Country", LookBookApplication.setDefaultValueIfNeed(country));
                    traits.put("appVersion", LookBookApplication.setDefaultValueIfNeed(LookBookApplication.getInstance().getVersion()));

                    // identify goes out first. The event is posted to the main-looper Handler
                    // instead of being sent here, so it follows identify by the delay below.
                    mLookBookEventTrack.identify(userId, traits);
                    // the event itself is sent five seconds after identify
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // eventName and eventProperties are read when the Runnable runs, so
                            // fields added to this event during the five-second wait are included.
                            mLookBookEventTrack.track(eventName, eventProperties);
                        }
                    }, 5 * 1000);
                } else {
                    // A user-related event with no profile is sent at once, with no identify call.
                    mLookBookEventTrack.track(eventName, eventProperties);
                }
            } else {
                // Events that are not user-related never read the profile.
                mLookBookEventTrack.track(eventName, eventProperties);
            }
        } catch (Exception e){
            // Exceptions are only printed, so a failed event is dropped without notice to the
            // caller.
            e.printStackTrace();
        } catch (OutOfMemoryError error) {

        }

    }
}
