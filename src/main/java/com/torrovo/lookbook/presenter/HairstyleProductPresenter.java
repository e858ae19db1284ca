/*
 * Presents hairstyle products. Its buy-it and price methods leave their widgets untouched, it
 * returns null for the style title, and it shows the product name where the designer name would
 * go.
 */
package com.torrovo.lookbook.presenter;

import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ProductListAdapter;

public class HairstyleProductPresenter extends DefaultProductPresenter {

    private static HairstyleProductPresenter instance = new HairstyleProductPresenter();

    public static HairstyleProductPresenter getInstance() {
        return instance;
    }

    protected HairstyleProductPresenter() {
    }

    @Override
    public void displayBuyIt(Product product, Button buyIteButton, final ProductListAdapter.OnProductViewListener onProductClickListener) {
    }

    @Override
    public void displayPrice(Product product, TextView priceTextView) {
    }

    @Override
    public String getStyleTitle(Product product) {
        // Callers get null here, not the product's style, so any display of the title must handle
        // null.
        return null;
    }

    @Override
    public String getDesignerName(Product product) {
        return product.getName();
    }
}
