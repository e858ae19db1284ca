/*
 * Abstract base for the four dress categories. It fixes the dress URL templates, the code "dress",
 * the JSON key names, the filter category URL, the categories id and the default link, and marks
 * the URL and code methods final so subclasses cannot change them. Each nested subclass passes its
 * own nine constructor strings and supplies its resource ids, configuration file names, count key,
 * fragments and source URL. Construction registers the instance under getProductType() and under
 * getNewFavoriteType(), and the second key comes from a subclass override that runs before the
 * subclass constructor body.
 */
package com.torrovo.lookbook.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.BrideDressesFilterFragment;
import com.torrovo.lookbook.fragment.BrideDressesFragment;
import com.torrovo.lookbook.fragment.BridesmaidDressesFilterFragment;
import com.torrovo.lookbook.fragment.BridesmaidDressesFragment;
import com.torrovo.lookbook.fragment.FlowerGirlDressesFilterFragment;
import com.torrovo.lookbook.fragment.FlowerGirlDressesFragment;
import com.torrovo.lookbook.fragment.MotherOfBrideDressesFilterFragment;
import com.torrovo.lookbook.fragment.MotherOfBrideDressesFragment;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

public abstract class DressProductType extends ProductType {

    /**
     * Same slot order as the accessories templates (host, path segment, apikey), but with an extra
     * "dresses/" level before the type segment; offset and limit are fixed at 0.
     */
    private static final String URL_TEMPLATE_DRESS_BASE = "https://%s/lookbook/dresses/%s?apikey=%s&offset=0&limit=0&userGenerated=0";
    private static final String URL_TEMPLATE_DRESS_REQUEST = "https://%s/lookbook/dresses/%s?apikey=%s&offset=%d&limit=%d&userGenerated=0";

    public DressProductType(final String requestType, final String collectionType, final String eventTrackType,
                            final String filterDesignerType, final String eventCategoryType, final String productType,
                            final String filterType, final String filterType4Count, final String shareName) {
        // Registration has to follow this call, because getProductType() reads what the superclass
        // stores from these arguments.
        super(requestType, collectionType, eventTrackType, filterDesignerType, eventCategoryType, productType,
                filterType, filterType4Count, shareName);

        addProductTypeMapping(getProductType(), this);
        // Java dispatches to the subclass override even from this constructor, before the
        // subclass's own fields are set. The overrides return static final constants, which are
        // already set at that point. A subclass without an override registers under the base
        // default from getNewFavoriteType.
        addProductTypeMappingForNewAPI(getNewFavoriteType(), this);
    }

    public String getBaseType() {
        return "dress";
    }

    /**
     * Default for dress types that have no new-API name; currently only FlowerGirlDressProductType
     * relies on it.
     */
    protected String getNewFavoriteType() {
        return "";
    }

    /**
     * Final, so all four subclasses build request URLs the same way; only the value of
     * getRequestType differs between them.
     */
    @SuppressLint("DefaultLocale")
    public final String getRequestUrl(String host, String apiKey, String requestType, int offset, int limit) {
        // For example, offset 20 and limit 10 give "offset=20&limit=10".
        return String.format(URL_TEMPLATE_DRESS_REQUEST, host, getRequestType(), apiKey, offset, limit);
    }

    public final String getBaseRequestUrl() {
        return URL_TEMPLATE_DRESS_BASE;
    }

    /**
     * Every dress subclass shares the code "dress", so code-based logic treats the four categories
     * alike, while their product types keep them apart in the registry.
     */
    public final String getCode() {
        return "dress";
    }

    public final String getProductDetailType() {
        return "Dress Detail";
    }

    public final String getProductListType() {
        return "Dress List";
    }

    /**
     * The JSON key and type key names are shared by all dress subclasses, because responses for
     * every dress category use the same field names.
     */
    public String getRequestProductJSONKeyName() {
        return "dresses";
    }

    public String getProductTypeKeyName() {
        return "dressType";
    }

    public String getFilterDefaultTitle() {
        return "9000+ Dresses";
    }

    @Override
    public String getCategoriesFilterUrl() {
        // All dress types share one filter category URL template; their local fallback files
        // differ through getProductFilterLocalFileName.
        return ProductFilterCategoryProvider.URL_TEMPLATE_DRESS_OTHER_FILTER_CATEGORIES;
    }

