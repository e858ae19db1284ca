/*
 * Turns one favorite's JSON into a FavoriteObject. getFavoriteObject reads the fields common to
 * every entry, then hands the same JSON to Designer.getDesigner and Image.getImage, which each
 * look up their own nested key. It reads the address, rating, location and count fields only when
 * "type" equals FileConstants.TYPE_VENDOR. Every read uses an opt method, so absent keys never
 * throw and instead yield defaults.
 */
package com.torrovo.lbapp.model;

import org.json.JSONObject;

/**
 * A parsed favorite, either a product or a vendor. The constants are JSON keys, and several names
 * differ from their keys: PRODUCT_TYPE reads "dressType" and ADDRESS reads "address".
 */
public class FavoriteObject {

    public static final String COLOR = "color";
    public static final String DATA_SOURCE = "dataSource";
    public static final String DESCRIPTION = "description";
    public static final String DESIGNER = "designer";
    public static final String PRODUCT_TYPE = "dressType";
    public static final String EMBELLISHMENTS = "embellishments";
    public static final String FABRIC = "fabric";
    public static final String FULL_PATH = "fullPath";
    public static final String GOWN_LENGTH = "gownLength";
    public static final String ID = "id";
    public static final String IMAGE = "image";
    public static final String NAME = "name";
    public static final String NECKLINE = "neckline";
    public static final String PATH = "path";
    public static final String RPICE = "price";
    public static final String SILHOUETTE = "silhouette";
    public static final String SIZE = "size";
    public static final String SOURCEID = "sourceId";
    public static final String STYLE = "style";
    public static final String TRAIN_LENGTH = "trainLength";
    public static final String TRAIN_STYLE = "trainStyle";
    public static final String TYPE = "type";
    public static final String STARTS = "stars";
    public static final String ADDRESS = "address";
    public static final String ADDRESS2 = "address2";
    public static final String PHONE = "phone";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String ZIP = "zip";
    public static final String URL = "url";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String PRODUCTSCOUNT = "dressesCount";
    public static final String IMAGESCOUNT = "imagesCount";
    public static final String REVIEWCOUNT = "reviewCount";
    public static final String VENDORTYPE = "vendorType";
    public static final String PORFOLIOSCOUNT = "porfoliosCount";
    public static final String REMOTEURL = "remoteUrl";
    public static final String VENDORCOUNT = "vendorCount";
    public static final String WEDDINGCHANNELURL = "weddingChannelUrl";
    public static final String PHONEFORMATTED = "phoneFormatted";

    /**
     * Fields from here to mType are filled for every favorite; string fields default to "" when
     * their key is missing.
     */
    public String mColor;
    public String mDataSource;
    public String mDescription;
    public Designer mDesigner;

    public String mProductType;
    public String mEmbellishments;
    public String mFabric;
    public String mFullPath;
    public String mGownLength;
    public String mId;
    public Image mImage;
    public String mName;
    public String mNeckline;
    public String mPath;
    public String mPrice;
    public String mSihouette;
    public String mSize;
    public String mSourceId;
    public String mStyle;
    public String mTrainLength;
    public String mTrainStyle;
    public String mType;
    /**
     * Stays 0 for non-vendor entries and for vendors without a numeric "stars" value.
     */
    public int mStars;
    public String mPhone;
    public String mAddress;
    public String mAddress2;
    public String mCity;
    public String mState;
    public String mZip;
    public String mUrl;
    /**
     * Latitude and longitude stay 0.0 for non-vendors; for a vendor missing the key, optDouble
     * yields NaN, so check with Double.isNaN rather than comparing to 0.
     */
    public double mLatitude;
    public double mLongitude;
    public String mProductesCount;
    public String mImagesCount;
    public String mReviewCount;
    public String mVendorType;
    public String mPorfoliosCount;
    public String mRemoteUrl;
    public String mVendorCount;
    public String mWeddingChannelUrl;
    public String mPhontFormatted;

    /**
     * Not set by the JSON parsing here, so every parsed object starts with it false.
     */
    public boolean mRequesting;

