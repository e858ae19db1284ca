/*
 * Fetches, adds and removes a signed-in user's favorites through the lookbook web service and an
 * XOFavoriteProvider, keeping the UserProfile's favorite id lists and a local SQLite copy in step.
 * A favorites load runs as a chain: getFavoriteObjects fetches lookbook favorites and merges their
 * ids into the profile, then loadHairstyleFavorites fetches favorite groups.
 * handleSuccessLoadHairstyleFavs then prepends hairstyle entries, stores the combined list in
 * SQLite and hands it to the OnUserFavoriteListener, while parse or request failures fall back to
 * the SQLite copy. Adds and removes show progress through an OnFavoriteUpdateTaskListener and
 * report the changed profile to the profile-change listener. Listeners live in fields and must be
 * set before the calls whose results they should receive, and every path that talks to
 * XOFavoriteProvider casts the stored context to MainActivity.
 */
package com.torrovo.lookbook.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.torrovo.core.favorite.model.Favorite.RequestFavorite;
import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.favorite.model.FavoriteGroup.RequestFavoriteGroup;
import com.torrovo.core.favorite.model.FavoriteGroup.ResponseFavoriteGroup;
import com.torrovo.core.favorite.provider.XOFavoriteProvider;
import com.torrovo.core.network.OnHttpResponseListener;
import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookException;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.listener.OnUserProfileChangeListener;
import com.torrovo.lookbook.model.AccessoriesProductType;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.net.GenericWebServiceProvider;
import com.torrovo.lookbook.sqlite.UserFavoriteSqliteHelper;
import com.torrovo.lookbook.utils.CategoryNameMappingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on GenericWebServiceProvider, whose sendGetRequest, getHost, getApiKey, getUserProfile
 * and getContext are used throughout; getETag is overridden so the favorites ETag comes from the
 * user profile.
 */
public class UserFavoriteProvider extends GenericWebServiceProvider implements Serializable {

    private static final long serialVersionUID = 4804412857777482831L;
    /**
     * Filled as host, api key, offset, limit; for example offset 0 and limit 50 asks for the first
     * fifty favorites.
     */
    private static final String URL_TEMPLATE_GET_FAVORITES = "https://%s/lookbook/favorites?apikey=%s&offset=%d&limit=%d";
    private static final String URL_TEMPLATE_GET_FAVORITE_IDS = "https://%s/lookbook/favorite_ids?apikey=%s";
    private static final String URL_TEMPLATE_REMOVE_FAVORITE = "https://%s/lookbook/favorites/%s?apikey=%s";
    private static final String JSON_ARRAY_NAME_FAVORITES = "favorites";
    private static final String JSON_ARRAY_NAME_FAVORITE_IDS = "favoriteIds";
    private static final String JSON_OBJECT_NAME_FAVORITE = "favorite";
    /**
     * The scopes are fixed to dresses and wedding gowns; only the limit varies, so the count
     * derived from this request can never exceed that limit.
     */
    private static final String URL_TEMPLATE_GET_WEDDING_DRESS_FAVORITES = "https://%s/lookbook/favorites?apikey=%s&scopes=dress,wedding_gown&limit=%d";
    /**
     * Used only as the wrapper key added in readResponseBody and read back in
     * loadWeddingDressFavoritesCount, so it never appears in a request.
     */
    private static final String JSON_ARRAY_NAME_WEDDING_DRESS_FAVORITES = "wedding dress favorites";
    private static final String URL_TEMPLATE_ADD_FAVORITES = "https://%s/lookbook/favorites?apikey=%s";
    /**
     * The second placeholder is the bridal shop path, which goes before the favorites segment.
     */
    private static final String URL_TEMPLATE_GET_BRIDAL_SHOP_FAVORITE_PRODUCTS = "https://%s/lookbook/%s/favorites?apikey=%s";
    private AbstractHttpRequestTask.OnHttpRequestTaskListener mOnHttpRequestTaskListener;
    private AddFavoritesSuccessListener mAddFavoritesSuccessListener;
    private OnUserProfileChangeListener onUserProfileChangeListener;
    private OnUserFavoriteListener onUserFavoriteListener;
    /**
     * Created only when the constructor receives a profile, so it is null otherwise; the
     * hairstyle-merge and add paths check for null before writing.
     */
    private UserFavoriteSqliteHelper userFavoriteSqliteHelper;
    private OnUserLogoutToFavoriteListener mOnUserLogoutToFavoriteListener;
    private LoadWeddingDressFavoritesCountListener mLoadWeddingDressFavoritesCountListener;
    private Context mContext;
    /**
     * Page size used by getFavorites.
     */
    public static final int DEFAULT_LIMIT = 50;
    public static final int DEFAULT_COUNT_VISIABLE = 6;