    public String getCategoriesId() {
        return "26";
    }

    @Override
    public String getDefaultLink() {
        return "https://wedding.bridal-site.example/wedding-dresses.aspx";
    }

    /**
     * Bridesmaid category; it registers under "bridesmaids" style names and under the new-API name
     * "bridesmaid-dresses".
     */
    public static class BridesmaidDressProductType extends DressProductType {
        /**
         * A compile-time constant, so it is readable when the base constructor calls
         * getNewFavoriteType.
         */
        private static final String NEW_API_TYPE = "bridesmaid-dresses";

        @Override
        protected String getNewFavoriteType() {
            return NEW_API_TYPE;
        }

        public BridesmaidDressProductType() {
            // The strings follow ProductType's parameter order; the sixth becomes the product type
            // used as the first registry key.
            super("bridesmaids", "Bridesmaids", "bridesmaids dress", "bridesmaid", "Bridesmaid Dresses", "Bridesmaids",
                    "bridesmaids", "bridesmaids", "bridesmaid dress");
        }

        @Override
        public String getFilterResultName(Context context) {
            return context.getResources().getString(R.string.label_caption_filtered_to_bridesmaid_dresses);
        }

        @Override
        public String[] getPriceTags(Context context) {
            // getPriceTags reads through the passed Context, while getPriceArray reads application
            // resources; both return the bridesmaid price array.
            return context.getResources().getStringArray(R.array.bridesmaid_dress_price);
        }

        @Override
        public String getProductFilterLocalFileName() {
            return LookBookConfiguration.getInstance().getBridesmaidDressOtherFilterCategoriesFilename();
        }

        @Override
        public String getProductDesignerProfilesFileName() {
            return LookBookConfiguration.getInstance().getBridesmaidDressDesignerProfilesFilename();
        }

        @Override
        public String getProductCountKey() {
            // This key picks the bridesmaid count out of the response holding per-category counts.
            return "bridesmaid_dresses_count";
        }

        @Override
        public String[] getPriceArray() {
            return LookBookApplication.getInstance().getResources().getStringArray(R.array.bridesmaid_dress_price);
        }

        @Override
        public AbstractProductFragment getProductFragment() {
            return new BridesmaidDressesFragment();
        }

        @Override
        public AbstractProductFilterFragment getProductFilterFragment() {
            return new BridesmaidDressesFilterFragment();
        }

        @Override
        public String getSourceUrl() {
            return "https://www.bridal-site.example/fashion/bridesmaid-dresses";
        }


    }

    /**
     * Flower girl category; it does not override getNewFavoriteType, so its second registration
     * uses the base default.
     */
    public static class FlowerGirlDressProductType extends DressProductType {
        public FlowerGirlDressProductType() {
            super("flower_girls", "Flower Girls", "flower girl dress", "flower_girl", "Flower Girl Dresses", "Flower Girls",
                    "flower_girls", "flower_girls", "flower girl dress");
        }

        @Override
        public String getFilterResultName(Context context) {
            return context.getResources().getString(R.string.label_caption_filtered_to_flower_of_girl_dresses);
        }

        @Override
        public String[] getPriceTags(Context context) {
            // Flower girl price tags read the same bridesmaid_dress_price array as the bridesmaid
            // type.
            return context.getResources().getStringArray(R.array.bridesmaid_dress_price);
        }

        @Override
        public String getProductFilterLocalFileName() {
            return LookBookConfiguration.getInstance().getFlowerGirlDressOtherFilterCategoriesFilename();
        }

        @Override
        public String getProductDesignerProfilesFileName() {
            return LookBookConfiguration.getInstance().getFlowerGirlDressDesignerProfilesFilename();
        }

        @Override
        public String getProductCountKey() {
            // Count key for flower girl dresses, read the same way as the other dress count keys.
            return "flower_girl_dresses_count";
        }

        @Override
        public String[] getPriceArray() {
            // Uses application resources, so it works without a Context, and returns the same
            // array as getPriceTags above.
            return LookBookApplication.getInstance().getResources().getStringArray(R.array.bridesmaid_dress_price);
        }

        @Override
        public AbstractProductFragment getProductFragment() {
            return new FlowerGirlDressesFragment();
        }

        @Override
        public AbstractProductFilterFragment getProductFilterFragment() {
            return new FlowerGirlDressesFilterFragment();
        }