    /**
     * Expects a non-null JSONObject; the parser builds a new object on each call and shares no
     * state between calls.
     */
    public static FavoriteObject getFavoriteObject(JSONObject favObjJson) {
        FavoriteObject mFavoriteObject = new FavoriteObject();
        mFavoriteObject.mColor = favObjJson.optString(COLOR);
        mFavoriteObject.mDataSource = favObjJson.optString(DATA_SOURCE);
        mFavoriteObject.mDescription = favObjJson.optString(DESCRIPTION);
        // The whole favorite JSON is passed because getDesigner reads the "designer" key itself;
        // the field is null when that key is absent.
        mFavoriteObject.mDesigner = Designer.getDesigner(favObjJson);
        mFavoriteObject.mProductType = favObjJson.optString(PRODUCT_TYPE);
        mFavoriteObject.mEmbellishments = favObjJson.optString(EMBELLISHMENTS);
        mFavoriteObject.mFabric = favObjJson.optString(FABRIC);
        mFavoriteObject.mFullPath = favObjJson.optString(FULL_PATH);
        mFavoriteObject.mGownLength = favObjJson.optString(GOWN_LENGTH);
        mFavoriteObject.mId = favObjJson.optString(ID);
        // As with the designer, getImage looks up the "image" key itself and returns null when it
        // is absent.
        mFavoriteObject.mImage = Image.getImage(favObjJson);
        mFavoriteObject.mName = favObjJson.optString(NAME);
        mFavoriteObject.mNeckline = favObjJson.optString(NECKLINE);
        mFavoriteObject.mPath = favObjJson.optString(PATH);
        mFavoriteObject.mPrice = favObjJson.optString(RPICE);
        mFavoriteObject.mSihouette = favObjJson.optString(SILHOUETTE);
        mFavoriteObject.mSize = favObjJson.optString(SIZE);
        mFavoriteObject.mSourceId = favObjJson.optString(SOURCEID);
        mFavoriteObject.mStyle = favObjJson.optString(STYLE);
        mFavoriteObject.mTrainLength = favObjJson.optString(TRAIN_LENGTH);
        mFavoriteObject.mTrainStyle = favObjJson.optString(TRAIN_STYLE);
        mFavoriteObject.mType = favObjJson.optString(TYPE);
        // Read for every type, outside the vendor block, so products also get a value, "" when the
        // key is absent.
        mFavoriteObject.mVendorCount = favObjJson.optString(VENDORCOUNT);
        // The match is exact and case-sensitive, so "Vendor" or a missing type skips this block
        // and leaves every vendor field null, 0 or 0.0.
        if(FileConstants.TYPE_VENDOR.equals(mFavoriteObject.mType)){
            // optInt also coerces a numeric string such as "4" to 4; anything else gives 0.
            mFavoriteObject.mStars = favObjJson.optInt(STARTS);
            mFavoriteObject.mAddress = favObjJson.optString(ADDRESS);
            mFavoriteObject.mPhone = favObjJson.optString(PHONE);
            mFavoriteObject.mCity = favObjJson.optString(CITY);
            mFavoriteObject.mState = favObjJson.optString(STATE);
            mFavoriteObject.mZip = favObjJson.optString(ZIP);
            mFavoriteObject.mUrl = favObjJson.optString(URL);
            mFavoriteObject.mAddress2 = favObjJson.optString(ADDRESS2);
            mFavoriteObject.mProductesCount = favObjJson.optString(PRODUCTSCOUNT);
            mFavoriteObject.mImagesCount = favObjJson.optString(IMAGESCOUNT);
            mFavoriteObject.mLatitude = favObjJson.optDouble(LATITUDE);
            mFavoriteObject.mLongitude = favObjJson.optDouble(LONGITUDE);
            mFavoriteObject.mPorfoliosCount = favObjJson.optString(PORFOLIOSCOUNT);
            mFavoriteObject.mRemoteUrl = favObjJson.optString(REMOTEURL);
            mFavoriteObject.mReviewCount = favObjJson.optString(REVIEWCOUNT);
            mFavoriteObject.mVendorType = favObjJson.optString(VENDORTYPE);
            mFavoriteObject.mWeddingChannelUrl = favObjJson.optString(WEDDINGCHANNELURL);
            mFavoriteObject.mPhontFormatted = favObjJson.optString(PHONEFORMATTED);
        }
        return mFavoriteObject;
    }

}
