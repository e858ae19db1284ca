/*
 * Configures the tuxedo product kind: its request URLs, JSON keys, filter files, category id,
 * presenter and fragments. Unlike the ring kinds, it puts the request type into the URL path
 * rather than a scopes parameter, and it registers itself with ProductType under its code. It
 * returns null for price tags, price array, source URL and default link.
 */
package com.torrovo.lookbook.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.AbstractProductFilterFragment;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.TuxedosFilterFragment;
import com.torrovo.lookbook.fragment.TuxedosFragment;
import com.torrovo.lookbook.presenter.ProductPresenter;
import com.torrovo.lookbook.presenter.TuxedosProductPresenter;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

/**
 * This is the product for Tuxedos.
 */

public class TuxedosProductType extends ProductType {

    /**
     * Placeholders run host, request type, apikey; offset and limit are fixed at zero, and
     * getBaseRequestUrl returns the string unformatted.
     */
    private static final String URL_TEMPLATE_TUXEDOS_BASE = "https://%s/lookbook/%s?apikey=%s&offset=0&limit=0&userGenerated=0";
    private static final String URL_TEMPLATE_TUXEDOS_REQUEST = "https://%s/lookbook/%s?apikey=%s&offset=%d&limit=%d&userGenerated=0";
    private static final String EVENT_TRACK_MAP_KEY = "productType";

    /**
     * Protected, so instances come only from this class, a subclass or the same package. Arguments
     * follow ProductType order: tuxedos is the request type used as the URL path segment, the
     * collection type is empty and the filter type is all.
     */
    protected TuxedosProductType() {
        super("tuxedos",
                "",
                "tuxedos",
                "tuxedos",
                "Tuxedos",
                "tuxedos",
                "all",
                "tuxedos",
                "tuxedo");
        // Registered under the code tuxedo, although ProductType received tuxedos as the product
        // type.
        addProductTypeMapping(getCode(), this);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public final String getRequestUrl(String host, String apiKey, String requestType,
                                      int offset, int limit) {
        return String.format(URL_TEMPLATE_TUXEDOS_REQUEST,
                host, getRequestType(), apiKey, offset, limit);
    }

    @Override
    public String getFilterResultName(Context context) {
        // Reuses the accessories caption resource.
        return context.getResources().getString(R.string.label_caption_filtered_to_accessories);
    }

    @Override
    public final String getBaseRequestUrl() {
        return URL_TEMPLATE_TUXEDOS_BASE;
    }

    @Override
    public final String getCode() {
        return "tuxedo";
    }

    @Override
    public final String getProductDetailType() {
        return "Tuxedos Detail";
    }

    @Override
    public final String getProductListType() {
        return "Tuxedos List";
    }

    @Override
    public int getVisibility() {
        return View.VISIBLE;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    @Override
    public String getTypeEventTrackMapKey() {
        return EVENT_TRACK_MAP_KEY;
    }

    @Override
    public String getRequestProductJSONKeyName() {
        return "tuxedos";
    }

    @Override
    public String getProductTypeKeyName() {
        return "tuxedosType";
    }

    @Override
    public String getFilterDefaultTitle() {
        return "3000+ Tuxedos";
    }

    @Override
    public String getProductFilterLocalFileName() {
        return LookBookConfiguration.getInstance().getTuxedosOtherFilterCategoriesFilename();
    }

    @Override
    public String getProductDesignerProfilesFileName() {
        return LookBookConfiguration.getInstance().getTuxedosDesignerProfilesFilename();
    }

    @Override
    public String[] getPriceTags(Context context) {
        return null;
    }

    @Override
    public ProductPresenter getProductPresenter() {
        // Returns the shared presenter instance, whereas the fragment getters below create a new
        // fragment on each call.
        return TuxedosProductPresenter.getInstance();
    }

    @Override
    public String getProductCountKey() {
        return "tuxedos_count";
    }

    @Override
    public String getCategoriesFilterUrl() {
        return ProductFilterCategoryProvider.URL_TEMPLATE_TUXEDOS_OTHER_FILTER_CATEGORIES;
    }

    @Override
    public String[] getPriceArray() {
        return null;
    }

    @Override
    public AbstractProductFragment getProductFragment() {
        return new TuxedosFragment();
    }

    @Override
    public AbstractProductFilterFragment getProductFilterFragment() {
        return new TuxedosFilterFragment();
    }

    @Override
    public String getCategoriesId() {
        return "24";
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    @Override
    public String getDefaultLink() {
        return null;
    }

}
