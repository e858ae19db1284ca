/*
 * Counts hairstyle photos that match the selected filter values. getProductCount turns a Bundle of
 * filter values into a comma-separated terms list and requests the photos endpoint on the
 * configured hairstyle host. It reads total_entries from the response. The count goes to the count
 * listener when one is set, or else into the application's product-count map under the product
 * type's key.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HairstyleFilterProvider extends ProductFilterProvider {

    /**
     * The first %s is the hairstyle host, the second the URL-encoded terms and the third the API
     * key. The page parameter is fixed.
     */
    private static final String URL_LOAD_HAIRSTYLE_FILTER_COUNT = "https://%s/photos?terms=%s&apikey=%s&page=10000";

    /**
     * Fallback term used when no category filter is present or no filter value applies.
     */
    private static final String TERMS_DEFAULT_ID = "94fed236-de7d-475b-b6c3-7f897c0e6497";

    public static HairstyleFilterProvider getHairstyleFilterProvider(Context context, UserProfile userProfile, ProductType productType) {
        return new HairstyleFilterProvider(context, userProfile, productType);
    }

    protected HairstyleFilterProvider(Context context, UserProfile userProfile, ProductType productType) {
        super(context, userProfile, productType);
    }

    @Override
    public void getProductCount(Bundle nameValuePairs) {

        // This default URL is used unchanged when the bundle is null or empty, or when encoding
        // fails.
        String url = String.format(URL_LOAD_HAIRSTYLE_FILTER_COUNT, LookBookConfiguration.getInstance().getHairstyleListUrlHost(), TERMS_DEFAULT_ID, getApiKey());

        if (nameValuePairs != null) {
            Set<String> keys  = nameValuePairs.keySet();
            if (keys.size() > 0) {
                StringBuilder sb = new StringBuilder();

                // A wedding category decides whether the default term leads the list. With one
                // present, the list holds only the selected values.
                boolean containCategory = (nameValuePairs.getString("Wedding CategoriesId") != null);

                // without a category filter, fall back to the default terms id
                if( !containCategory ) {
                    sb.append(TERMS_DEFAULT_ID);
                }

                // Every value except the "all" label is added with a leading comma. For example,
                // {a:"x", b:All} without a category gives "DEFAULT,x". {Wedding CategoriesId:"c",
                // a:"x"} gives ",c,x", which becomes "c,x" below. Order follows the bundle's key
                // set.
                for (String categoryKey : nameValuePairs.keySet()) {
                    String val = nameValuePairs.getString(categoryKey);
                    if (!FilterCategory.FilterOption.OptionAll.getLabel().equalsIgnoreCase(val)) {
                        sb.append(",").append(nameValuePairs.getString(categoryKey));
                    }
                }

                // The leading comma is removed only when no default term comes first. If every
                // value was "all", the empty list falls back to the default term.
                if (containCategory && sb.length() > 0) sb.deleteCharAt(0);
                if (sb.length() == 0) sb.append(TERMS_DEFAULT_ID);

                try {
                    // Encoding turns each comma into %2C, so "c,x" is sent as "c%2Cx".
                    url = String.format(URL_LOAD_HAIRSTYLE_FILTER_COUNT, LookBookConfiguration.getInstance().getHairstyleListUrlHost(), URLEncoder.encode(sb.toString(), "UTF-8"), getApiKey());
                } catch (UnsupportedEncodingException ignored) {

                }
            }
        }

        sendGetRequest(url, new GenericWebServiceProvider.OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) {
                try {
                    // A response without total_entries yields 0.
                    int count = loadHairCountJSONData(data);
                    Log.d("DressFilterProvider.onSuccess(JSONObject)", String.format("Count: %d", count));
                    if (getOnProductCountListener() != null)
                        getOnProductCountListener().onProductCountReady(count);
                    else
                        LookBookApplication.getInstance().setMapProductCount(getProductType().getProductCountKey(), count);
                }
                catch (JSONException e) {
                }
            }

            // Errors are only logged, so neither the listener nor the count map is updated.
            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {
                Log.d("DressFilterProvider.onSuccess(JSONObject)", String.format("Count: %d", 0));
            }
        });
    }

    private static int loadHairCountJSONData(JSONObject data) throws JSONException {
        return data.optInt("total_entries");
    }
}
