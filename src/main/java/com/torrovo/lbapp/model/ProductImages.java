/*
 * The constructor creates the URL list empty, so callers can add to it right away.
 */
package com.torrovo.lbapp.model;

import java.util.ArrayList;

public class ProductImages {

    public ArrayList<String> mProductImageUrl;

    public ProductImages() {
        mProductImageUrl = new ArrayList<String>();
    }
}