    /**
     * Shows the bar in onPreExecute and hides it in onPostExecute, and a null bar turns both into
     * no-ops. The methods below call onPreExecute directly with a null task, so the task argument
     * is never read here.
     */
    public static class OnFavoriteUpdateTaskListener implements AbstractHttpRequestTask.OnHttpRequestTaskListener {

        private ProgressBar mProgressBar;

        public OnFavoriteUpdateTaskListener(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostExecute() {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    public interface OnUserLogoutToFavoriteListener {

        void onLogoutChangeListener();
    }

    /**
     * Receives the merged favorites after a load, the SQLite copy when a load fails or the data is
     * unchanged, or a bridal shop's list.
     */
    public interface OnUserFavoriteListener {

        void onUserFavoriteLoad(List<UserFavorite> userFavoriteList);

    }

    /**
     * The SQLite helper is built from the context and profile just handed to the base class, and
     * only when a profile is present.
     */
    public UserFavoriteProvider(Context context, UserProfile userProfile) {

        super(context, userProfile);
        this.mContext = context;
        if (userProfile != null) {
            this.userFavoriteSqliteHelper = new UserFavoriteSqliteHelper(getContext(), getUserProfile());
        }
    }

    @Override
    protected Class<UserFavoriteProvider> getLoggerClass() {
        return UserFavoriteProvider.class;
    }

    public void setOnUserFavroiteLoadListener(OnUserFavoriteListener onUserFavoriteListener) {
        this.onUserFavoriteListener = onUserFavoriteListener;
    }

    public void setOnUserProfileChangeListener(OnUserProfileChangeListener onUserProfileChangeListener) {
        this.onUserProfileChangeListener = onUserProfileChangeListener;
    }

    public void setOnUserLogoutToFavoriteListener(OnUserLogoutToFavoriteListener onUserLogoutToFavoriteListener) {
        this.mOnUserLogoutToFavoriteListener = onUserLogoutToFavoriteListener;
    }

    public void setOnHttpRequestTaskListener(AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        this.mOnHttpRequestTaskListener = onHttpRequestTaskListener;
    }

    /**
     * Returns whatever handleSuccessFavorite last stored: the id of the last added product, or an
     * empty string. The profile must not be null here.
     */
    @Override
    protected String getETag() {
        return getUserProfile().getFavoriteLastETag();
    }

    /**
     * Loads one page of DEFAULT_LIMIT favorites; offset 100 asks for items 100 through 149.
     */
    public void getFavorites(final int offset) {
        getFavoriteObjects(offset, DEFAULT_LIMIT);
    }

    public void getFavoriteObjects(final int offset, final int limit) {
        sendGetRequest(String.format(URL_TEMPLATE_GET_FAVORITES, getHost(), getApiKey(), offset, limit),
                mOnHttpRequestTaskListener, new OnWebServiceRespondListener() {
                    // The service answers with a bare array, so a body like [{...},{...}] becomes
                    // {"favorites": [{...},{...}] } before onSuccess parses it.
                    @Override
                    public String readResponseBody(InputStream inStream) throws IOException, JSONException {
                        //In order to read JSONArray in the response, it is required to wrap the result in a JSONObject.
                        return String.format("{\"%s\": %s }", JSON_ARRAY_NAME_FAVORITES, super.readResponseBody(inStream));
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> responseHeader, JSONObject data) {

                        List<UserFavorite> userFavoriteList = new ArrayList<>();
                        try {
                            JSONArray jsonArray = data.getJSONArray(JSON_ARRAY_NAME_FAVORITES);
                            // A profile list is used as returned when present, and a fresh list is
                            // used when it is null. Items are appended to all three lists
                            // together, so index i in ids, userFavoriteIds and newFavoriteIds
                            // describes the same favorite.
                            ArrayList<String> ids = getUserProfile().getFavoriteReferenceIds() != null ? getUserProfile().getFavoriteReferenceIds() : new ArrayList<>();
                            ArrayList<String> newFavoriteIds = getUserProfile().getNewUserFavoriteIds() != null ? getUserProfile().getNewUserFavoriteIds() : new ArrayList<>();
                            ArrayList<String> userFavoriteIds = getUserProfile().getFavoriteObjectIds() != null ? getUserProfile().getFavoriteObjectIds() : new ArrayList<>();
                            for (int i = 0, total = jsonArray.length(); i < total; i++) {
                                UserFavorite userFavorite = loadUserFavoriteData(jsonArray.getJSONObject(i));
                                // getItem is null when the favoriteObject type maps to no
                                // ProductType and is not vendor; such favorites still go into the
                                // returned list but not into the id lists.
                                if (userFavorite != null) {
                                    userFavoriteList.add(userFavorite);
                                    if (userFavorite.getItem() != null) {
                                        // Only items for which compareFavoriteToProduct returns
                                        // false against the current ids are appended, so an item
                                        // it matches is not added a second time across pages.
                                        if (!LookBookApplication.getInstance().compareFavoriteToProduct(ids, userFavorite.getItem())) {
                                            ids.add(userFavorite.getItem().getId());
                                            userFavoriteIds.add(userFavorite.getId());
                                            newFavoriteIds.add(userFavorite.getNewId());
                                        }
                                    }
                                }
                            }

                            if (onUserProfileChangeListener != null) {
                                onUserProfileChangeListener.onUserFavoriteChange(null, userFavoriteIds, ids, newFavoriteIds);

                            }

                            // This success path delivers no list itself; the
                            // OnUserFavoriteListener hears from the hairstyle step, so if
                            // isLoginForUser returns false there, nothing is delivered for this
                            // load.
                            loadHairstyleFavorites(userFavoriteList, offset, limit);

                        } catch (JSONException e) {
                            // If the favorites array cannot be parsed, the SQLite copy from the
                            // previous full load is delivered instead of a partial list.
                            if (onUserFavoriteListener != null && getUserProfile() != null) {
                                onUserFavoriteListener.onUserFavoriteLoad(userFavoriteSqliteHelper.fetchUserFavorites());
                            }
                        }
                    }

                    @Override
                    public void onDataNotModified(Map<String, List<String>> responseHeader, String responseBody) {
                        if (onUserFavoriteListener != null) {
                            onUserFavoriteListener.onUserFavoriteLoad(userFavoriteSqliteHelper.fetchUserFavorites());
                        }
                    }
                });
    }

    /**
     * Requests the member's favorite groups with the same offset and limit as the lookbook page,
     * carrying the already parsed lookbook list forward for the merge.
     */
    private void loadHairstyleFavorites(final List<UserFavorite> userFavoriteList, final int offest, final int limit) {
        if (isLoginForUser()) {
            MainActivity activity = (MainActivity) getContext();
            XOFavoriteProvider apiService = new XOFavoriteProvider(activity,
                    new OnHttpResponseListener<List<ResponseFavoriteGroup>>() {
                        @Override
                        public void onSuccess(List<ResponseFavoriteGroup> responseFavoriteGroups) {
                            // If the profile was cleared while the request was in flight, the
                            // groups are dropped and no listener is told.
                            if (getUserProfile() == null) {
                                return;
                            }

                            handleSuccessLoadHairstyleFavs(responseFavoriteGroups, userFavoriteList);
                        }

                        @Override
                        public void onFailed(String msg) {
                            // On failure the lookbook list just fetched is discarded and the
                            // SQLite copy is delivered in its place.
                            if (onUserFavoriteListener != null && getUserProfile() != null) {
                                onUserFavoriteListener.onUserFavoriteLoad(userFavoriteSqliteHelper.fetchUserFavorites());
                            }
                        }
                    });

            apiService.getFavoritesGroups(String.valueOf(getUserProfile().getMemberId()), offest, limit);
        }
    }

    /**
     * Only groups named "Things I Love" contribute. Their entries become Hairstyles products
     * placed at the front of the list, and then the profile-change listener, the SQLite copy and
     * the favorites listener are updated in that order.
     */
    private void handleSuccessLoadHairstyleFavs(List<ResponseFavoriteGroup> responseFavoriteGroups, List<UserFavorite> userFavoriteList) {
        ArrayList<String> ids = getUserProfile().getFavoriteReferenceIds() != null ? getUserProfile().getFavoriteReferenceIds() : new ArrayList<>();
        ArrayList<String> newFavoriteIds = getUserProfile().getNewUserFavoriteIds() != null ? getUserProfile().getNewUserFavoriteIds() : new ArrayList<>();
        ArrayList<String> userFavoriteIds = getUserProfile().getFavoriteObjectIds() != null ? getUserProfile().getFavoriteObjectIds() : new ArrayList<>();
        if (!responseFavoriteGroups.isEmpty()) {
            for (int i = 0, total = responseFavoriteGroups == null ? 0 : responseFavoriteGroups.size(); i < total; i++) {
                ResponseFavoriteGroup group = responseFavoriteGroups.get(i);
                boolean isHairstyleGroup = "Things I Love".equals(group.getName());
                List<ResponseFavorite> responseFavorites = group.getFavoriteList();
                // isHairstyleGroup is part of the loop condition, so entries of any other group
                // are skipped entirely.
                for (int j = 0, max = responseFavorites != null ? responseFavorites.size() : 0; isHairstyleGroup && j < max; j++) {
                    ResponseFavorite responseFavorite = responseFavorites.get(j);

                    // Duplicates are detected by object id alone. With ids [a, b], an entry for b
                    // adds nothing here, while an entry for c appends its favorite id to
                    // newFavoriteIds, c to ids and null to userFavoriteIds.
                    if (!ids.contains(responseFavorite.getObjectId())) {
                        newFavoriteIds.add(responseFavorite.getUserFavoriteId());
                        ids.add(responseFavorite.getObjectId());
                        // A null is appended here so userFavoriteIds stays the same length as ids and
                        // newFavoriteIds. The three lists are read by index, so position i in each describes
                        // the same favorite.
                        userFavoriteIds.add(null);
                    }

                    // The product is built even when its id was already known, so every hairstyle
                    // entry in the group reaches the returned list.
                    Product product = new Product();

                    product.setId(responseFavorite.getObjectId());
                    product.setImageUrls(new String[]{responseFavorite.getImageUrl()});
                    product.setName(responseFavorite.getName());
                    String url = responseFavorite.getUrl();
                    // The slug is the text after the last slash, so ".../hairstyles/long-waves"
                    // gives "long-waves", and a url with no slash is used whole because
                    // lastIndexOf returns -1.
                    String slug = url.substring(url.lastIndexOf("/") + 1);
                    product.setSlug(slug);
                    product.setFullPath(url);
                    product.setProductTypes(ProductType.Hairstyles);
                    product.setProductType(ProductType.Hairstyles.getProductType());

                    UserFavorite userFavorite = new UserFavorite();
                    userFavorite.setId(responseFavorite.getUserFavoriteId());
                    userFavorite.setItem(product);
                    // Inserting at index 0 puts hairstyles ahead of lookbook favorites and
                    // reverses their order: entries h1 then h2 produce [h2, h1, lookbook...].
                    userFavoriteList.add(0, userFavorite);
                }
            }
        }

        if (onUserProfileChangeListener != null) {
            onUserProfileChangeListener.onUserFavoriteChange(null, userFavoriteIds, ids, newFavoriteIds);

        }

        if (userFavoriteSqliteHelper != null) {
            // The combined list is what the SQLite fallbacks in the load paths read back later.
            userFavoriteSqliteHelper.updateUserFavorites(userFavoriteList);
        }
        if (onUserFavoriteListener != null) {
            onUserFavoriteListener.onUserFavoriteLoad(userFavoriteList);
        }
    }

    /**
     * Loads the favorites of the bridal shop at the given path without a progress listener and
     * without touching the profile or SQLite; the result goes to onUserFavoriteListener only if
     * one is set when the response arrives.
     */
    public void getBridalShopFavoriteDresses(String bridalshopPath) {
        sendGetRequest(String.format(URL_TEMPLATE_GET_BRIDAL_SHOP_FAVORITE_PRODUCTS, getHost(), bridalshopPath, getApiKey()),
                null, new OnWebServiceRespondListener() {

                    @Override
                    public String readResponseBody(InputStream inStream) throws IOException, JSONException {

                        return String.format("{ \"%s\" : %s }", JSON_ARRAY_NAME_FAVORITES, super.readResponseBody(inStream));
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> responseHeader, JSONObject data) {
                        OnUserFavoriteListener listener = onUserFavoriteListener;
                        if (listener != null) {

                            try {
                                List<UserFavorite> userFavoriteList = new ArrayList<>();
                                JSONArray jsonArray = data.getJSONArray(JSON_ARRAY_NAME_FAVORITES);
                                if (jsonArray != null) {
                                    for (int i = 0, total = jsonArray.length(); i < total; i++) {
                                        UserFavorite userFavorite = loadUserFavoriteData(jsonArray.getJSONObject(i));
                                        // Each product records its index in the response, so the
                                        // third element gets position 2; non-product or missing
                                        // items are added unchanged.
                                        SearchableItem item = userFavorite.getItem();
                                        if (item instanceof Product) {
                                            ((Product) item).setPosition(i);
                                            userFavorite.setItem(item);
                                        }
                                        userFavoriteList.add(userFavorite);
                                    }

                                    onUserFavoriteListener.onUserFavoriteLoad(userFavoriteList);
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }
                });
    }

    /**
     * Method to load user favorite item
     */
    public static UserFavorite loadUserFavoriteData(JSONObject jsonObject) throws JSONException {
        // Requires favoriteObject, id, path, fullPath and the nested type, and org.json throws
        // JSONException when any of them is missing. The item is chosen by type: a known
        // ProductType gives a product, "vendor" gives a shop profile, and anything else leaves the
        // item null.
        JSONObject favoriteJSONObject = jsonObject.getJSONObject("favoriteObject");
        UserFavorite userFavorite = new UserFavorite();
        userFavorite.setId(jsonObject.getString("id"));
        userFavorite.setPath(jsonObject.getString("path"));
        userFavorite.setFullPath(jsonObject.getString("fullPath"));
        String typeName = favoriteJSONObject.getString("type");
        ProductType productType = ProductType.getProductType(typeName, favoriteJSONObject);
        if (productType != null) {
            // The cast is needed so Java picks the loadProduct overload taking
            // AccessoriesProductType; without it the general overload would be chosen at compile
            // time.
            if (productType instanceof AccessoriesProductType) {
                userFavorite.setItem(loadProduct((AccessoriesProductType) productType, favoriteJSONObject));
            } else {
                userFavorite.setItem(loadProduct(productType, favoriteJSONObject));
            }
        } else if ("vendor".equals(typeName)) {
            userFavorite.setItem(loadShopProfile(favoriteJSONObject));
        }
        return userFavorite;
    }

    /**
     * Method to load New API user favorite item
     */
    public static UserFavorite loadNewUserFavoriteData(JSONObject jsonObject) throws JSONException {
        // Uses optString, so missing fields become empty strings instead of throwing. It returns
        // null when the lowercased category is not one CategoryNameMappingUtils accepts, and a
        // missing category is checked as an empty string. Path and full path both come from "url",
        // and the product id comes from "item".
        UserFavorite userFavorite = new UserFavorite();
        if (CategoryNameMappingUtils.hasLookbookFavoriteCategory(jsonObject.optString("category", "").toLowerCase())) {
            userFavorite.setId(jsonObject.optString("id", ""));
            userFavorite.setName(jsonObject.optString("name", ""));
            userFavorite.setPath(jsonObject.optString("url", ""));
            userFavorite.setFullPath(jsonObject.optString("url", ""));
            String imageUrl = jsonObject.optString("image_url");
            // A missing, empty or whitespace-only image url is replaced by a fixed placeholder
            // image.
            if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(imageUrl.trim())) {
                imageUrl = "http://dmxkn8ztp6pq.cloudfront.net/assets/vendor_placeholder-6192bf78f6ba700648388cae5c41d1c6.jpg";
            }
            userFavorite.setImgUrl(imageUrl);
            userFavorite.setCategory(jsonObject.optString("category", ""));
            userFavorite.setContentType(jsonObject.optString("content_type", ""));
            userFavorite.setProductId(jsonObject.optString("item", ""));
        } else {
            userFavorite = null;
        }
        return userFavorite;
    }

    /**
     * Returns false only when there is no profile and a logout listener is registered, and in that
     * case the listener is fired; in every other case it returns true.
     */
    private boolean isLoginForUser() {
        UserProfile userProfile = getUserProfile();
        boolean isLoggedIn = true;
        if (userProfile == null && mOnUserLogoutToFavoriteListener != null) {
            mOnUserLogoutToFavoriteListener.onLogoutChangeListener();
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    /**
     * An empty id counts as deleted. Otherwise it scans the SQLite favorites for an entry with
     * that id whose deleted flag is set, and any exception during the scan yields false.
     */
    private boolean isDeletedFavorites(String favoriteObjectId) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(favoriteObjectId)) {

            try {
                if (userFavoriteSqliteHelper != null) {
                    List<UserFavorite> userfavors = userFavoriteSqliteHelper.fetchUserFavorites();
                    if (userfavors!=null&& userfavors.size()>0) {
                        for (UserFavorite uf : userfavors) {

                            if (favoriteObjectId != null && favoriteObjectId.equals(uf.getId()) && uf.isDeleted()) {
                                deleted = true;
                                return deleted;
                            }
                        }

                    }
                }
            } catch (Exception e) {

            }
        } else {
            deleted = true;
        }
        return deleted;
    }

    /**
     * The passed profile is not used for the request; it is handed back untouched to onLoadDone.
     * For example, limit 10 with seven matching favorites stores a count of 7.
     */
    public void getWeddingDressFavoritesCount(int limit, UserProfile userProfile, AbstractHttpRequestTask.OnHttpRequestTaskListener onHttpRequestTaskListener) {
        String url = String.format(URL_TEMPLATE_GET_WEDDING_DRESS_FAVORITES, getHost(), getApiKey(), limit);
        OnWebServiceRespondListener onFavoritesLoadedListener = new OnWebServiceRespondListener() {
            @Override
            public String readResponseBody(InputStream inStream) throws IOException, JSONException {
                //In order to read JSONArray in the response, it is required to wrap the result in a JSONObject.
                return String.format("{\"%s\": %s }", JSON_ARRAY_NAME_WEDDING_DRESS_FAVORITES,
                        super.readResponseBody(inStream));
            }

            @Override
            public void onSuccess(Map<String, List<String>> responseHeader, JSONObject data)
                    throws LookBookException {
                // Preferences are written before onLoadDone runs, so the listener can already read
                // the new count and permission flag.
                loadWeddingDressFavoritesCount(data);
                if (mLoadWeddingDressFavoritesCountListener != null) {
                    mLoadWeddingDressFavoritesCountListener.onLoadDone(userProfile);
                }
            }

            @Override
            public void onFailed(String responseBody, String errorMessage, Exception exception) {
                if (mLoadWeddingDressFavoritesCountListener != null) {
                    mLoadWeddingDressFavoritesCountListener.onLoadFailed();
                }
            }

        };
        sendGetRequest(url, onHttpRequestTaskListener, onFavoritesLoadedListener);
    }

    public void setLoadWeddingDressFavoritesCountListener(LoadWeddingDressFavoritesCountListener loadWeddingDressFavoritesCountListener) {
        mLoadWeddingDressFavoritesCountListener = loadWeddingDressFavoritesCountListener;
    }

    /**
     * Stores the array length as the wedding dress favorite count and sets the recommendation
     * permission flag when the count is 5 or more, so 4 gives false and 5 gives true. Nothing is
     * written when the application-level profile is null or the array cannot be read.
     */
    private void loadWeddingDressFavoritesCount(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray(JSON_ARRAY_NAME_WEDDING_DRESS_FAVORITES);
            int wedingDressCount = jsonArray.length();
            if (LookBookApplication.getUserProfile() != null) {
                LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferences(), LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, wedingDressCount);
                if (wedingDressCount >= 5) {
                    LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferencesRecommendation(), "is_permit_access_to_recommendation", true);
                } else {
                    LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferencesRecommendation(), "is_permit_access_to_recommendation", false);
                }
            }
        } catch (JSONException e) {

        }
    }

