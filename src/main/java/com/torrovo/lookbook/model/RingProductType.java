/*
 * Defines the shared request and display settings for ring products, plus two concrete ring kinds:
 * engagement and wedding. The abstract base fixes the ring endpoint, JSON keys, code and category
 * id. Each subclass passes nine identifying strings to ProductType and supplies its own filter
 * files, captions, count key and fragments. Each instance registers itself with ProductType when
 * constructed. Both kinds build request URLs from one template and are told apart only by their
 * request type, which is sent as the scopes parameter.
 */
package com.torrovo.lookbook.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.EngagementRingFilterFragment;
import com.torrovo.lookbook.fragment.EngagementRingFragment;
import com.torrovo.lookbook.fragment.WeddingRingFilterFragment;
import com.torrovo.lookbook.fragment.WeddingRingFragment;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

public abstract class RingProductType extends ProductType {

    /**
     * getBaseRequestUrl returns this template unformatted. Its placeholders run host, scopes,
     * apikey, which is a different order from the request template, so whoever fills it must
     * follow this order. Offset and limit are fixed at zero.
     */
    private static final String URL_TEMPLATE_RING_BASE = "https://%s/lookbook/rings?scopes=%s&apikey=%s&offset=0&limit=0&userGenerated=0";
    private static final String URL_TEMPLATE_RING_REQUEST = "https://%s/lookbook/rings?apikey=%s&offset=%d&limit=%d&userGenerated=0&scopes=%s";

    public RingProductType(String requestType, String collectionType, String eventTrackType,
                           String filterDesignerType, String eventCategoryType, String productType,
                           String filterType, String filterType4Count, String shareName) {
        super(requestType, collectionType, eventTrackType, filterDesignerType,
                eventCategoryType, productType, filterType, filterType4Count, shareName);
        // The key is the product type string, such as EngagementRing, rather than the code,
        // because getCode returns ring for both subclasses.
        addProductTypeMapping(getProductType(), this);
    }

