/*
 * Loads the details of a single hairstyle product. It builds a photo URL from the configured host
 * and the product's slug, then sends a GET request. On success it fills the given Product's
 * description and term map in place, parses the vendor profiles into ShopProfile objects, and
 * passes both to the listener. The listener is read only when the response arrives, and it is not
 * called if parsing throws JSONException.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider to load a product's details.
 */

public class HairstylesDetailProvider extends GenericWebServiceProvider {

    /**
     * The first %s takes the host and the second takes the product slug.
     */
    private static final String URL_REAL_WEDDING_PRODUCT_DETAIL = "https://%s/photos/%s";
    /**
     * The storefront_uri value is appended straight after the site root, so it is expected to be a
     * path beginning with a slash.
     */
    private static final String VENDOR_WEBSITE_URL_FORMAT = "https://www.weddingsite.example%s";

    private LoadProductDetailListener mLoadProductDetailListener;

    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return HairstylesDetailProvider.class;
    }

    public interface LoadProductDetailListener {
        void onLoaded(Product product, List<ShopProfile> shopProfiles);
    }

    public HairstylesDetailProvider(Context context) {
        super(context);
    }

    /**
     * The product passed in is changed in place, and that same object is handed to the listener.
     */
    public void loadProductDetail(final Product product) {
        String url = String.format(URL_REAL_WEDDING_PRODUCT_DETAIL, LookBookConfiguration.getInstance().getHairstyleListUrlHost(), product.getSlug());
        sendGetRequest(url, false,
            new OnWebServiceRespondListener() {
                @Override
                public void onSuccess(Map<String, List<String>> headers, JSONObject responseJSON) throws LookBookException {
                    Log.d("HairstylesDetailProvider.onSuccess(JSONObject)", String.format("Json: %s", responseJSON));
                    try {
                        // The description and terms are set before the listener runs. If vendor
                        // parsing then throws, the product keeps those changes but the listener is
                        // never called.
                        loadProductDetailJson(responseJSON, product);
                        List<ShopProfile> shopProfileList = loadHairstyleShopProfiles(responseJSON);
                        if (mLoadProductDetailListener != null) {
                            mLoadProductDetailListener.onLoaded(product, shopProfileList);
                        }
                    } catch (JSONException e) {}
                }
        });
    }

    /**
     * Static, so a product can be filled from any detail JSON. A missing caption sets an empty
     * description, and the terms are replaced only when a "terms" key exists.
     */
    public static void loadProductDetailJson(JSONObject jsonObject, Product product) throws JSONException {
        String description = getString(jsonObject, "caption", "");
        product.setDescription(description);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        if (jsonObject.has("terms")) {
            final JSONArray jsonArray = jsonObject.getJSONArray("terms");
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonTerm = jsonArray.getJSONObject(i);
                final String name = getString(jsonTerm, "name", "");
                String category = null;
                // A term without a taxonomy keeps a null category and is skipped by the check
                // below.
                if (jsonTerm.has("taxonomy")) {
                    JSONObject object = jsonTerm.getJSONObject("taxonomy");
                    category = getString(object, "name", "");
                }
                //skip to add un-wanted hairstyle term
                if (TextUtils.isEmpty(category) || TextUtils.isEmpty(name)) {
                    continue;
                }
                // The map is keyed by term name, so if two terms share a name, the later term's
                // category replaces the earlier one.
                arrayMap.put(name, category);
            }
            product.setTerms(arrayMap);
        }
    }

    /**
     * Each vendor entry yields one profile, read from "xo_vendor" when present and otherwise from
     * "tbl_vendor". If neither exists, this throws and ends the whole parse.
     */
    private static List<ShopProfile> loadHairstyleShopProfiles(JSONObject responseJSON) throws JSONException {
        List<ShopProfile> shopProfileList = new ArrayList<>();
        if (responseJSON.has("vendors")) {
            final JSONArray jsonArray = responseJSON.getJSONArray("vendors");
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject jsonProfile;
                if (object.has("xo_vendor")) {
                    jsonProfile = object.getJSONObject("xo_vendor");
                    shopProfileList.add(loadHairstyleShopProfile(jsonProfile));
                } else {
                    jsonProfile = object.getJSONObject("tbl_vendor");
                    shopProfileList.add(loadHairstyleShopProfile(jsonProfile));
                }
            }
        }
        return shopProfileList;
    }

    private static ShopProfile loadHairstyleShopProfile(JSONObject jsonProfile) {
        ShopProfile shopProfile = new ShopProfile();
        // The category is read from the "PHO" key and is empty when that key is absent.
        shopProfile.setCategory(getString(jsonProfile, "PHO", ""));
        shopProfile.setName(getString(jsonProfile, "name", ""));
        shopProfile.setId(getString(jsonProfile, "id", ""));

        String url = getString(jsonProfile, "storefront_uri", "");
        // An empty storefront URI stays empty instead of becoming a bare site root. A value such
        // as "/abc" becomes the root followed by "/abc".
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            url = String.format(VENDOR_WEBSITE_URL_FORMAT, url);
        }
        shopProfile.setWebsiteUrl(url);
        return shopProfile;
    }

    public void setLoadProductDetailListener(LoadProductDetailListener listener) {
        mLoadProductDetailListener = listener;
    }
}
