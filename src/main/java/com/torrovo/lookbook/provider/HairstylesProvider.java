/*
 * Builds the request URLs for paged hairstyle product lists and turns photo JSON into Product
 * objects. Page numbers are 1-based and come from dividing the start position by the batch size.
 * The terms parameter is either the default term id followed by the filter values, or only the
 * filter values when a "Wedding CategoriesId" filter is present. loadHairstyleProduct chooses one
 * of two image size suffixes from the display area.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.os.Bundle;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.widget.ProductListAdapter;

import org.json.JSONObject;

public class HairstylesProvider extends ProductProvider {

    private static final String HAIRSTYLE_FULL_PATH_FORMAT = "https://www.weddingsite.example/real-weddings/%s";
    private static final String LOW_IMAGE_URL_FORMAT = "~sc_520.746";
    private static final String HIGH_IMAGE_URL_FORMAT = "~sc_550.788";
    /**
     * 640 × 960 = 614,400 pixels, compared with the display width times its height.
     */
    private static final long DEFAULT_SIZE = 640 * 960;
    private static final String TERMS_DEFAULT = "94fed236-de7d-475b-b6c3-7f897c0e6497";
    /**
     * The placeholders are, in order: host, terms list, API key and 1-based page number.
     */
    private static final String URL_HAIRSTYLE = "https://%s/photos?terms=%s&apikey=%s&page=%d";

    public static HairstylesProvider getHairstylesProvider(Context context, UserProfile loginUser, ProductListAdapter productListAdapter, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, ProductType productType) {
        return new HairstylesProvider(context, loginUser, productListAdapter, onHttpRequestTaskListener, productType);
    }

    protected HairstylesProvider(Context context, UserProfile loginUser, ProductListAdapter productListAdapter, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener, ProductType productType) {
        super(context, loginUser, productListAdapter, onHttpRequestTaskListener, productType);
    }

    @Override
    protected String getProductUrl(int startPosition, int limit) {
        // Integer division sends every start position below the batch size to page 1, and a start
        // position equal to the batch size to page 2.
        return String.format(URL_HAIRSTYLE, LookBookConfiguration.getInstance().getHairstyleListUrlHost(), TERMS_DEFAULT, getApiKey(), (startPosition / LOAD_COUNT_AT_ONE_TIME) + 1);
    }

    public static Product loadHairstyleProduct(ProductType productType, JSONObject jsonData) {
        Product product = new Product();
        // The passed type goes to setProductTypes, while setProductType always gets the Hairstyles
        // value, whatever type is passed.
        product.setProductTypes(productType);
        product.setProductType(ProductType.Hairstyles.getProductType());
        product.setId(getString(jsonData, "id", ""));
        product.setName(getString(jsonData, "title", ""));
        product.setSlug(jsonData.optString("url_slug"));
        product.setFullPath(String.format(HAIRSTYLE_FULL_PATH_FORMAT, jsonData.optString("url_slug")));
        StringBuilder builder = new StringBuilder();
        // The image_url value gets an "http:" prefix, so it forms a full URL only if it starts
        // with "//".
        builder.append("http:").append(getString(jsonData, "image_url", ""));
        // A 720×1280 display (921,600 pixels) gets the high suffix; a 480×800 display (384,000
        // pixels) gets the low one.
        if (LookBookApplication.getInstance().getDisplayWidth() * LookBookApplication.getInstance().getDisplayHeight() >= DEFAULT_SIZE)
            builder.append(HIGH_IMAGE_URL_FORMAT);
        else
            builder.append(LOW_IMAGE_URL_FORMAT);
        product.setImageUrls(new String[]{builder.toString()});
        return product;
    }

    @Override
    public String formatFilterQueryString(Bundle filterBundle) {
        if (filterBundle == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Every value gets a leading comma, so values "x" and "y" give ",x,y", in whatever order
        // the Bundle returns its keys.
        for (String key : filterBundle.keySet()) {
            builder.append(",").append(filterBundle.get(key));
        }
        // With a wedding category id present, the leading comma is dropped and the string is the
        // whole terms list. Otherwise the comma stays, so the string can follow TERMS_DEFAULT.
        if (filterBundle.getString("Wedding CategoriesId") != null) {
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    @Override
    protected String formatUrl(int startPosition, String price, Bundle filterBundle) {
        int page = (startPosition / LOAD_COUNT_AT_ONE_TIME) + 1;
        String url;
        // filterBundle is dereferenced here, so it must be non-null.
        if (filterBundle.getString("Wedding CategoriesId") != null) {
            url = String.format(URL_HAIRSTYLE, LookBookConfiguration.getInstance().getHairstyleListUrlHost(), formatFilterQueryString(filterBundle), getApiKey(), page);
        } else {
            // Filter values "x" and "y" give TERMS_DEFAULT followed by ",x,y".
            url = String.format(URL_HAIRSTYLE, LookBookConfiguration.getInstance().getHairstyleListUrlHost(), TERMS_DEFAULT + formatFilterQueryString(filterBundle), getApiKey(), page);
        }
        return url;
    }
}