    @Override
    public String getBaseType() {
        return "ring";
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final String getRequestUrl(String host, String apiKey, String requestType,
                                      int offset, int limit) {
        return String.format(URL_TEMPLATE_RING_REQUEST,
                host, apiKey, offset, limit, getRequestType());
    }

    @Override
    public final String getBaseRequestUrl() {
        return URL_TEMPLATE_RING_BASE;
    }

    @Override
    public final String getCode() {
        return "ring";
    }

    @Override
    public final String getProductDetailType() {
        return "Ring Detail";
    }

    @Override
    public final String getProductListType() {
        return "Ring List";
    }

    @Override
    public String getRequestProductJSONKeyName() {
        return "rings";
    }

    @Override
    public String getProductTypeKeyName() {
        return "ringType";
    }

    @Override
    public String getFilterDefaultTitle() {
        return "2000+ Rings";
    }

    @Override
    public String getCategoriesFilterUrl() {
        return ProductFilterCategoryProvider.URL_TEMPLATE_RING_OTHER_FILTER_CATEGORIES;
    }

    @Override
    public String getCategoriesId() {
        // Neither ring subclass overrides this, so both kinds send the same category id.
        return "21";
    }

    @Override
    public String getDefaultLink() {
        return "https://wedding.bridal-site.example/wedding-rings.aspx";
    }

    /**
     * Engagement Ring
     */
    public static class EngagementRingProductType extends RingProductType {

        public EngagementRingProductType() {
            // Arguments follow the ProductType constructor order. The first, engagement_ring,
            // becomes the scopes value in request URLs. The sixth, EngagementRing, is the key this
            // instance is registered under.
            super("engagement_ring",
                    "Engagement Rings",
                    "engagement ring",
                    "engagement_ring",
                    "Engagement Rings",
                    "EngagementRing",
                    "engagement_rings",
                    "engagement_ring",
                    "engagement ring");
        }

        @Override
        public String getFilterResultName(Context context) {
            return context.getResources().getString(R.string.label_caption_filtered_to_engagement_ring_dresses);
        }

        @Override
        public String[] getPriceTags(Context context) {
            // Reads the same wedding_ring_price array as the wedding kind, through the caller's
            // Context; getPriceArray reads it through the application's resources instead.
            return context.getResources().getStringArray(R.array.wedding_ring_price);
        }

        @Override
        public String getProductFilterLocalFileName() {
            return LookBookConfiguration.getInstance().getEngagementRingOtherFilterCategoriesFilename();
        }

        @Override
        public String getProductDesignerProfilesFileName() {
            return LookBookConfiguration.getInstance().getEngagementRingDesignerProfilesFilename();
        }

        @Override
        public int getProductDetailViewPageHeight() {
            // Both ring kinds reuse the accessories heights held by the application object.
            return LookBookApplication.getInstance().getAccessoriesAnimationTopInfoHeight();
        }

        @Override
        public int getProductViewPageHeight() {
            return LookBookApplication.getInstance().getAccessoriesProductViewPageHeight();
        }

        @Override
        public String getProductCountKey() {
            return "engagement_ring_count";
        }

        @Override
        public String[] getPriceArray() {
            return LookBookApplication.getInstance().getResources().getStringArray(R.array.wedding_ring_price);
        }

        @Override
        public AbstractProductFragment getProductFragment() {
            // Each call returns a new fragment, so a caller that needs the same instance again
            // must keep the one it got.
            return new EngagementRingFragment();
        }

        @Override
        public AbstractProductFilterFragment getProductFilterFragment() {
            return new EngagementRingFilterFragment();
        }

        @Override
        public String getSourceUrl() {
            return "https://www.bridal-site.example/fashion/engagement-rings";
        }
    }

    /**
     * Wedding Ring
     */
    public static class WeddingRingProductType extends RingProductType {

        public WeddingRingProductType() {
            // Same argument order as the engagement kind: wedding_ring is sent as scopes and
            // WeddingRing is the registration key.
            super("wedding_ring",
                    "Wedding Rings",
                    "wedding ring",
                    "wedding_ring",
                    "Wedding Rings",
                    "WeddingRing",
                    "wedding_rings",
                    "wedding_ring",
                    "wedding ring");
        }

        @Override
        public String getFilterResultName(Context context) {
            return context.getResources().getString(R.string.label_caption_filtered_to_wedding_ring_dresses);
        }

        @Override
        public String[] getPriceTags(Context context) {
            return context.getResources().getStringArray(R.array.wedding_ring_price);
        }

        @Override
        public String getProductFilterLocalFileName() {
            return LookBookConfiguration.getInstance().getWeddingRingOtherFilterCategoriesFilename();
        }

        @Override
        public String getProductDesignerProfilesFileName() {
            return LookBookConfiguration.getInstance().getWeddingRingDesignerProfilesFilename();
        }

        @Override
        public int getProductDetailViewPageHeight() {
            return LookBookApplication.getInstance().getAccessoriesAnimationTopInfoHeight();
        }

        @Override
        public int getProductViewPageHeight() {
            return LookBookApplication.getInstance().getAccessoriesProductViewPageHeight();
        }

        @Override
        public String getProductCountKey() {
            // The plural rings here differs from the engagement kind's engagement_ring_count.
            return "wedding_rings_count";
        }

        @Override
        public String[] getPriceArray() {
            return LookBookApplication.getInstance().getResources().getStringArray(R.array.wedding_ring_price);
        }

        @Override
        public AbstractProductFragment getProductFragment() {
            // As in the engagement kind, each call creates a fresh fragment.
            return new WeddingRingFragment();
        }

        @Override
        public AbstractProductFilterFragment getProductFilterFragment() {
            return new WeddingRingFilterFragment();
        }

        @Override
        public String getSourceUrl() {
            return "https://www.bridal-site.example/fashion/wedding-rings";
        }
    }
}
