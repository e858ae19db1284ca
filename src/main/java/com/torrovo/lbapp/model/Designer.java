/*
 * Builds Designer objects from JSON. getDesigner looks up the nested "designer" object inside a
 * favorite's JSON and fills a fresh ProductImages with its image URLs. getFilterDesigner reads the
 * object it is given directly and leaves mProductImages null.
 */
package com.torrovo.lbapp.model;

import com.torrovo.lbapp.utils.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Designer implements Serializable {

    private static final long serialVersionUID = -395940918540186914L;

    /**
     * The key is spelled "dateSource", unlike the "dataSource" key that FavoriteObject reads.
     */
    public static final String DATA_SOURCE = "dateSource";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String PRODUCT_IMAGES = "dressImages";

    public String mId;
    public String mName;
    public String mPath;
    public String mDataSource;
    public ProductImages mProductImages;


    /**
     * Returns null when there is no "designer" object; absent string fields come back from
     * optString as empty strings, not null.
     */
    public static Designer getDesigner(JSONObject favObjJson) {
        JSONObject designerJson = favObjJson.optJSONObject("designer");
        Designer mDesigner = null;
        if (designerJson != null) {
            mDesigner = new Designer();
            mDesigner.mDataSource = designerJson.optString(DATA_SOURCE);
            ProductImages mProductImages = new ProductImages();
            mDesigner.mProductImages = mProductImages;
            mDesigner.mId = designerJson.optString(ID);
            mDesigner.mName = designerJson.optString(NAME);
            mDesigner.mPath = designerJson.optString(PATH);
            JSONArray dressImageJsonArr = designerJson.optJSONArray(PRODUCT_IMAGES);
            String dressImageUrl;
            if (dressImageJsonArr != null) {
                for (int j = 0; j < dressImageJsonArr.length(); j++) {
                    dressImageUrl = dressImageJsonArr.optString(j);
                    // Empty entries are skipped, so ["a.jpg", "", "b.jpg"] yields a list of two
                    // URLs.
                    if (!TextUtils.isEmpty(dressImageUrl)) {
                        mProductImages.mProductImageUrl.add(dressImageUrl);
                    }
                }
            }
        }
        return mDesigner;
    }

    /**
     * Expects designerJson to be the designer object itself, not a wrapper; a null argument throws
     * NullPointerException at the first optString call.
     */
    public static Designer getFilterDesigner(JSONObject designerJson) {
        Designer mDesigner = new Designer();
        mDesigner.mDataSource = designerJson.optString(DATA_SOURCE);

        mDesigner.mId = designerJson.optString(ID);
        mDesigner.mName = designerJson.optString(NAME);
        mDesigner.mPath = designerJson.optString(PATH);
        return mDesigner;
    }

}
