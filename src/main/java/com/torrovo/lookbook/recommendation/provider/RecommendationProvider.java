/*
 * Fetches a batch of recommended gowns from the web service, keeps it in memory and hands products
 * out one at a time through a cursor, posting each favorite or remove decision back to the
 * service. The constructor builds both URLs and immediately issues the first GET. A successful
 * response fills the list, warms the image cache and notifies the adapter, while an empty batch or
 * a failure goes to the page listener instead. Callers step with getRecommendation, move back with
 * reduceCursor and check effluenceList to see when the batch is used up.
 */
package com.torrovo.lookbook.recommendation.provider;

import android.content.Context;
import android.text.TextUtils;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationPageChangeListener;
import com.torrovo.lookbook.recommendation.listener.RecommendationCursor;
import com.torrovo.lookbook.recommendation.widget.RecommendationAdapter;
import com.torrovo.lookbook.widget.CustomizedImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationProvider extends GenericWebServiceProvider implements RecommendationCursor {
    /**
     * Filled by each successful fetch and cleared when a new request starts.
     */
    private List<Product> mLoadingProducts;
    private Product mProduct;

    private Map<String, String> mProductId;
    /**
     * Starts at 1, so the first getRecommendation returns index 1; index 0 is reached only after
     * reduceCursor moves the cursor back.
     */
    private int mCursor;
    private RecommendationAdapter mRecommendationAdapter;
    private OnRecommendationPageChangeListener mOnRecommendationPageChangeListener;
    private AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener;
    /**
     * The %s slots are filled with host and API key in the constructor, after which these fields
     * hold complete URLs.
     */
    private String mRequestUrl = "https://%s/lookbook/recommendations/wedding_gowns?package=asuka&apikey=%s&limit=50";
    private String mPostItemUrl = "https://%s/lookbook/recommended_items?package=asuka&apikey=%s";
    private CustomizedImageLoader mImageLoader;

    private ProductType mProductType;

    public RecommendationProvider(Context context, RecommendationAdapter recommendationAdapter, OnRecommendationPageChangeListener onRecommendationPageChangeListener, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        super(context, null, true);
        mCursor = 1;
        mProductId = new HashMap<String, String>();
        this.mRecommendationAdapter = recommendationAdapter;
        this.mOnRecommendationPageChangeListener = onRecommendationPageChangeListener;
        this.mOnHttpRequestTaskListener = onHttpRequestTaskListener;
        mLoadingProducts = new ArrayList<Product>();
        // Both URLs must be formatted before requestRecommendations below reads mRequestUrl.
        mPostItemUrl = String.format(mPostItemUrl, getHost(), getApiKey());
        mRequestUrl = String.format(mRequestUrl, getHost(), getApiKey());
        mImageLoader = CustomizedImageLoader.getInstance();

        // The fetch starts during construction, so the adapter and listeners passed in must
        // already be usable.
        requestRecommendations();
    }

    @Override
    protected Class<? extends GenericWebServiceProvider> getLoggerClass() {
        return RecommendationProvider.class;
    }

    @Override
    public void postRecommendationItemForFavorite(Product product) {
        // Both decisions post to the same endpoint and differ only in the favorited flag.
        JSONObject jsonObject = setupPostObject(product, true);

        sendPostRequestWithThreadPool(mPostItemUrl, jsonObject.toString(), new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject jsonObject) throws LookBookException {
                // Record the favorited product in the local user profile
                UserProfile userProfile = LookBookApplication.getUserProfile();
                if (userProfile != null) {
                    // optString gives an empty string for a missing key, so no favorite is added
                    // then, but the refresh flag below is still set.
                    String productId = jsonObject.optString("product_id");
                    String FavoriteObjectId = jsonObject.optString("id");
                    if (!TextUtils.isEmpty(productId)) {
                        userProfile.addUserFavorite(productId, FavoriteObjectId, null);
                        LookBookApplication.getInstance().setUserProfile(userProfile);
                    }
                    userProfile.setFavoriteRefresh(true);
                }
            }
        });
    }

    @Override
    public void postRecommendationItemForRemove(Product product) {
        JSONObject jsonObject = setupPostObject(product, false);

        // The response to a remove is ignored.
        sendPostRequestWithThreadPool(mPostItemUrl, jsonObject.toString(), new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject jsonObject) throws LookBookException {

            }
        });
    }

    /**
     * A null product yields an empty object that is still posted; a JSONException leaves only the
     * keys set before it.
     */
    private JSONObject setupPostObject(Product product, boolean isFavorited) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (product != null) {
                jsonObject.put("algorithm", product.getAlgorithm());
                jsonObject.put("distanceFromFavorite", product.getDistanceFromFavorite());
                jsonObject.put("productId", product.getId());
                jsonObject.put("productType", "Dress");
                jsonObject.put("favorited", isFavorited);
                jsonObject.put("timeDelta", product.getTimeDelta());
            }
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    @Override
    public void requestRecommendations() {
        // Clearing first means that, while the request is pending, getRecommendation returns null
        // and isLoadRecommendProduct is false.
        mLoadingProducts.clear();
        mCursor = 1;

        sendGetRequest(mRequestUrl, mOnHttpRequestTaskListener, new OnWebServiceRespondListener() {
            @Override
            public void onSuccess(Map<String, List<String>> headers, JSONObject jsonObject) throws LookBookException {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("products");
                    // If the key is missing, getJSONArray throws, so that case ends in the catch
                    // below and the failure listener is called.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        mOnRecommendationPageChangeListener.depleteRecommendation();

                        return;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonProductObject = jsonArray.getJSONObject(i);

                        mProduct = loadProduct(mProductType, jsonProductObject);

                        mProduct.getId();
                        mLoadingProducts.add(mProduct);

                        // Pre load image cache
                        mImageLoader.downloadImage(mProduct.getImageUrls()[0], null);
                    }

                    // The adapter is notified once, after the whole batch is in the list.
                    mRecommendationAdapter.notifyDataChanged();
                } catch (JSONException e) {
                    mOnRecommendationPageChangeListener.onLoadFailed();
                }
            }

            @Override
            public void onFailed(String response, String message, Exception error) {
                // The list was already cleared, so after a failure the cursor has nothing to hand
                // out.
                mOnRecommendationPageChangeListener.onLoadFailed();
            }
        });
    }

    @Override
    public Product getRecommendation() {
        Product product = null;
        // Out-of-range positions return null, but the cursor still advances. With 3 products and
        // the cursor at 1, calls return index 1, then index 2, then null with the cursor at 4.
        if (mCursor < mLoadingProducts.size() && mCursor > -1) {
            product = mLoadingProducts.get(mCursor);
        }

        mCursor++;
        return product;
    }

    @Override
    public void reduceCursor(int value) {
        // Not clamped: a cursor at 3 reduced by 2 becomes 1, and a negative result makes
        // getRecommendation return null until the cursor climbs back to 0.
        mCursor = mCursor - value;
    }

    @Override
    public boolean effluenceList() {
        // With 3 products this becomes true once the cursor reaches 3; an empty list always
        // reports false.
        return mCursor >= mLoadingProducts.size() && mLoadingProducts.size() > 0;
    }

    @Override
    public boolean isLoadRecommendProduct() {
        // True once the current request has loaded at least one product.
        return mLoadingProducts.size() > 0;
    }
}
