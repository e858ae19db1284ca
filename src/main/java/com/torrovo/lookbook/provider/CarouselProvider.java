/*
 * Loads a carousel's top-pick products from the lookbook web service and serves them by position
 * through ProductCursor. Separately, it loads the advertiser dictionary into the application. The
 * protected constructor captures the product type, scope name, carousel and request listener, and
 * reads the advertiser configuration for the carousel category from LookBookApplication.
 * loadAdDictionary stores these configurations, and getProductUrl takes the parent company id from
 * the one read here. getProducts builds the URL, appends any filters and sends a GET request. On
 * success it appends the parsed products to mProducts and marks the carousel data as ready.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.ProductNotFoundException;
import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.AdvertiserConfiguration;
import com.torrovo.lookbook.model.Carousel;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.UiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarouselProvider extends GenericWebServiceProvider implements ProductCursor {
    /**
     * Limit passed on by the one-argument getProducts.
     */
    public static final int DEFAULT_LIMIT = 50;

    /**
     * Category keys looked up in the advertiser dictionary. Each one found becomes a map entry
     * under the same string.
     */
    public static final String[] keys = new String[]{"Bridesmaid Dresses",
            "Engagement Rings",
            "Flower Girl Dresses",
            "Mother of the Bride Dresses",
            "Wedding Dresses",
            "Wedding Rings",
            "Tuxedos",
            "Accessories"};
    /**
     * JSON field names read inside each category object of the advertiser dictionary.
     */
    public static final String PARENTCOMPANYIDS = "parentCompanyIds";
    public static final String STARTAFTER = "startsAfter";
    public static final String REPEATS = "repeats";

    /**
     * Filled in order with the host, parent company id, API key and the filter categories name as
     * the scopes value.
     */
    private static final String URL_TEMPLATE = "https://%s/lookbook/parent_companies/%s/products?top_pick=true&apikey=%s&scopes=%s";
    private static final String ADVERTISER_URL_TEMPLATE = "https://%s/lookbook/advertiser_dictionary?apikey=%s";

    private AdvertiserConfiguration mAdvertiserConfiguration;


    /**
     * Sent as the scopes query parameter of the product URL.
     */
    private String mFilterCategoiesName;

    private ProductType mProductType;

    /**
     * Grows with each successful response; nothing in this class removes entries.
     */
    private List<Product> mProducts;

    private AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener;

    private Carousel mCarousel;
    private Bundle mFilterQueryString;

    /**
     * Static factory that only reorders its arguments for the protected constructor.
     */
    public static CarouselProvider getCarouselListProvider(Context context, Carousel carousel, AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener, String carouselCategoiesName, String filterCategoiesName, ProductType productType) {
        return new CarouselProvider(context, mOnHttpRequestTaskListener, carousel, carouselCategoiesName, filterCategoiesName, productType);
    }

    public CarouselProvider(Context context) {
        super(context);
    }

    public CarouselProvider() {
        super();
    }

    @Override
    protected Class<CarouselProvider> getLoggerClass() {
        return CarouselProvider.class;
    }

    @Override
    public void setFilterQueryString(Bundle filterQueryString) {
        this.mFilterQueryString = filterQueryString;
    }

    @Override
    public Bundle getFilterQueryString() {
        return mFilterQueryString;
    }

    /**
     * Example: a Bundle holding color=red and size=8 gives "color=red&size=8", in keySet order. A
     * null or empty Bundle gives null, and a null value is printed as the text null.
     */
    @Override
    public String formatFilterQueryString(Bundle selectedFilters) {
        String filterQueryString = null;

        List<String> parameters = new ArrayList<String>();
        if (selectedFilters != null) {

            for (String key : selectedFilters.keySet()) {
                parameters.add(String.format("%s=%s", key, selectedFilters.get(key)));
            }

            if (parameters != null && parameters.size() > 0) {
                filterQueryString = TextUtils.join("&", parameters);
            }
        }
        return filterQueryString;
    }

    protected CarouselProvider(Context context, AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener, Carousel carousel, String carouselCategoiesName, String filterCategoiesName, ProductType productType) {
        super(context);
        this.mProductType = productType;
        this.mFilterCategoiesName = filterCategoiesName;

        mProducts = new ArrayList<Product>();

        this.mOnHttpRequestTaskListener = mOnHttpRequestTaskListener;

        this.mCarousel = carousel;


        // Looks up the advertiser configuration by carousel category name. getProductUrl later
        // reads its parent company id.
        mAdvertiserConfiguration = (LookBookApplication.getInstance().getAdvertiserConfiguration(carouselCategoiesName));
    }


    @Override
    public int getCount() {
        return mProducts.size();
    }

    @Override
    public Product getProduct(int position) throws ProductNotFoundException {

        try {
            if (position >= mProducts.size()) {
                position = mProducts.size() - 1;
            }
            if (position < 0) {
                position = 0;
            }
            return mProducts.get(position);
        } catch (IndexOutOfBoundsException e) {
            throw new ProductNotFoundException();
        }

    }

    @Override
    public void getProducts(int offset) {
        getProducts(offset, DEFAULT_LIMIT);
    }

    @Override
    public void setListener(ProductListAdapter.OnProductViewListener mOnProductViewListener, UiThread mUiThread) {

    }

    @Override
    public boolean timeToNotifyDataSetChanged() {
        return false;
    }

    /**
     * Builds the top-pick URL from the host, the advertiser's parent company id, the API key and
     * the scopes name.
     */
    protected String getProductUrl(int offset, int limit) {
        String parentCompanyId = mAdvertiserConfiguration.getParentCompanyId();
        return String.format(URL_TEMPLATE, getHost(), parentCompanyId, getApiKey(), mFilterCategoiesName);
    }

    private void getProducts(int offset, int limit) {
        String url = getProductUrl(offset, limit);
        // Filters are joined after the existing query with &, for example
        // "...&scopes=<name>&color=red".
        if (mFilterQueryString != null && !mFilterQueryString.isEmpty()){
            url = String.format("%s&%s",url,formatFilterQueryString(mFilterQueryString));
        }
        sendGetRequest(url,  mOnHttpRequestTaskListener,new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject data) {
                JSONArray productObjects = null;
                try {
                    // The array is taken from the first key found, checked in the order dresses,
                    // rings, products.
                    if (data.has("dresses")) {
                        productObjects = data.getJSONArray("dresses");
                    } else if (data.has("rings")) {
                        productObjects = data.getJSONArray("rings");
                    } else if (data.has("products")) {
                        productObjects = data.getJSONArray("products");
                    }
                    int lengthProductObjects = productObjects.length();

                    for (int i = 0; i < lengthProductObjects; i++) {
                        Product product;
                            // Items with a non-empty accessoryType are parsed with mProductType
                            // cast to AccessoriesProductType. All other items use it as is.
                            if (!TextUtils.isEmpty(productObjects.getJSONObject(i).optString("accessoryType"))) {
                                product = loadProduct((AccessoriesProductType) mProductType, productObjects.getJSONObject(i));
                            } else {
                                product = loadProduct(mProductType, productObjects.getJSONObject(i));
                            }
                        // Null results from loadProduct are skipped, not added.
                        if(product !=null) {
                            mProducts.add(product);
                        }
                    }

                    // This is reached only after the whole array parses. A JSONException midway
                    // keeps the products already added but leaves the data not marked ready.
                    mCarousel.setDataReady(true);

                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {

            }
        });
    }

    /**
     * Fetches the advertiser dictionary and hands a category-to-configuration map to
     * LookBookApplication.setAdvertiserConfiguration.
     */
    public void loadAdDictionary() {
        String url = String.format(ADVERTISER_URL_TEMPLATE,getHost(),getApiKey());
        sendGetRequest(url, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject jsonData) {
                try {
                    HashMap<String, AdvertiserConfiguration> advertiserMap = new HashMap<>();
                    // The map is completed before it is handed over, so a JSONException from any
                    // category drops the whole update.
                    for (int index = 0; index < keys.length; index ++){
                        String key = keys[index];
                        AdvertiserConfiguration advertiserConfiguration = loadJSONData(jsonData, key);
                        if (advertiserConfiguration != null){
                            advertiserMap.put(key, advertiserConfiguration);
                        }
                    }
                    LookBookApplication.getInstance().setAdvertiserConfiguration(advertiserMap);

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailed(String responseBody, String errorMessage, Exception e) {

            }

            @Override
            public void onError(Map<String, List<String>> headers, JSONObject errors, int statusCode) {

            }
        });
    }

    /**
     * Builds one category's configuration: its name, the parent company ids when a non-empty array
     * is present, and repeats and startsAfter. optInt gives 0 for repeats or startsAfter when the
     * field is missing.
     */
    private AdvertiserConfiguration loadJSONData(JSONObject json,String key) throws JSONException {
            AdvertiserConfiguration advertiserConfiguration = new AdvertiserConfiguration();
                JSONObject jsonData = json.optJSONObject(key);
                // categories missing from the dictionary are skipped
                if (jsonData == null) {
                    return null;
                }
            advertiserConfiguration.setCategoriesName(key);
                if (jsonData.has(PARENTCOMPANYIDS)) {
                    JSONArray mJSONArray = jsonData.optJSONArray(PARENTCOMPANYIDS);
                    // An empty array, or a value that is not an array, leaves the parent company
                    // ids unset.
                    if (mJSONArray != null && mJSONArray.length() > 0) {
                        advertiserConfiguration.setParentCompanyIds(mJSONArray);
                    }
                }
            advertiserConfiguration.setRepeats(jsonData.optInt(REPEATS));
            advertiserConfiguration.setStartAfter(jsonData.optInt(STARTAFTER));
               return advertiserConfiguration;
    }

}
