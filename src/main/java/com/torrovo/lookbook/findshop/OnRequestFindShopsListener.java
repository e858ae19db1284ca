/*
 * Carries the query parameters for a shop search: location, paging offset and limit, and a source
 * string. Scopes, product and designer getters all return null here. FindShopsProvider writes the
 * location and offset before each request, and ShopsProvider reads them while building the URL.
 */
package com.torrovo.lookbook.findshop;

import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.Product;

import java.io.Serializable;

public class OnRequestFindShopsListener implements Serializable {

    private Location mLocation;
    private static final int THE_LIMIT_COUNT = 50;
    /**
     * Starts at 50, but FindShopsProvider replaces it with its current count before every request.
     */
    private int mOffSet = THE_LIMIT_COUNT;
    /**
     * Defaults to 0, and ShopsProvider appends any value above -1, so "&limit=0" is sent unless
     * this is changed.
     */
    private int mLimit;
    private String mSource;

    public int getOffSet() {
        return mOffSet;
    }

    public void setOffSet(int currentItem) {
        this.mOffSet = currentItem;
    }

    public int getLimit(){
        return mLimit;
    }

    public void setLitmit(final int litmit){
        mLimit = litmit;
    }

    /**
     * Scopes, designer id and product id return null here, so ShopsProvider adds none of those
     * parameters.
     */
    public String getScopes() {
        return null;
    }

    public String getDesignerId() {
        return null;
    }

    public String getProductId() {
        return null;
    }

    /**
     * Returning null makes ShopsProvider pass a null product when building each profile.
     */
    public Product getProduct() {
        return null;
    }

    public final Location getLocation() {
        return mLocation;
    }

    /**
     * The setters return this so calls can be chained.
     */
    public OnRequestFindShopsListener setLocation(final Location location) {
        mLocation = location;
        return this;
    }

    public final String getSource() {
        return mSource;
    }

    public OnRequestFindShopsListener setSource(final String source) {
        mSource = source;
        return this;
    }

    /**
     * Returns designer type.
     *
     * @return designer type.
     */
    public String getDesignerType() {
        return null;
    }

    /**
     * Returns designer name.
     *
     * @return designer name.
     */
    public String getDesignerName() {
        return null;
    }

    /**
     * Return designer path.
     */
    public String getDesignerPath() { return null; }
}
