package com.torrovo.core.favorite.model.Favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A favorite to add: what was favorited (object id, name, page URL, image), who favorites it
 * (legacy member id and member UUID) and its category. The add providers read the getters to
 * build their own bodies; getRequestFavoriteJSONOject gives the item as the favorites groups
 * service takes it in "favoriteItems".
 */
public class RequestFavorite {

    private String mName;
    private String mUrl;
    private String mUserId;
    private String mMemberUUID;
    private String mObjectId;
    private String mImageId;
    private String mImageUrl;
    private String mCategory;
    private String mCategoryId;
    private String mDefaultLink;
    private String mSourceUrl;

    /**
     * The item for the groups service, keyed in that service's PascalCase like the group's own
     * "Name" and "Description": Name, Url, ImageUrl, ImageId, UserId, MemberUUID, ObjectId,
     * Category, CategoryId, DefaultLink, SourceUrl. A field that is null or empty is left out.
     */
    public JSONObject getRequestFavoriteJSONOject() {
        JSONObject jsonObject = new JSONObject();
        try {
            putIfNotEmpty(jsonObject, "Name", mName);
            putIfNotEmpty(jsonObject, "Url", mUrl);
            putIfNotEmpty(jsonObject, "ImageUrl", mImageUrl);
            putIfNotEmpty(jsonObject, "ImageId", mImageId);
            putIfNotEmpty(jsonObject, "UserId", mUserId);
            putIfNotEmpty(jsonObject, "MemberUUID", mMemberUUID);
            putIfNotEmpty(jsonObject, "ObjectId", mObjectId);
            putIfNotEmpty(jsonObject, "Category", mCategory);
            putIfNotEmpty(jsonObject, "CategoryId", mCategoryId);
            putIfNotEmpty(jsonObject, "DefaultLink", mDefaultLink);
            putIfNotEmpty(jsonObject, "SourceUrl", mSourceUrl);
        } catch (JSONException e) {
            // ignore the exception
        }
        return jsonObject;
    }

    private static void putIfNotEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        if (value != null && !value.isEmpty()) {
            jsonObject.put(key, value);
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getMemberUUID() {
        return mMemberUUID;
    }

    public void setMemberUUID(String memberUUID) {
        mMemberUUID = memberUUID;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setDefaultLink(String defaultLink) {
        mDefaultLink = defaultLink;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }
}