    public interface LoadWeddingDressFavoritesCountListener {
        boolean isLoadDone();

        void onLoadDone(UserProfile userProfile);

        void onLoadFailed();
    }

    public void setAddFavoritesSuccessListener(AddFavoritesSuccessListener addFavoritesSuccessListener) {
        this.mAddFavoritesSuccessListener = addFavoritesSuccessListener;
    }

    /**
     * Builds the request from the item and the application-level profile, shows progress, and
     * sends it through a provider from FavoriteProviderFactory using the profile's session token.
     */
    public void addFavorite(SearchableItem item, ProgressBar progressBar) {
        if (isLoginForUser()) {
            final RequestFavorite requestFavorite = new RequestFavorite();
            requestFavorite.setName(item.getName());
            requestFavorite.setUrl(item.getFullPath());
            requestFavorite.setUserId(String.valueOf(LookBookApplication.getUserProfile().getMemberId()));
            requestFavorite.setMemberUUID(LookBookApplication.getUserProfile().getId());
            requestFavorite.setObjectId(item.getId());
            requestFavorite.setCategoryId(item.getCategoryId());
            requestFavorite.setDefaultLink(item.getDefaultLink());
            requestFavorite.setSourceUrl(item.getSourceUrl());

            String imageUrl = item.getImageUrl();
            // The image id is the segment after the last slash, up to the last "~" if one exists.
            // ".../img/abc123~sq.jpg" gives id "abc123" and url ".../img/abc123", while
            // ".../img/abc123.jpg" gives id "abc123.jpg" and leaves the url as is.
            String imageId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.contains("~") ? imageUrl.lastIndexOf("~") : imageUrl.length());
            if (imageUrl != null && imageUrl.contains("~")) {
                imageUrl = imageUrl.substring(0, imageUrl.indexOf("~"));
            }
            requestFavorite.setImageId(imageId);
            requestFavorite.setImageUrl(imageUrl);
            // Category rules: vendors send their lowercased category id, accessory products send
            // "accessories", other products send the mapped name of their product type, and any
            // other item sends no category.
            if (item.getType() != null && item.getType().equals("vendor")) {
                requestFavorite.setCategory(item.getCategoryId().toLowerCase());
            } else if (item instanceof Product) {
                Product itemproduct = (Product) item;

                requestFavorite.setCategory(item.getType().equals("accessory") ? "accessories" : CategoryNameMappingUtils.getNewFavoriteAPICategoryName(itemproduct.getProductType()));

            }
            final OnFavoriteUpdateTaskListener listener = new OnFavoriteUpdateTaskListener(progressBar);
            // No AsyncTask is involved, so the progress bar is shown by calling onPreExecute
            // directly with a null task.
            listener.onPreExecute(null, getContext());

            MainActivity activity = (MainActivity) getContext();
            XOFavoriteProvider apiService = FavoriteProviderFactory.create(LookBookApplication.getUserProfile(), activity,
                    new OnHttpResponseListener<List<ResponseFavorite>>() {
                        @Override
                        public void onSuccess(List<ResponseFavorite> responseFavorites) {

                            // Only the first returned favorite is used.
                            // setupBaseInfoForFavoriteItem must run first so handleSuccessFavorite
                            // finds the parsed UserFavorite in getItem along with the filled-in
                            // name, image and url.
                            if (!responseFavorites.isEmpty()) {
                                setupBaseInfoForFavoriteItem(responseFavorites.get(0));
                                handleSuccessFavorite(listener, responseFavorites.get(0));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            handleFailFavorite(listener);
                        }
                    });

            // Shop profiles are sent as "vendor", and every other item is treated as a Product and
            // sent with its product type code.
            apiService.addFavorites(requestFavorite,
                    item instanceof ShopProfile ? "vendor" : ((Product) item).getProductTypes().getCode(),
                    LookBookApplication.getUserProfile().getSessionToken());
        }
    }

