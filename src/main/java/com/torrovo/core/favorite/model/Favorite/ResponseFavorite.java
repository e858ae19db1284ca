package com.torrovo.core.favorite.model.Favorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One favorite as a favorites service answered it. The favorites groups service sends items
 * keyed in PascalCase (UserFavoriteId, ObjectId, Name, Url, ImageUrl, Category), which
 * getResponseFavoriteList reads into the fields. The lookbook and new favorites APIs keep the
 * whole JSON object of the favorite instead (setResponseJsonObject); its name, image, object id,
 * URL and parsed item are filled in later from that object, and the favorite id and category
 * are then read from its "id" and "category".
 */
public class ResponseFavorite {

    private static final ResponseFavorite sInstance = new ResponseFavorite();

    private String userFavoriteId;
    private String objectId;
    private String imageUrl;
    private String name;
    private String url;
    private String category;
    private Object item;
    private JSONObject responseJsonObject;

    /**
     * A shared instance to call the list parsers on.
     */
    public static ResponseFavorite getInstance() {
        return sInstance;
    }

    /**
     * Parses a JSON array of favorite items. Returns null when the text is not a JSON array.
     */
    public List<ResponseFavorite> getResponseFavoriteList(String json) {
        try {
            return getResponseFavoriteList(new JSONArray(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * One ResponseFavorite per element, in order. A missing key reads as "". Parsing stops at the
     * first element that is not an object, keeping the favorites read before it.
     */
    public List<ResponseFavorite> getResponseFavoriteList(JSONArray jsonArray) {
        List<ResponseFavorite> responseFavorites = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ResponseFavorite responseFavorite = new ResponseFavorite();
                responseFavorite.userFavoriteId = jsonObject.optString("UserFavoriteId");
                responseFavorite.objectId = jsonObject.optString("ObjectId");
                responseFavorite.name = jsonObject.optString("Name");
                responseFavorite.url = jsonObject.optString("Url");
                responseFavorite.imageUrl = jsonObject.optString("ImageUrl");
                responseFavorite.category = jsonObject.optString("Category");
                responseFavorites.add(responseFavorite);
            }
        } catch (JSONException e) {
            // keep the favorites read so far
        }
        return responseFavorites;
    }

    /**
     * The id of the favorite itself (used to delete it). Falls back to the "id" of the response
     * JSON; null when neither is there.
     */
    public String getUserFavoriteId() {
        if (userFavoriteId == null && getResponseJsonObject() != null) {
            return getResponseJsonObject().optString("id", null);
        }
        return userFavoriteId;
    }

    /**
     * The category of the favorited item. Falls back to the "category" of the response JSON;
     * null when neither is there.
     */
    public String getCategory() {
        if (category == null && getResponseJsonObject() != null) {
            return getResponseJsonObject().optString("category", null);
        }
        return category;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The parsed favorite, a UserFavorite once set.
     */
    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public JSONObject getResponseJsonObject() {
        return responseJsonObject;
    }

    public void setResponseJsonObject(JSONObject responseJsonObject) {
        this.responseJsonObject = responseJsonObject;
    }
}