        @Override
        public String getSourceUrl() {
            return "https://www.bridal-site.example/fashion/flower-girl-dresses";
        }
    }

    /**
     * Mother-of-the-bride category, registered under "mother_of_brides" style names and the
     * new-API name "mother-of-the-bride-dresses".
     */
    public static class MotherOfBrideDressProductType extends DressProductType {
        private static final String NEW_API_TYPE = "mother-of-the-bride-dresses";

        @Override
        protected String getNewFavoriteType() {
            return NEW_API_TYPE;
        }

        public MotherOfBrideDressProductType() {
            // The collection and product type strings here differ from the event category string,
            // so labels and registry keys do not match the tracking name.
            super("mother_of_brides", "Mom of Bride/Groom", "mother of the bride dress", "mother_of_bride", "Mother of the Bride Dresses",
                    "Mom of Bride/Groom", "mother_of_brides", "mother_of_brides", "mother of bride dress");
        }

        @Override
        public String getFilterResultName(Context context) {
            return context.getResources().getString(R.string.label_caption_filtered_to_mother_of_bride_dresses);
        }

        @Override
        public String[] getPriceTags(Context context) {
            // Also reuses bridesmaid_dress_price; only the wedding dress type has its own price
            // array.
            return context.getResources().getStringArray(R.array.bridesmaid_dress_price);
        }

        @Override
        public String getProductFilterLocalFileName() {
            return LookBookConfiguration.getInstance().getMotherOfBrideDressOtherFilterCategoriesFilename();
        }

        @Override
        public String getProductDesignerProfilesFileName() {
            return LookBookConfiguration.getInstance().getMotherOfBrideDressDesignerProfilesFilename();
        }

        @Override
        public String getProductCountKey() {
            return "mother_of_bride_dress_count";
        }

        @Override
        public String[] getPriceArray() {
            return LookBookApplication.getInstance().getResources().getStringArray(R.array.bridesmaid_dress_price);
        }

        @Override
        public AbstractProductFragment getProductFragment() {
            return new MotherOfBrideDressesFragment();
        }

        @Override
        public AbstractProductFilterFragment getProductFilterFragment() {
            return new MotherOfBrideDressesFilterFragment();
        }

        @Override
        public String getSourceUrl() {
            return "https://www.bridal-site.example/fashion/mother-of-the-bride-dresses";
        }
    }

    /**
     * Wedding dress category; it registers under "wedding_gowns" style names and the new-API name
     * "wedding-dresses".
     */
    public static class WeddingDressProductType extends DressProductType {
        private static final String NEW_API_TYPE = "wedding-dresses";

        @Override
        protected String getNewFavoriteType() {
            return NEW_API_TYPE;
        }

        public WeddingDressProductType() {
            super("wedding_gowns", "Wedding Gowns", "wedding dress", "wedding_gown", "Wedding Dresses", "Wedding Gowns", "wedding_gowns",
                    "wedding_gowns", "wedding dress");
        }

        @Override
        public String getFilterResultName(Context context) {
            return context.getResources().getString(R.string.label_caption_filtered_to_bride_dresses);
        }

        @Override
        public String[] getPriceTags(Context context) {
            // The only dress type that reads wedding_dress_price; both getPriceTags and
            // getPriceArray use it.
            return context.getResources().getStringArray(R.array.wedding_dress_price);
        }

        @Override
        public String getProductFilterLocalFileName() {
            return LookBookConfiguration.getInstance().getBrideDressOtherFilterCategoriesFilename();
        }

        @Override
        public String getProductDesignerProfilesFileName() {
            return LookBookConfiguration.getInstance().getBrideDressDesignerProfilesFilename();
        }

        @Override
        public String getProductCountKey() {
            return "wedding_dresses_count";
        }

        @Override
        public String[] getPriceArray() {
            return LookBookApplication.getInstance().getResources().getStringArray(R.array.wedding_dress_price);
        }

        @Override
        public AbstractProductFragment getProductFragment() {
            // Each call creates a new fragment, as with the other product types.
            return new BrideDressesFragment();
        }

        @Override
        public AbstractProductFilterFragment getProductFilterFragment() {
            return new BrideDressesFilterFragment();
        }

        @Override
        public String getSourceUrl() {
            return "https://www.bridal-site.example/fashion/wedding-dresses";
        }
    }

}