    /**
     * Wraps a single favorite in a group named "Things I Love", the name
     * handleSuccessLoadHairstyleFavs filters on, so favorites added this way return in hairstyle
     * loads. It skips setupBaseInfoForFavoriteItem, so handleSuccessFavorite builds the product
     * from the response fields when getItem is null.
     */
    public void addHairstyleFavoriteAndCreateGroup(SearchableItem item, ProgressBar progressBar) {
        if (isLoginForUser()) {
            final RequestFavoriteGroup requestFavoriteGroup = new RequestFavoriteGroup();
            requestFavoriteGroup.setName("Things I Love");
            requestFavoriteGroup.setDescription("Things I Love");
            List<RequestFavorite> requestFavoriteList = new ArrayList<>();
            final RequestFavorite requestFavorite = new RequestFavorite();
            requestFavorite.setName(item.getName());
            requestFavorite.setUrl(item.getFullPath());
            requestFavorite.setImageUrl(item.getImageUrl());
            requestFavorite.setUserId(String.valueOf(LookBookApplication.getUserProfile().getMemberId()));
            requestFavorite.setObjectId(item.getId());
            requestFavorite.setCategoryId(item.getCategoryId());
            requestFavorite.setSourceUrl(item.getSourceUrl());
            requestFavorite.setDefaultLink(item.getDefaultLink());
            requestFavoriteList.add(requestFavorite);
            requestFavoriteGroup.setFavoriteList(requestFavoriteList);


            final OnFavoriteUpdateTaskListener listener = new OnFavoriteUpdateTaskListener(progressBar);
            listener.onPreExecute(null, getContext());

            MainActivity activity = (MainActivity) getContext();
            XOFavoriteProvider apiService = new XOFavoriteProvider(activity,
                    new OnHttpResponseListener<List<ResponseFavorite>>() {
                        @Override
                        public void onSuccess(List<ResponseFavorite> responseFavorites) {

                            if (!responseFavorites.isEmpty()) {
                                handleSuccessFavorite(listener, responseFavorites.get(0));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            handleFailFavorite(listener);
                        }
                    });

            apiService.addFavoriteWithGroup(String.valueOf(LookBookApplication.getUserProfile().getMemberId()), requestFavoriteGroup);
        }
    }


    /**
     * Method to handle the case while fail to add user favorite
     *
     * @param listener is the listener to get noticed after done add of user favorite
     */
    private void handleFailFavorite(final OnFavoriteUpdateTaskListener listener) {
        // Hides the progress bar and re-sends the unchanged profile to the change listener.
        listener.onPostExecute();
        if (onUserProfileChangeListener != null) {
            onUserProfileChangeListener.onUserProfileChange(getUserProfile());
        }
    }

    /**
     * Method to handle the case while done add user favorite
     *
     * @param listener          is the listener to get noticed after done add of user favorite
     * @param responseFavorites is the favorite returned by the server
     */
    private void handleSuccessFavorite(final OnFavoriteUpdateTaskListener listener, ResponseFavorite responseFavorites) {
        // A response with no parsed item becomes a new UserFavorite holding a Product built from
        // the response fields; otherwise the item set by setupBaseInfoForFavoriteItem is used. The
        // favorite is then written to SQLite and the profile, and the listeners are told.
        listener.onPostExecute();

        UserFavorite newUserFavorite = null;
        if (responseFavorites.getItem() == null) {
            newUserFavorite = new UserFavorite();
            newUserFavorite.setNewId(responseFavorites.getUserFavoriteId());
            newUserFavorite.setFullPath(responseFavorites.getUrl());

            Product product = new Product();
            product.setId(responseFavorites.getObjectId());
            product.setImageUrls(new String[]{responseFavorites.getImageUrl()});
            product.setName(responseFavorites.getName());
            product.setFullPath(responseFavorites.getUrl());

            newUserFavorite.setItem(product);
        } else {
            newUserFavorite = (UserFavorite) responseFavorites.getItem();
        }

        if (userFavoriteSqliteHelper != null) {
            userFavoriteSqliteHelper.addUserFavorite(newUserFavorite);
        }

        UserProfile userProfile = getUserProfile();
        if (userProfile != null) {
            userProfile.addUserFavorite(newUserFavorite);
            // A product favorite stores its id as the ETag that getETag returns next, and any
            // other item stores an empty string.
            userProfile.setFavoriteLastETag(newUserFavorite.getItem() instanceof Product ? newUserFavorite.getItem().getId() : "");


            //Setup flag
            userProfile.setFavoriteRefresh(true);
            if (onUserProfileChangeListener != null) {
                onUserProfileChangeListener.onUserProfileChange(userProfile);
            }

            if (mAddFavoritesSuccessListener != null) {
                mAddFavoritesSuccessListener.onAddFavoritesSuccess(userProfile);
            }
        }
    }

    /**
     * Proceeds only when the network check returns false and isLoginForUser allows it. An empty
     * server favorite id from getUserNewFavoriteId ends the call without showing progress or
     * sending a request.
     */
    public void removeFavoriteWithNewAPI(final SearchableItem item, ProgressBar progressbar) {
        //Add network checking
        if (!LookBookApplication.getInstance().checkAndShowOffNetWorkDialog(this.getContext()) && isLoginForUser()) {

            final String favoriteObjectId = LookBookApplication.getInstance().getUserNewFavoriteId(getUserProfile(), item);
            if (!TextUtils.isEmpty(favoriteObjectId)) {
                final UserFavoriteProvider.OnFavoriteUpdateTaskListener listener = new OnFavoriteUpdateTaskListener(progressbar);
                MainActivity activity = (MainActivity) getContext();
                XOFavoriteProvider apiService = FavoriteProviderFactory.create(LookBookApplication.getUserProfile(), activity, new OnHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        listener.onPostExecute();

                        UserProfile userProfile = getUserProfile();
                        // The favorite is removed from the profile under the item id and, for
                        // products, also under the source id, so either stored id is cleared.
                        userProfile.removeUserFavorite(item.getId());


                        if (item instanceof Product) {
                            String sourceId = ((Product) item).getSourceId();
                            userProfile.removeUserFavorite(sourceId);
                        }
                        if (onUserProfileChangeListener != null) {
                            onUserProfileChangeListener.onUserProfileChange(userProfile);
                        }


                    }

                    @Override
                    public void onFailed(String msg) {
                        handleFailFavorite(listener);
                        if (!isDeletedFavorites(item.getId())) {
                        } else {

                        }
                    }

                });

                apiService.deleteFavorite(favoriteObjectId, getUserProfile().getSessionToken());

                listener.onPreExecute(null, getContext());

            }
        }
    }

