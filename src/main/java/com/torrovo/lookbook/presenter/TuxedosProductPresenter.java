/*
 * Presents tuxedo products. Its buy-it and price methods leave their views exactly as they were,
 * the style title is the product name, and the designer name comes from DefaultProductPresenter.
 */
package com.torrovo.lookbook.presenter;

import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ProductListAdapter;

public class TuxedosProductPresenter extends DefaultProductPresenter {

    private static TuxedosProductPresenter instance = new TuxedosProductPresenter();

    public static TuxedosProductPresenter getInstance() {
        return instance;
    }

    protected TuxedosProductPresenter() {

    }

    @Override
    public void displayBuyIt(Product product, Button buyIteButton, final ProductListAdapter.OnProductViewListener onProductClickListener) {

    }

    /**
     * This empty override skips the default price formatting entirely.
     */
    @Override
    public void displayPrice(Product product, TextView priceTextView) {
    }

    @Override
    public String getStyleTitle(Product product) {
        return product.getName();
    }
}
