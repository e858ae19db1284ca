/*
 * Defines the abstract product category that sets, for each catalog kind, how requests, filters,
 * tracking, sharing and fragments are chosen, and exposes a fixed set of shared instances as
 * public constants. Per-instance strings are set once in the constructor and read back through
 * getters. Subclasses supply URLs, keys, price tags and fragments through the abstract methods.
 * Two static maps turn codes read from server JSON into those instances: one is looked up by dress
 * or ring subtype or by the type string, the other by a product's category field. Defaults for the
 * presenter, price formats, page heights and the animation fragment come from the application
 * instance, and subclasses can override them.
 */
package com.torrovo.lookbook.model;

import android.content.Context;
import android.view.View;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.presenter.DefaultProductPresenter;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.widget.ProductViewBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses pass their fixed strings up through the protected constructor and implement the
 * abstract lookups below.
 */
public abstract class ProductType implements Serializable {
    /**
     * Nine identifiers, fixed at construction and never reassigned in this class. Each is returned
     * unchanged by the getter of matching purpose; filterType is returned by getProductFilterType.
     */
    private String requestType;
    private String collectionType;
    private String eventTrackType;
    private String shareName;
    private String productType;
    private String eventCategoryType;
    private String filterType;
    private String filterType4Count;
    private String filterDesignerType;

    /**
     * Registers an instance under a code for the JSON-based getProductType lookups. A second call
     * with the same code replaces the earlier entry, because HashMap.put overwrites.
     */
    protected static void addProductTypeMapping(String code, ProductType productType) {
        sProductTypeMapping.put(code, productType);
    }

    /**
     * Same as above, but for the map read by getProductTypeForNewFavoriteAPI, which is looked up
     * by a product's category value.
     */
    protected static void addProductTypeMappingForNewAPI(String code, ProductType productType){
        sProductTypeMappingForNewAPI.put(code, productType);
    }

    /**
     * Declared before the public instances further down. Under Java's textual
     * static-initialization order, both maps therefore already exist if any of those constructions
     * calls the registration methods.
     */
    private static Map<String, ProductType> sProductTypeMapping = new HashMap<>();
    private static Map<String, ProductType> sProductTypeMappingForNewAPI = new HashMap<>();

    /**
     * Parameter order differs from field order. The fourth argument is filterDesignerType, the
     * sixth productType and the ninth shareName, so subclasses must pass values in this exact
     * signature order.
     */
    protected ProductType(String requestType, String collectionType, String eventTrackType, String filterDesignerType,
                          String eventCategoryType, String productType, String filterType, String filterType4Count, String shareName) {
        this.requestType = requestType;
        this.productType = productType;
        this.collectionType = collectionType;
        this.eventTrackType = eventTrackType;
        this.filterDesignerType = filterDesignerType;
        this.eventCategoryType = eventCategoryType;
        this.filterType = filterType;
        this.filterType4Count = filterType4Count;
        this.shareName = shareName;
    }

    /**
     * Created when ProductType is first initialized. Accessories also serves as the fallback
     * returned by getProductType(String).
     */
    public static final ProductType WeddingDress = new DressProductType.WeddingDressProductType();
    public static final ProductType MotherOfBrideDress = new DressProductType.MotherOfBrideDressProductType();
    public static final ProductType BridesmaidDresses = new DressProductType.BridesmaidDressProductType();

    public static final ProductType FlowerGirlDress = new DressProductType.FlowerGirlDressProductType();

    public static final ProductType WeddingRing = new RingProductType.WeddingRingProductType();
    public static final ProductType EngagementRing = new RingProductType.EngagementRingProductType();

    public static final ProductType Accessories = new AccessoriesProductType();
    public static final ProductType Tuxedos = new TuxedosProductType();
    public static final ProductType Hairstyles = new HairstylesProductType();

    /**
     * Values of the JSON type field that the two-argument getProductType branches on.
     * HAIRSTYLES_TYPE and CATEGORY_TYPE have no branch there, so they reach the map with a null
     * key.
     */
    public static final String RING_TYPE = "ring";
    public static final String DRESS_TYPE = "dress";
    public static final String ACCESSORIES_TYPE = "accessory";
    public static final String TUXEDOS_TYPE = "tuxedo";
    public static final String HAIRSTYLES_TYPE = "hairstyle";
    public static final String CATEGORY_TYPE = "category";

    /**
     * getProductType reads the literal field names "dressType" and "ringType", which equal the
     * first two of these constants but are not taken from them.
     */
    public static final String DRESSES_TYPE_KEY = "dressType";
    public static final String RINGS_TYPE_KEY = "ringType";
    public static final String ACCESSORIES_TYPE_KEY = "accessoryType";
    public static final String TUXEDOS_TYPE_KEY = "tuxedosType";

    public static final String DRESSES_CATEGORY_ID = "26";
    public static final String RINGS_CATEGORY_ID = "21";
    public static final String TUXEDOS_CATEGORY_ID = "24";
    public static final String ACCESSORIES_CATEGORY_ID = "1";
    public static final String HAIRSTYLES_CATEGORY_ID = "2";

