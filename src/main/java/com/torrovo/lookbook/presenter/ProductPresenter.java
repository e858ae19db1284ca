/*
 * Per-category display contract: two methods fill or hide Android views for buy-it and price, and
 * two return the text used for the style title and designer name.
 */
package com.torrovo.lookbook.presenter;

import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ProductListAdapter;

public interface ProductPresenter {

    void displayBuyIt(Product product, Button buyIteButton, ProductListAdapter.OnProductViewListener onProductClickListener);
    void displayPrice(Product product, TextView priceTextView);

    String getStyleTitle(Product product);
    String getDesignerName(Product product);
}
