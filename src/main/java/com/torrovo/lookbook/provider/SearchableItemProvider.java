/*
 * Runs a keyword search against the lookbook search endpoint and turns the JSON array it returns
 * into SearchableItem objects for a listener. searchByName records the keyword, fills the URL
 * template and issues a GET through the inherited sendGetRequest. The response body is a bare
 * array, so it is wrapped in an object before the base class parses it, and onSuccess unwraps it
 * again under the same key. Each element goes through loadJSONData, and elements of unknown type
 * are dropped. The HTTP task listener is read when the request is sent, so set it before
 * searching; the search listener is read only when the response arrives.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;

import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchableItemProvider extends GenericWebServiceProvider {

    /**
     * Page size that the three-argument searchByName uses.
     */
    public static final int DEFAULT_LIMIT = 50;
    /**
     * Placeholders are filled in this order: host, API key, URL-encoded query, scope, offset and
     * limit; the scope goes in as given, without encoding.
     */
    private static final String URL_TEMPLATE =
            "https://%s/lookbook/search?apikey=%s&q=%s&scopes=%s&offset=%s&limit=%s";
    public static final String SCOPES_PRODUCT = "dress";
    /**
     * Key used both to wrap the raw array in readResponseBody and to read it back in onSuccess;
     * the two must match.
     */
    private static final String JSON_ARRAY_NAME = "searchabitems";

    private AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener;
    private OnSearchListener onSearchListener;
    /**
     * The latest query sent, set before each request; it may differ from the query whose results
     * came back last.
     */
    private String keyword = null;

    public SearchableItemProvider(Context context) {
        super(context);
    }

    public void setOnHttpRequestTaskListener(AbstractHttpRequestTask.OnHttpRequestTaskListener
            onHttpRequestTaskListener) {
        this.mOnHttpRequestTaskListener = onHttpRequestTaskListener;
    }

    @Override
    protected Class<SearchableItemProvider> getLoggerClass() {
        return SearchableItemProvider.class;
    }

    /**
     * Returns null for a type that is neither a product type nor "vendor" (any case), and id and
     * name are read only for recognized items. A missing "type", "id" or "name" throws
     * JSONException, which drops the whole response in onSuccess.
     */
    private static SearchableItem loadJSONData(JSONObject jsonObject) throws JSONException {
        SearchableItem item = null;
        String type = jsonObject.getString("type");
        ProductType productType = ProductType.getProductType(type, jsonObject);
        if (productType != null) {
            if (productType instanceof AccessoriesProductType) {
                item = loadProduct((AccessoriesProductType) productType, jsonObject);
            } else {
                item = loadProduct(productType, jsonObject);
            }
        } else if ("vendor".equalsIgnoreCase(type)) {
            item = loadShopProfile(jsonObject);
        }
        if (item != null) {
            item.setId(jsonObject.getString("id"));
            item.setName(jsonObject.getString("name"));
        }
        return item;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * For example, searchByName("lace", SCOPES_PRODUCT, 0) requests offset 0 with limit 50.
     */
    public void searchByName(final String str, String scope, int offset) {
        searchByName(str, scope, offset, DEFAULT_LIMIT);
    }

    public void searchByName(final String str, String scope, int offset, int limit) {
        try {
            keyword = str;
            // URLEncoder turns a space into '+', so "red dress" is sent as "red+dress".
            String urlString = String.format(URL_TEMPLATE, getHost(), getApiKey(),
                    URLEncoder.encode(str, "UTF-8"), scope, offset, limit);
            sendGetRequest(urlString, mOnHttpRequestTaskListener,
                    new OnWebServiceRespondListener() {
                        @Override
                        public String readResponseBody(final InputStream inputStream)
                                throws IOException, JSONException {
                            // A body such as [{...}] becomes an object holding that array under
                            // JSON_ARRAY_NAME, which the base class can then parse as a
                            // JSONObject.
                            return String.format("{\"%s\": %s }", JSON_ARRAY_NAME,
                                    super.readResponseBody(inputStream));
                        }

                        @Override
                        public void onSuccess(Map<String, List<String>> headers, JSONObject response) {
                            try {
                                // If any element fails to parse, the exception skips the listener
                                // call, so the batch is lost rather than delivered in part.
                                JSONArray searchableObjects = response.getJSONArray(JSON_ARRAY_NAME);
                                List<SearchableItem> searchableItems = new ArrayList<>();
                                for (int i = 0; i < searchableObjects.length(); i++) {
                                    SearchableItem model = SearchableItemProvider
                                            .loadJSONData(searchableObjects
                                                    .getJSONObject(i));
                                    if (model != null) {
                                        searchableItems.add(model);
                                    }
                                }

                                if (onSearchListener != null) {
                                    // The captured, unencoded str is passed so the listener can
                                    // match these results to their query even after keyword has
                                    // changed.
                                    onSearchListener.onSearch(str, searchableItems);
                                }
                            } catch (JSONException e) {
                                // no attempt to update
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // it looks strange, but this "never" occurs
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Receives the query and its parsed items; the list is empty when no element had a recognized
     * type.
     */
    public interface OnSearchListener {
        void onSearch(String condition, List<SearchableItem> searchableItems);
    }

}