    private static final String TYPE_EVENT_MAP_KEY = "type";

    public static final String WEDDING_DRESSES_SOURCE_URL = "https://www.bridalhub.example/fashion/wedding-dresses";
    public static final String MOTHER_OF_THE_BRIDE_DRESSES_SOURCE_URL = "https://www.bridalhub.example/fashion/mother-of-the-bride-dresses";
    public static final String BRIDESMAID_DRESSES_SOURCE_URL = "https://www.bridalhub.example/fashion/bridesmaid-dresses";
    public static final String FLOWER_GIRL_DRESSES_SOURCE_URL = "https://www.bridalhub.example/fashion/flower-girl-dresses";
    public static final String ENGAGEMENT_RINGS_SOURCE_URL = "https://www.bridalhub.example/fashion/engagement-rings";
    public static final String WEDDING_RINGS_SOURCE_URL = "https://www.bridalhub.example/fashion/wedding-rings";
    public static final String ACCESSORIES_SOURCE_URL = "https://www.bridalhub.example/fashion/wedding-accessories";
    public static final String HAIRSTYLES_SOURCE_URL = "https://www.bridalhub.example/real-weddings/dresses-photos?wedding-categories=wedding-beauty";

    public static final String WEDDING_DRESSES_COUNT_KEY = "wedding_dresses_count";
    public static final String MOTHER_OF_BRIDE_DRESS_COUNT_KEY = "mother_of_bride_dress_count";
    public static final String BRIDESMAID_DRESSES_COUNT_KEY = "bridesmaid_dresses_count";
    public static final String FLOWER_GIRL_DRESSES_COUNT_KEY = "flower_girl_dresses_count";
    public static final String ENGAGEMENT_RING_COUNT_KEY = "engagement_ring_count";
    public static final String WEDDING_RINGS_COUNT_KEY = "wedding_rings_count";
    public static final String ACCESSORIED_COUNT_KEY = "accessoried_count";
    public static final String TUXEDOS_COUNT_KEY = "tuxedos_count";
    public static final String HAIRSTYLE_COUNT_KEY = "hairstyle_count";

    public static final String DEFAULT_REQUEST_JSON_KEY = "products";
    public static final String DRESSES_REQUEST_JSON_KEY = "dresses";
    public static final String RINGS_REQUEST_JSON_KEY = "rings";
    public static final String ACCESSORIES_REQUEST_JSON_KEY = "accessories";
    public static final String TUXEDOS_REQUEST_JSON_KEY = "tuxedos";

    public static final String DRESSES_DEFAULT_LINK = "https://wedding.bridalhub.example/wedding-dresses.aspx";
    public static final String ACCESSORIES_DEFAULT_LINK = "https://wedding.bridalhub.example/wedding-accessories.aspx";
    public static final String RINGS_DEFAULT_LINK = "https://wedding.bridalhub.example/wedding-rings.aspx";

    public static final String DRESSES_FILTER_TITLE = "9000+ Dresses";
    public static final String RINGS_FILTER_TITLE = "2000+ Rings";
    public static final String ACCESSORIES_FILTER_TITLE = "3000+ Accessories";
    public static final String HAIRSTYLE_FILTER_TITLE = "Hairstyles";
    public static final String TUXEDOS_FILTER_TITLE = "3000+ Tuxedos";

    public static final String DRESSLIST = "Dress List";
    public static final String DRESSDETAIL = "Dress Detail";
    public static final String RINGLIST = "Ring List";
    public static final String RINGDETAIL = "Ring Detail";
    public static final String ACCESSORIESLIST = "Accessories List";
    public static final String ACCESSORIESDETATIL = "Accessories Detail";
    public static final String TUXEDOSLIST = "Tuxedos List";
    public static final String TUXEDOSDETATIL = "Tuxedos Detail";

    public String getBaseType() {
        return "product";
    }

