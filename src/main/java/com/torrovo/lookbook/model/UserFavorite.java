package com.torrovo.lookbook.model;

/**
 * One favorite of the signed-in member. A favorite from the old API carries its id, path, full
 * path and the favorited item (a Product or a ShopProfile). A favorite from the new API carries
 * the new id, name, image URL, category, content type ("vendor" or "fashion") and the id of the
 * favorited product or shop instead of the item itself.
 */
public class UserFavorite {

    private String mId;
    private String mNewId;
    private String mPath;
    private String mFullPath;
    private String mName;
    private String mImgUrl;
    private String mCategory;
    private String mContentType;
    private String mProductId;
    private boolean mDeleted;
    private SearchableItem mItem;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getNewId() {
        return mNewId;
    }

    public void setNewId(String newId) {
        mNewId = newId;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getFullPath() {
        return mFullPath;
    }

    public void setFullPath(String fullPath) {
        mFullPath = fullPath;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    /**
     * The image to show for this favorite: the item's image when an item is attached, otherwise
     * the image URL the new API gave.
     */
    public String getImageUrl() {
        return mItem != null ? mItem.getImageUrl() : mImgUrl;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public SearchableItem getItem() {
        return mItem;
    }

    public void setItem(SearchableItem item) {
        mItem = item;
    }
}
