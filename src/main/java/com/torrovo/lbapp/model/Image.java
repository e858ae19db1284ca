/*
 * Parses the nested "image" object of a favorite's JSON into an Image. Every field is kept as a
 * string, including height and width.
 */
package com.torrovo.lbapp.model;

import org.json.JSONObject;

public class Image {

    public static final String HEIGHT = "height";
    public static final String ID = "id";
    public static final String IPHONE_FAVORITE_RETINA_URL = "iphoneFavoriteRetinaUrl";
    public static final String IPHONE_FAVORITE_URL = "iphoneFavoriteUrl";
    public static final String IPHONE_FULL_RETINA_URL = "iphoneFullRetinaUrl";
    public static final String IPHONE_FULL_URL = "iphoneFullUrl";
    public static final String LARGE_URL = "largeUrl";
    public static final String SMALL_THUMBNAIL_URL = "smallThumbnailUrl";
    public static final String THUMBNAIL_URL = "thumbnailUrl";
    public static final String URL = "url";
    public static final String WIDTH = "width";

    public String mHeight;
    public String mId;
    public String mIphoneFavoriteRetinaUrl;
    public String mIphoneFavoriteUrl;
    public String mIphoneFullRetinaUrl;
    public String mIphoneFullUrl;
    public String mLargeUrl;
    public String mSmallThumbnailUrl;
    public String mThumbnailUrl;
    public String mUrl;
    public String mWidth;

    /**
     * Receives the whole favorite JSON and reads the key FavoriteObject.IMAGE itself, returning
     * null when it is absent.
     */
    public static Image getImage(JSONObject favObjJson) {
        JSONObject imageJson = favObjJson.optJSONObject(FavoriteObject.IMAGE);

        Image mImage = null;
        if (imageJson != null) {
            mImage = new Image();
            // optString converts numbers to text, so a height of 640 becomes "640"; a missing key
            // gives "".
            mImage.mHeight = imageJson.optString(HEIGHT);
            mImage.mId = imageJson.optString(ID);
            mImage.mIphoneFavoriteRetinaUrl = imageJson.optString(IPHONE_FAVORITE_RETINA_URL);
            mImage.mIphoneFavoriteUrl = imageJson.optString(IPHONE_FAVORITE_URL);
            mImage.mIphoneFullRetinaUrl = imageJson.optString(IPHONE_FULL_RETINA_URL);
            mImage.mIphoneFullUrl = imageJson.optString(IPHONE_FULL_URL);
            mImage.mLargeUrl = imageJson.optString(LARGE_URL);
            mImage.mSmallThumbnailUrl = imageJson.optString(SMALL_THUMBNAIL_URL);
            mImage.mThumbnailUrl = imageJson.optString(THUMBNAIL_URL);
            mImage.mUrl = imageJson.optString(URL);
            mImage.mWidth = imageJson.optString(WIDTH);
        }
        return mImage;
    }

}
