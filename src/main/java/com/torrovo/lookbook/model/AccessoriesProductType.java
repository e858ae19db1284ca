/*
 * Describes the accessories product category to the shared ProductType machinery. It supplies the
 * request URL templates, JSON key names, resource-backed strings, configuration file names,
 * presenter and fragments for that category. The constructor registers this instance under its
 * code and under the new-API type name, so a lookup by either key returns this object. Unlike the
 * dress types, accessories offer no price tags or price array. Price filter values arrive
 * URL-encoded and are decoded before use.
 */
package com.torrovo.lookbook.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.AccessoriesFilterFragment;
import com.torrovo.lookbook.fragment.AccessoriesFragment;
import com.torrovo.lookbook.presenter.AccessoriesProductPresenter;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AccessoriesProductType extends ProductType {

    private static final String NEW_API_TYPE = "accessories";
    /**
     * Has three %s slots (host, path segment, apikey), and offset and limit are fixed at 0;
     * getBaseRequestUrl returns it unformatted, so the caller fills the slots.
     */
    private static final String URL_TEMPLATE_ACCESSORIES_BASE = "https://%s/lookbook/%s?apikey=%s&offset=0&limit=0&userGenerated=0";
    private static final String URL_TEMPLATE_ACCESSORIES_REQUEST = "https://%s/lookbook/%s?apikey=%s&offset=%d&limit=%d&userGenerated=0";
    private static final String EVENT_TRACK_MAP_KEY = "productType";

    protected AccessoriesProductType() {
        // The nine strings go to ProductType in its parameter order; registration below must come
        // after this call, since it reads state the superclass may depend on.
        super("accessories", "", "accessory", "accessory", "Accessories", "accessories", "all", "accessories", "accessory");

        // getCode() returns a constant, so calling it while the constructor is still running gives
        // the same key "accessory" that later lookups use.
        addProductTypeMapping(getCode(), this);
        // A second registration under "accessories" lets the new-API type name resolve to the same
        // instance as the old code.
        addProductTypeMappingForNewAPI(NEW_API_TYPE, this);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final String getRequestUrl(String host, String apiKey, String requestType, int offset, int limit) {
        // Arguments fill the template slots in order: host, path segment, apikey, offset, limit.
        // For example, offset 40 and limit 20 give "offset=40&limit=20".
        return String.format(URL_TEMPLATE_ACCESSORIES_REQUEST, host, getRequestType(), apiKey, offset, limit);
    }

    @Override
    public String getFilterResultName(Context context) {
        return context.getResources().getString(R.string.label_caption_filtered_to_accessories);
    }

    @Override
    public final String getBaseRequestUrl() {
        return URL_TEMPLATE_ACCESSORIES_BASE;
    }

    @Override
    public final String getCode() {
        return "accessory";
    }

    @Override
    public final String getProductDetailType() {
        return "Accessories Detail";
    }

    @Override
    public final String getProductListType() {
        return "Accessories List";
    }

    @Override
    public int getVisibility() {
        // Returning View.GONE hides whatever view the caller applies this to, and that view takes
        // no layout space for accessories.
        return View.GONE;
    }

    @Override
    public boolean isBoolean() {
        return false;
    }

    @Override
    public String getTypeEventTrackMapKey() {
        return EVENT_TRACK_MAP_KEY;
    }

    @Override
    public String getPriceStringFormat() {
        // Reads from the application-wide resources rather than a passed Context, so
        // LookBookApplication must already be initialised.
        return LookBookApplication.getInstance().getResources().getString(R.string.accessories_price_format);
    }

    @Override
    public String getPriceTitleStringFormat() {
        return LookBookApplication.getInstance().getResources().getString(R.string.accessories_price_format_msrp);
    }

    @Override
    public int getProductDetailViewPageHeight() {
        // Both page heights come from LookBookApplication, which keeps the measured accessory
        // sizes; this type only picks the accessory variant.
        return LookBookApplication.getInstance().getAccessoriesAnimationTopInfoHeight();
    }

    @Override
    public int getProductViewPageHeight() {
        return LookBookApplication.getInstance().getAccessoriesProductViewPageHeight();
    }

    public String getRequestProductJSONKeyName() {
        return "accessories";
    }

    public String getProductTypeKeyName() {
        return "accessoryType";
    }

    public String getFilterDefaultTitle() {
        return "3000+ Accessories";
    }

    public String getProductFilterLocalFileName() {
        return LookBookConfiguration.getInstance().getAccessoriesOtherFilterCategoriesFilename();
    }

    @Override
    public String getProductDesignerProfilesFileName() {
        return LookBookConfiguration.getInstance().getAccessoriesDesignerProfilesFilename();
    }

    @Override
    public String[] getPriceTags(Context context) {
        // Returns null rather than an empty array, so callers must check for null before iterating
        // accessory price tags.
        return null;
    }

    @Override
    public ProductPresenter getProductPresenter() {
        return AccessoriesProductPresenter.getInstance();
    }

    @Override
    public String getProductCountKey() {
        return "accessoried_count";
    }

    @Override
    public String getCategoriesFilterUrl() {
        return ProductFilterCategoryProvider.URL_TEMPLATE_ACCESSORIES_OTHER_FILTER_CATEGORIES;
    }

    @Override
    public String[] getPriceArray() {
        // Null here too: accessories define no price array, unlike each dress type.
        return null;
    }

    @Override
    public String getProductFilterTypeValueDecodeString(final FilterCategory filterCategory, String value) {
        // Decoding applies only when the category label is "price", compared case-insensitively
        // through toLowerCase. Values that are empty or null come back unchanged. For example,
        // "%24100-%24200" decodes to "$100-$200", and any "+" becomes a space.
        if (filterCategory.getLabel().toLowerCase().equals("price") && !TextUtils.isEmpty(value)) {
            try {
                // UTF-8 is always supported by the JVM, so the catch never runs in practice; if it
                // did, the undecoded value would be returned.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                //should not happen
            }
        }
        return value;
    }

    @Override
    public AbstractProductFragment getProductFragment() {
        // Each call builds a new fragment instance, so callers own what they get and nothing is
        // shared between screens.
        return new AccessoriesFragment();
    }

    @Override
    public AbstractProductFilterFragment getProductFilterFragment() {
        return new AccessoriesFilterFragment();
    }

    @Override
    public String getCategoriesId() {
        return "1";
    }

    @Override
    public String getSourceUrl() {
        return "https://www.bridal-site.example/fashion/wedding-accessories";
    }

    @Override
    public String getDefaultLink() {
        return "https://wedding.bridal-site.example/wedding-accessories.aspx";
    }
}