    /**
     * Fills the response's name, image url, object id, item and url from its raw JSON, choosing
     * the old or new favorite format. A JSONException leaves the response as far as it was filled.
     */
    public static void setupBaseInfoForFavoriteItem(ResponseFavorite response) {
        if (response == null || response.getResponseJsonObject() == null) {
            return;
        }
        UserFavorite item = null;
        JSONObject jsonObject = response.getResponseJsonObject();
        try {
            if (jsonObject.has("favoriteObject")) {//If UserFavorite has not field favoriteObject will get err

                //Old favorite info
                item = loadUserFavoriteData(jsonObject);
                // An old-format favorite with an unknown type has no item, so name, image and
                // object id stay as received while item and url are still set below.
                if (item.getItem() != null) {
                    response.setImageUrl(item.getItem().getImageUrl());
                    response.setName(item.getItem().getName());
                    response.setObjectId(item.getItem().getId());
                }
            } else {
                //New Categories API favorite objects
                item = loadNewUserFavoriteData(jsonObject);
                // A null result means the category was not accepted, and the response is then left
                // unchanged.
                if (item != null) {
                    response.setName(item.getName());
                    response.setImageUrl(item.getImgUrl());

                    response.setObjectId(item.getProductId());
                }
            }
            if (item != null) {
                response.setItem(item);
                response.setUrl(item.getFullPath());
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Called only after a successful add while a profile exists, and after the profile-change
     * listener.
     */
    public interface AddFavoritesSuccessListener {

        void onAddFavoritesSuccess(UserProfile userProfile);
    }
}
