/*
 * The base ProductPresenter that the category presenters extend, held as one eagerly created
 * shared instance. It attaches nothing to the buy-it button and formats the price with the product
 * type's price-title format. It takes the style title and designer name straight from the product.
 */
package com.torrovo.lookbook.presenter;

import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ProductListAdapter;

public class DefaultProductPresenter implements ProductPresenter {

    private static DefaultProductPresenter instance = new DefaultProductPresenter();

    public static DefaultProductPresenter getInstance() {
        return instance;
    }

    /**
     * Protected so subclasses can build their own singletons, while other code goes through
     * getInstance.
     */
    protected DefaultProductPresenter() {

    }

    @Override
    public void displayBuyIt(Product product, Button buyIteButton, final ProductListAdapter.OnProductViewListener onProductClickListener) {

    }

    @Override
    public void displayPrice(Product product, TextView priceTextView) {
        // The format string from the product's type receives the raw price string as its only
        // argument.
        priceTextView.setText(String.format(product.getProductTypes().getPriceTitleStringFormat(), product.getPrice()));
    }

    @Override
    public String getStyleTitle(Product product) {
        return product.getStyle();
    }

    @Override
    public String getDesignerName(Product product) {
        return product.getDesignerName();
    }
}
