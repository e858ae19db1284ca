/*
 * Fetches the total product count for one product type from the server. getProductCount fills the
 * product type's base URL template with the host, the count filter type and the API key. It
 * appends each filter pair from an optional Bundle and sends a GET request. On success it reads
 * "totalCount" from the reply. A registered OnProductCountListener gets that value; without one,
 * the value is stored in the application under the product type's count key.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Helper class responsible to retrieve product count from server</p>
 */
public class ProductFilterProvider extends GenericWebServiceProvider {
    /**
     * Receives the parsed total count on success; it is never called on error or on a parse
     * failure.
     */
    public interface OnProductCountListener {
        void onProductCountReady(int totalCount);
    }

    // Owner object responsible to provider product type, name, etc
    private ProductType mProductType;

    // Listener will be fired when data is returned from server
    private OnProductCountListener mOnProductCountListener;

    /**
     * Throws JSONException when "totalCount" is missing or not an integer; the success handler
     * catches it and then neither notifies the listener nor stores a count.
     */
    private static int loadJSONData(JSONObject jsonData) throws JSONException {
        return jsonData.getInt("totalCount");
    }

    /**
     * Static factory that simply calls the protected constructor, so subclasses can still be built
     * directly.
     */
    public static ProductFilterProvider getProductFilterProvider(Context context,
                                                                 UserProfile userProfile,
                                                                 ProductType productType) {
        return new ProductFilterProvider(context, userProfile, productType);
    }

    protected ProductFilterProvider(Context context,
                                    UserProfile userProfile,
                                    ProductType productType) {
        super(context, userProfile);
        mProductType = productType;
    }

    @Override
    protected Class<ProductFilterProvider> getLoggerClass() {
        return ProductFilterProvider.class;
    }

    public void setOnProductCountListener(OnProductCountListener listener) {
        mOnProductCountListener = listener;
    }

    public OnProductCountListener getOnProductCountListener() {
        return mOnProductCountListener;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    /*-----------------------------------------------------------------------------------------------
	 * Public methods
	 *-----------------------------------------------------------------------------------------------*/
    public void getProductCount() {
        getProductCount(null);
    }

    public void getProductCount(Bundle filters) {
        // The three format arguments are substituted in order into the product type's template:
        // host, then the filter type used for counting, then the API key.
        StringBuilder url = new StringBuilder(String.format(mProductType.getBaseRequestUrl(),
                getHost(), mProductType.getFilterType4Count(), getApiKey()));
        if (filters != null) {
            Set<String> keys = filters.keySet();
            // The check counts keys, not kept entries, so "&" plus the joined list is appended
            // whenever the bundle has keys, even if every value is skipped below.
            if (keys.size() > 0) {
                List<String> parameterkeyValues = new ArrayList<String>();
                for (String key : filters.keySet()) {
                    // Values are read with getString; an entry equal to the "All" option label
                    // (compared ignoring case) is left out of the query.
                    if (!FilterCategory.FilterOption.OptionAll.getLabel().equalsIgnoreCase(filters.getString(key))) {
                        // Each kept filter becomes "key=value" with the value inserted as given,
                        // e.g. color=red.
                        parameterkeyValues.add(String.format("%s=%s", key, filters.getString(key)));
                    }
                }
                url.append("&").append(TextUtils.join("&", parameterkeyValues));
            }
        }

        sendGetRequest(url.toString(), new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) {
                try {
                    int count = loadJSONData(data);

                    Log.d("DressFilterProvider.onSuccess(JSONObject)", String.format("Count: %d", count));

                    // A set listener takes precedence; otherwise the count is cached
                    // application-wide under getProductCountKey for later readers.
                    if (mOnProductCountListener != null) {
                        mOnProductCountListener.onProductCountReady(count);
                    } else {
                        LookBookApplication.getInstance().setMapProductCount(mProductType.getProductCountKey(), count);
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int state) {
                // The error path only logs a zero count; the listener and the cached map stay
                // untouched.
                Log.d("DressFilterProvider.onSuccess(JSONObject)", String.format("Count: %d", 0));
            }
        });
    }
}
