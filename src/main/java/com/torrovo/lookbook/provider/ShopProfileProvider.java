/*
 * Builds GET requests for vendor searches, shop reviews and shop portfolios, using the host and
 * API key from the base web-service provider. It parses the JSON replies into model objects and
 * passes them to the registered listener interfaces. Both shop searches append parsed vendors to
 * one shared shopProfiles list, which getCount and getShopProfile read afterwards and which
 * setNewData and reset refill or empty. Query parameters come from the selected product and its
 * name, the designer id, or a scope read from the shop-fetch listener's onInit activity. Listeners
 * should be set before a request is sent, because every callback skips delivery when its listener
 * is null.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.torrovo.lbapp.model.ShopPortfolio;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.ShopReview;
import com.torrovo.lookbook.net.GenericWebServiceProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProfileProvider extends GenericWebServiceProvider {

    /**
     * Key under which getReviewForShop wraps the bare review array, so the same key must be used
     * when reading it back.
     */
    private static final String JSON_ARRAY_NAME_REVIEWS = "reviews";
    private static final String PARAMETER_NAME_DESIGNERID = "designerId";
    private static final String PARAMETER_NAME_TUXEDOS = "tuxedos";
    private static final String PARAMETER_NAME_RING_ID = "ringId";
    private static final String PARAMETER_NAME_PRODUCT_ID = "dressId";
    private static final String PARAMETER_NAME_SCOPES = "scopes";
    // Template
    private static final String URL_TEMPLATE_VENDRO = "https://%s/lookbook/vendors?apikey=%s&userGenerated=0&radius=10000&limit=%s&latitude=%s&longitude=%s&offset=%s";
    private static final String URL_TEMPLATE_VENDRO_SEARCH = "https://%s/lookbook/vendors?apikey=%s&userGenerated=0&radius=10000&limit=%s&latitude=%s&longitude=%s&offset=%s";
    /**
     * Used only when the product name contains "ring"; its placeholders are filled in the same
     * order as the other vendor templates.
     */
    private static final String URL_TEMPLATE_VENDRO_SEARCH_RING = "https://%s/lookbook/vendors?apikey=%s&userGenerated=0&radius=10000&limit=%s&latitude=%s&longitude=%s&offset=%s";
    /**
     * Only host, latitude, longitude and offset are filled in here. The apikey value is part of
     * the literal, and the limit is concatenated in. DEFAULT_LIMIT is a compile-time constant, so
     * it yields 50 even though it is declared further down.
     */
    private static final String URL_SEARCH_THIS_AREA_URL = "https://%s/lookbook/vendors?apikey=YOUR_API_KEY&userGenerated=0&radius=10000&limit=" + ShopProfileProvider.DEFAULT_LIMIT + "&latitude=%s&longitude=%s&offset=%s";

    private static final String URL_TEMPLATE_REVIEWS = "https://%s/lookbook/%s/reviews?apikey=%s";
    private static final String URL_TEMPLATE_PORTFOLIO = "https://%s/lookbook/%s/portfolio?apikey=%s";

    /**
     * When non-null, searches add a designerId parameter, and it takes priority over the find-shop
     * scope.
     */
    private String designerId = null;
    /**
     * -1 means uncapped. Any value of zero or more set by the second constructor only acts as a
     * flag that caps getCount at 3, whatever the number is. The limitCount parameter of getShops
     * shadows this field.
     */
    private int limitCount = -1;

    public static final int DEFAULT_LIMIT = 50;

    /**
     * Created once in the constructor and mutated in place by setNewData, reset and the search
     * callbacks, so a list handed to a listener reflects later changes.
     */
    private List<ShopProfile> shopProfiles;

    private OnLoadingDismissListener mOnLoadingDismissListener;
    private OnShopProfileFetchListener mOnShopProfileFetchListener;
    private OnShopReviewFetchListener mOnShopReviewFetchListener;
    private OnShopPortfolioFetchListener mOnShopPortfolioFetchListener;
    private static final String SHOP_TYPE_RING = "ring";
    /**
     * Combined with offset 0 to form the second sendGetRequest argument in getShops;
     * getNearByShops does not consult it.
     */
    private boolean isShowDialog = true;

    public ShopProfileProvider(Context context) {
        super(context, null, false);
        shopProfiles = new ArrayList<>();
    }

    public void setLoadingDismissListener(OnLoadingDismissListener listener) {
        mOnLoadingDismissListener = listener;
    }

    /**
     * Delegates to the one-argument constructor first, so the list exists before limitCount is
     * set.
     */
    public ShopProfileProvider(Context context, int limitCount) {
        this(context);
        this.limitCount = limitCount;
    }

    public String getDesignerId() {
        return designerId;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    @Override
    protected Class<ShopProfileProvider> getLoggerClass() {
        return ShopProfileProvider.class;
    }

    /**
     * Replaces the contents but keeps the same list object. Passing the provider's own list leaves
     * it empty, because clear runs before addAll copies from it.
     */
    public void setNewData(List<ShopProfile> shopProfiles) {
        if (this.shopProfiles != null && this.shopProfiles.size() > 0) {
            this.shopProfiles.clear();
        }
        this.shopProfiles.addAll(shopProfiles);
    }

    public void reset() {
        if (shopProfiles != null) {
            shopProfiles.clear();
        }
    }

    /**
     * Requests the first page with DEFAULT_LIMIT and no product, so the URL gets designerId or the
     * scope. Existing entries are kept because cleanList is false.
     */
    public void getShopProfiles(LatLng latLng) {
        getShops(latLng, null, null, 0);
    }

    /**
     * With limitCount 10 and 8 profiles the result is 3. With limitCount -1 and 8 profiles it is
     * 8.
     */
    public int getCount() {
        int count = 0;
        if (shopProfiles != null) {
            if (limitCount > -1) {
                if (shopProfiles.size() > 3) {
                    count = 3;
                } else {
                    count = shopProfiles.size();
                }
            } else {
                count = shopProfiles.size();
            }

        }
        return count;
    }

    /**
     * Out-of-range positions return null instead of throwing; for example, position 5 with 3
     * profiles gives null.
     */
    public ShopProfile getShopProfile(int position) {

        if (shopProfiles != null && position >= 0 && position < shopProfiles.size()) {
            return shopProfiles.get(position);
        }
        return null;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean bShowDialog) {
        this.isShowDialog = bShowDialog;
    }

    /**
     * The URL is built in stages: a base vendor query, then designer or scope parameters when
     * there is no product, then a possible ring rebuild, and finally the product id parameter.
     * Results are appended to shopProfiles when the reply arrives, or replace it when cleanList is
     * true.
     */
    public void getShops(LatLng latLng, Product selectedDress, String dressName, int offSet,
                         int limitCount, final boolean cleanList) {
        String PARAMETER_NAME_ID;
        String dressId;
        if (selectedDress == null) {
            dressId = null;
        } else {
            dressId = selectedDress.getId();
        }
        String findShopScope = null;
        // onInit is called twice, and the scope is read only when it returns a non-null activity.
        if (null != mOnShopProfileFetchListener && null != mOnShopProfileFetchListener.onInit()) {
            findShopScope = mOnShopProfileFetchListener.onInit().getCurrentFindShopScope();
        }
        String queryString;
        // When a product is selected, neither designerId nor the scope is appended; only the
        // product id is added later.
        if (dressId != null) {
            queryString = String.format(URL_TEMPLATE_VENDRO,
                    getHost(),
                    getApiKey(),
                    String.valueOf(limitCount),
                    padCoordinate(String.valueOf(latLng.latitude)),
                    padCoordinate(String.valueOf(latLng.longitude)),
                    String.valueOf(offSet));
        } else {
            queryString = String.format(URL_TEMPLATE_VENDRO,
                    getHost(),
                    getApiKey(),
                    String.valueOf(limitCount),
                    padCoordinate(String.valueOf(latLng.latitude)),
                    padCoordinate(String.valueOf(latLng.longitude)),
                    String.valueOf(offSet));

            // designerId wins over the scope, so both never appear in the same query.
            if (getDesignerId() != null) {
                queryString = String.format("%s&%s=%s",
                        queryString,
                        PARAMETER_NAME_DESIGNERID,
                        getDesignerId());

            } else if (findShopScope != null) {
                queryString = String.format("%s&%s=%s", queryString, PARAMETER_NAME_SCOPES, findShopScope);
            }
        }
        PARAMETER_NAME_ID = PARAMETER_NAME_PRODUCT_ID;
        // The check is case-insensitive. For a name like "Engagement Rings", the URL is rebuilt
        // from the ring template, which drops any designerId or scope suffix appended above, and
        // the id is sent as ringId.
        if (null != dressName && dressName.toLowerCase().contains(SHOP_TYPE_RING)) {
            PARAMETER_NAME_ID = PARAMETER_NAME_RING_ID;
            queryString = String.format(URL_TEMPLATE_VENDRO_SEARCH_RING,
                    getHost(),
                    getApiKey(),
                    String.valueOf(limitCount),
                    padCoordinate(String.valueOf(latLng.latitude)),
                    padCoordinate(String.valueOf(latLng.longitude)),
                    String.valueOf(offSet));
        } else if (null != dressName && dressName.toLowerCase().contains("tuxedo")) {
            PARAMETER_NAME_ID = PARAMETER_NAME_TUXEDOS;
        }
        // Example: product id "123" with name "Tuxedo Classic" ends the query with
        // "&offset=0&tuxedos=123". With no product name, the same id is sent as dressId.
        if (dressId != null) {
            queryString = String.format("%s&%s=%s", queryString, PARAMETER_NAME_ID, dressId);
        }

        // Only the first page, at offset 0, passes true, and only while isShowDialog is set.
        sendGetRequest(queryString, offSet == 0 && isShowDialog,
                new OnWebServiceRespondListener() {
                    @Override
                    public void onSuccess(
                            Map<String, List<String>> responseHeaders,
                            JSONObject jsonBody) {
                        try {
                            int totalCount = getInt(jsonBody, "totalCount", 0);

                            JSONArray shopArray = jsonBody.getJSONArray("vendors");
                            // Clearing happens inside the callback after the vendors array is
                            // found, so a reply without that array leaves the old entries in
                            // place.
                            if (cleanList) {
                                shopProfiles.clear();
                            }
                            for (int i = 0; i < shopArray.length(); i++) {
                                // If the JSONException is thrown partway through, the entries
                                // already added stay in the list, and the listener gets onError
                                // instead of the data.
                                shopProfiles.add(loadShopProfile(shopArray.getJSONObject(i), selectedDress));
                            }

                            if (mOnShopProfileFetchListener != null) {
                                mOnShopProfileFetchListener.onShopProfileDataReady(shopProfiles);
                                // Data is delivered before the total count, so a listener can
                                // compare the list size with the total it receives next.
                                mOnShopProfileFetchListener.onResponseTotalCount(totalCount);
                            }
                        } catch (JSONException e) {
                            if (mOnShopProfileFetchListener != null) {
                                mOnShopProfileFetchListener.onError(e.getMessage(), e);
                            }
                        }
                    }

                    @Override
                    public void onError(Map<String, List<String>> responseHeaders,
                                        JSONObject jsonBody, int responseCode) {
                        super.onError(responseHeaders, jsonBody, responseCode);
                        // An error body is parsed like a success body. If it has no "vendors"
                        // array, the JSONException is caught and reported to the listener's onError.
                        onSuccess(responseHeaders, jsonBody);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // Forwards a cancelled request so the owner can dismiss whatever it shows
                        // while loading.
                        if (mOnLoadingDismissListener != null) {
                            mOnLoadingDismissListener.onCancel();
                        }
                    }
                });
    }

    /**
     * Uses DEFAULT_LIMIT and appends to the existing list.
     */
    public void getShops(LatLng latLng, Product selectedDress, String dressName, int offSet) {
        getShops(latLng, selectedDress, dressName, offSet, DEFAULT_LIMIT, false);
    }

    /**
     * Unlike getShops, a product id here takes priority over designerId and the scope, and results
     * are always appended and never cleared. Only the ring check changes the parameter name; there
     * is no tuxedo case.
     */
    public void getNearByShops(LatLng latLng, String dressId, int offSet, String dressName) {
        String queryString = String.format(URL_SEARCH_THIS_AREA_URL,
                getHost(),
                padCoordinate(String.valueOf(latLng.latitude)),
                padCoordinate(String.valueOf(latLng.longitude)),
                String.valueOf(offSet));
        String findShopScope = null;
        if (null != mOnShopProfileFetchListener && null != mOnShopProfileFetchListener.onInit()) {
            findShopScope = mOnShopProfileFetchListener.onInit().getCurrentFindShopScope();
        }
        String PARAMETER_NAME_ID = PARAMETER_NAME_PRODUCT_ID;
        if (dressId != null) {
            if (null != dressName && dressName.toLowerCase().contains(SHOP_TYPE_RING)) {
                PARAMETER_NAME_ID = PARAMETER_NAME_RING_ID;
            }
            queryString = String.format("%s&%s=%s",
                    queryString, PARAMETER_NAME_ID, dressId);
        } else if (getDesignerId() != null) {
            queryString = String.format("%s&%s=%s", queryString, PARAMETER_NAME_DESIGNERID, getDesignerId());
        } else if (findShopScope != null) {
            queryString = String.format("%s&%s=%s", queryString, PARAMETER_NAME_SCOPES, findShopScope);
        }

        // Loading is requested for offset 0 regardless of isShowDialog.
        sendGetRequest(queryString, offSet == 0,
                new OnWebServiceRespondListener() {
                    @Override
                    public void onSuccess(
                            Map<String, List<String>> responseHeaders,
                            JSONObject jsonBody) {
                        Log.e("", "data" + "-----------" + jsonBody.toString());
                        try {

                            int totalCount = getInt(jsonBody, "totalCount", 0);

                            JSONArray shopArray = jsonBody.getJSONArray("vendors");

                            for (int i = 0; i < shopArray.length(); i++) {
                                // Uses the one-argument loadShopProfile, so no product is
                                // associated with the parsed vendors.
                                shopProfiles.add(loadShopProfile(shopArray.getJSONObject(i)));
                            }

                            if (mOnShopProfileFetchListener != null) {
                                mOnShopProfileFetchListener.onShopProfileDataReady(shopProfiles);
                                mOnShopProfileFetchListener.onResponseTotalCount(totalCount);
                            }
                        } catch (JSONException e) {
                            if (mOnShopProfileFetchListener != null) {
                                mOnShopProfileFetchListener.onError(e.getMessage(), e);
                            }
                        }
                    }

                    @Override
                    public void onError(Map<String, List<String>> responseHeaders,
                                        JSONObject jsonBody, int responseCode) {
                        super.onError(responseHeaders, jsonBody, responseCode);
                        // As in getShops, an error body is parsed as a success body, and a missing
                        // vendors array ends in the listener's onError.
                        onSuccess(responseHeaders, jsonBody);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (mOnLoadingDismissListener != null) {
                            mOnLoadingDismissListener.onCancel();
                        }
                    }
                });
    }

    /**
     * shopName is inserted into the URL path as given. JSON errors are swallowed, so the review
     * listener receives nothing for a malformed reply.
     */
    public void getReviewForShop(String shopName) {

        sendGetRequest(String.format(URL_TEMPLATE_REVIEWS, getHost(), shopName, getApiKey()),
                new OnWebServiceRespondListener() {
                    // The response is a bare array; wrap it in an object so it parses as JSONObject.
                    @Override
                    public String readResponseBody(InputStream inputStream)
                            throws IOException, JSONException {
                        // Example: a body of [{...}] becomes {"reviews": [{...}] } before it is
                        // parsed.
                        String jsonArray = super.readResponseBody(inputStream);

                        return String.format("{\"%s\": %s }", JSON_ARRAY_NAME_REVIEWS,
                                jsonArray);
                    }

                    @Override
                    public void onSuccess(
                            Map<String, List<String>> responseHeaders,
                            JSONObject jsonBody) {
                        try {
                            JSONArray jsonArray = jsonBody.getJSONArray(JSON_ARRAY_NAME_REVIEWS);
                            List<ShopReview> result = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                result.add(loadJSONReviewsData(jsonArray.getJSONObject(i)));
                            }
                            if (mOnShopReviewFetchListener != null) {
                                mOnShopReviewFetchListener.onReviewDataReady(result);
                            }
                        } catch (JSONException e) {
                            // Ignore
                        }
                    }
                });
    }

    /**
     * Every field read with getString, getInt or getBoolean is required, and one missing field
     * throws, which drops the whole review list in the caller.
     */
    private static ShopReview loadJSONReviewsData(JSONObject jsonObject) throws JSONException {
        ShopReview shopReview = new ShopReview();
        shopReview.setId(jsonObject.getString("id"));
        shopReview.setTitle(jsonObject.getString("title"));
        shopReview.setAvatarUrl(jsonObject.getString("avatarUrl"));
        String verfied = "verifiedReviewer";
        // A JSON null read through getString comes back as the text "null", so the verified flag
        // is set only when a real value is present.
        if (!"null".equalsIgnoreCase(jsonObject.getString(verfied))) {
            shopReview.setReviewerVerified(jsonObject.getBoolean(verfied));
        }
        shopReview.setUsername(jsonObject.getString("username"));
        shopReview.setCreatedOnFormatted(jsonObject.getString("createdOnFormatted"));
        shopReview.setStarCount(jsonObject.getInt("stars"));

        // weddingDate is optional and falls back to null through the three-argument helper.
        String weddingDate = getString(jsonObject, "weddingDate", null);
        shopReview.setWeddingDate(weddingDate);
        shopReview.setBody(jsonObject.getString("body"));
        return shopReview;
    }

    /**
     * The reply is expected to be a single object with vendorId and thumbnails, and parse errors
     * are swallowed without notifying the listener.
     */
    public void getShopPortfolios(String shopName) {
        sendGetRequest(String.format(URL_TEMPLATE_PORTFOLIO, getHost(), shopName, getApiKey()),
                new OnWebServiceRespondListener() {

                    @Override
                    public void onSuccess(
                            Map<String, List<String>> responseHeaders,
                            JSONObject jsonBody) {
                        try {
                            if (mOnShopPortfolioFetchListener != null) {
                                mOnShopPortfolioFetchListener.onPortfolioDataReady(loadJSONPortfolioData(jsonBody));
                            }
                        } catch (JSONException e) {
                            // Ignore
                        }
                    }
                });
    }

    /**
     * The URLs keep the order of the thumbnails array, and an empty array yields a zero-length
     * result.
     */
    private static ShopPortfolio loadJSONPortfolioData(JSONObject jsonObject) throws JSONException {
        ShopPortfolio shopPortfolio = new ShopPortfolio();
        shopPortfolio.setVendorId(jsonObject.getString("vendorId"));
        JSONArray jsonArray = jsonObject.getJSONArray("thumbnails");
        int length = jsonArray.length();
        String array[] = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = jsonArray.getJSONObject(i).getString("thumbnailUrl");
        }

        shopPortfolio.setImageUrls(array);
        return shopPortfolio;
    }

    // Pads the decimal part with zeros up to seven digits.
    private String padCoordinate(String coordinate) {
        // A null input gives an empty string, and input without exactly one dot, such as "NaN", is
        // returned unchanged.
        String result = "";
        if (coordinate != null) {
            String padded = coordinate;
            if (coordinate.split("\\.").length == 2) {
                String decimals = coordinate.split("\\.")[1];
                char[] decimalChars = decimals.toCharArray();
                int length = decimalChars.length;

                // Adds 7 minus the current decimal count: "-73.98" has 2 decimals and becomes
                // "-73.9800000". Inputs with seven or more decimals are left as they are.
                for (int i = length; i < 7; i++) {
                    String zero = "0";
                    padded = padded + zero;
                }
            }
            result = padded;
        }
        return result;
    }

    /**
     * Holds one listener per kind, and setting a new one replaces the previous one.
     */
    public void setOnShopFetchListener(
            OnShopProfileFetchListener onShopFetchListener) {
        mOnShopProfileFetchListener = onShopFetchListener;
    }

    public void setOnShopReviewFetchListener(
            OnShopReviewFetchListener onShopReviewFetchListener) {
        mOnShopReviewFetchListener = onShopReviewFetchListener;
    }

    public void setOnShopPortfolioFetchListener(
            OnShopPortfolioFetchListener onShopPortfolioFetchListener) {
        mOnShopPortfolioFetchListener = onShopPortfolioFetchListener;
    }

    /**
     * onInit supplies the activity whose current find-shop scope is added to searches, and it may
     * return null to skip the scope.
     */
    public interface OnShopProfileFetchListener {
        public void onShopProfileDataReady(List<ShopProfile> newData);

        public void onError(String errorMessage, Exception e);

        public void onResponseTotalCount(int totalCount);

        public MainActivity onInit();
    }

    /**
     * Receives the whole parsed review list in one call, only after every entry has parsed.
     */
    public interface OnShopReviewFetchListener {
        public void onReviewDataReady(
                List<ShopReview> shopReview);
    }

    /**
     * Receives one portfolio object built from the vendorId and thumbnail URLs.
     */
    public interface OnShopPortfolioFetchListener {
        public void onPortfolioDataReady(
                ShopPortfolio shopPortfolio);
    }

    /**
     * Notified from both shop searches when their request is cancelled.
     */
    public interface OnLoadingDismissListener {
        public void onCancel();
    }

}