    public String getRequestType() {
        return requestType;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getEventTrackType() {
        return eventTrackType;
    }

    public String getShareName() {
        return shareName;
    }

    public String getFilterDesignerType() {
        return filterDesignerType;
    }

    public String getEventCategoryType() {
        return eventCategoryType;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductFilterType() {
        return filterType;
    }

    public String getFilterType4Count() {
        return filterType4Count;
    }

    // return the category id
    public abstract String getCategoriesId();

    // return the data key value when load the product list count.
    public abstract String getProductCountKey();

    public abstract String getSourceUrl();

    public abstract String getCode();

    public abstract String getDefaultLink();

    public abstract String getBaseRequestUrl();

    // return the request url
    public abstract String getRequestUrl(String host, String apiKey, String requestType, int offset, int limit);

    // for filter category
    public abstract String getCategoriesFilterUrl();

    // Get the product filter file name if there is a local filter json file
    public abstract String getProductFilterLocalFileName();

    // Get the product designer profiles file name if there is a local filter json file
    public abstract String getProductDesignerProfilesFileName();

    // Get the product filter title
    public abstract String getFilterDefaultTitle();

    //Get the filter result display name
    public abstract String getFilterResultName(Context context);

    // list and detail type names of the product
    public abstract String getProductListType();
    public abstract String getProductDetailType();

    /**
     * Default JSON array key. It equals DEFAULT_REQUEST_JSON_KEY but is written as a literal, so
     * changing one does not change the other.
     */
    public String getRequestProductJSONKeyName() {
        return "products";
    }

    public abstract String getProductTypeKeyName();

    public abstract String[] getPriceTags(Context context);

    public abstract String[] getPriceArray();

    public String getTypeEventTrackMapKey(){
        return TYPE_EVENT_MAP_KEY;
    }

    public int getVisibility() {
        return View.VISIBLE;
    }

    /**
     * Both this and getPriceTitleStringFormat read the same string resource by default, so a
     * subclass must override one of them to make titles and prices format differently. Each call
     * goes through the application instance's Resources.
     */
    public String getPriceStringFormat() {
        return LookBookApplication.getInstance().getResources().getString(R.string.dress_price_format);
    }

    public String getPriceTitleStringFormat() {
        return LookBookApplication.getInstance().getResources().getString(R.string.dress_price_format);
    }

    /**
     * Heights are fetched from the application at call time rather than cached, so they reflect
     * whatever the application holds when asked.
     */
    public int getProductDetailViewPageHeight() {
        return LookBookApplication.getInstance().getAnimationTopInfoHeight();
    }

    public int getProductViewPageHeight() {
        return LookBookApplication.getInstance().getProductViewPageHeight();
    }

    public boolean isBoolean(){
        return true;
    };

    /**
     * Delegates to DefaultProductPresenter.getInstance() for every type that does not override
     * this method.
     */
    public ProductPresenter getProductPresenter() {
        return DefaultProductPresenter.getInstance();
    }

    /**
     * Shared designer filter URL template. It is read from the provider's constant, not built per
     * type.
     */
    public String getFilterDesignerUrl() {
        return ProductFilterCategoryProvider.URL_TEMPLATE_DESIGNERS;
    }

    public ProductFilterCategoryProvider getProductFilterCategoryProvider() {
        // Keyed by this instance. The result is null when no provider is registered for this type.
        return LookBookApplication.getInstance().getFilterCategoryProviderMap().get(this);
    }

    public abstract AbstractProductFragment getProductFragment();
    public abstract AbstractProductFilterFragment getProductFilterFragment();

    // the fragment must extend from LookBookFragment
    public LookBookFragment getProductAnimationFragment(Product product,
                                                        int showViewType,
                                                        int index,
                                                        boolean packData,
                                                        ProductViewBuilder.OnFavoriteToggleStatusChangesListener listener,
                                                        OnRecommendationChangeListener recommendationChangeListener) {

        // Forwards every argument unchanged to the static factory. The receiving type itself is
        // not passed, so overriding this method is how a type supplies its own animation fragment.
        return ProductAnimationFragment.getProductFragment(product, showViewType, index, packData, listener, recommendationChangeListener);
    }

    // convert FilterCategoryValue to Filter field value
    public String getProductFilterTypeValueDecodeString(FilterCategory filterCategory, String filterValue) {
        // Identity by default: the filter category is ignored and the raw value becomes the filter
        // field value.
        return filterValue;
    }

    /**
     * Returns null when the JSON has no category field, because getString throws and the catch
     * returns the still-null result. It also returns null when nothing is registered for that
     * category.
     */
    public static ProductType getProductTypeForNewFavoriteAPI(String type, JSONObject productJsonObject){
        ProductType productType = null;
        try {
            String category = productJsonObject.getString("category");
            productType = sProductTypeMappingForNewAPI.get(category);
        } catch (JSONException e) {
            return productType;
        }
        return productType;
    }

    // Map the JSON type value to the registered product type.
    public static ProductType getProductType(String type, JSONObject productJsonData) {
        // Example: type "dress" with a dressType field of "X" looks up key "X", while type
        // "accessory" looks up "accessory" itself. Any other type leaves mappingKey null, and
        // HashMap.get(null) returns the entry stored under a null key, or null if there is none. A
        // missing dressType or ringType field throws JSONException, which is swallowed and leaves
        // the result null.
        String mappingKey = null;
        ProductType productType = null;
        try {
            if (DRESS_TYPE.equals(type)) {
                mappingKey = productJsonData.getString("dressType");
            } else if (RING_TYPE.equals(type)) {
                mappingKey = productJsonData.getString("ringType");
            } else if (ACCESSORIES_TYPE.equals(type)) {
                mappingKey = type;
            } else if (TUXEDOS_TYPE.equals(type)) {
                mappingKey = type;
            }
            productType = sProductTypeMapping.get(mappingKey);
        } catch (JSONException ignored) {
        }
        return productType;
    }

    /**
     * Never returns null: unknown or null codes fall back to Accessories, so callers cannot tell a
     * miss from a real accessory code.
     */
    public static ProductType getProductType(String typeValue) {
        ProductType productType = sProductTypeMapping.get(typeValue);
        if (productType == null) {
            // In case productType is null, return Accessories as default value
            productType = Accessories;
        }
        return productType;
    }
}
