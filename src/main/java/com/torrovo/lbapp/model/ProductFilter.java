/*
 * Serializable holder of public criterion fields, with no logic: each criterion is a String apart
 * from the designer.
 */
package com.torrovo.lbapp.model;

import java.io.Serializable;

/**
 * Holds the product filter criteria.
 */
public class ProductFilter implements Serializable {

    /**
     * Seven distinct codes, 0 to 6, naming the criteria; the fields below are stored by name, not
     * indexed by these codes.
     */
    public static final int SIHOUETTE = 0;
    public static final int NECKLINE = 1;
    public static final int PRICE = 2;
    public static final int FABRIC = 3;
    public static final int GOWN_LENGTH = 4;
    public static final int TRAIN_LENGTH = 5;
    public static final int DESIGNERS = 6;

    public String mFilterURL;

    public String mFilterMessage;

    public String mSihouette;

    public String mNeckLine;

    public String mTrainLength;

    public String mFabric;

    public String mGownLength;

    public String mPrice;

    public Designer mDesigner;
}
