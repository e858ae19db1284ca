package com.torrovo.lookbook.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A designer collection a shop carries: id, name, data source, path, the collection type (the
 * dressType or ringType of its items) and the image URLs of its items. It is Parcelable so a list
 * of collections can travel in a fragment's arguments.
 */
public class ProductCollection implements Parcelable {

    private String mId;
    private String mName;
    private String mType;
    private String mDataSource;
    private String mPath;
    private String[] mImageUrls;

    public ProductCollection() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected ProductCollection(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mType = in.readString();
        mDataSource = in.readString();
        mPath = in.readString();
        mImageUrls = in.createStringArray();
    }

    public static final Creator<ProductCollection> CREATOR = new Creator<ProductCollection>() {
        @Override
        public ProductCollection createFromParcel(Parcel in) {
            return new ProductCollection(in);
        }

        @Override
        public ProductCollection[] newArray(int size) {
            return new ProductCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(mDataSource);
        dest.writeString(mPath);
        dest.writeStringArray(mImageUrls);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setDataSource(String dataSource) {
        mDataSource = dataSource;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String[] getImageUrls() {
        return mImageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        mImageUrls = imageUrls;
    }
}
