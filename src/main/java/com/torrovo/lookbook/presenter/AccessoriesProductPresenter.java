/*
 * Presents accessory products in a product list. The buy-it button appears only when the product
 * has a buy URL. When tapped, it first tracks an accessory buy event tagged with the "results"
 * source and then hands the product to the list listener. A price of exactly "0" hides the price
 * view, and other prices use the default formatting. The style title is the product name.
 */
package com.torrovo.lookbook.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ProductListAdapter;

public class AccessoriesProductPresenter extends DefaultProductPresenter {
    private static final String PRODUCT_ACCESSORIES_BUY_IT_SOURCE_FROM_RESULTS = "results";

    /**
     * One shared instance created eagerly when the class loads.
     */
    private static AccessoriesProductPresenter instance = new AccessoriesProductPresenter();

    public static AccessoriesProductPresenter getInstance() {
        return instance;
    }

    @Override
    public void displayBuyIt(final Product product, Button buyItButton, final ProductListAdapter.OnProductViewListener onProductViewListener) {
        // Android's TextUtils.isEmpty treats both null and "" as empty, so either case hides the
        // button.
        if(TextUtils.isEmpty(product.getBuyUrl())) {
            buyItButton.setVisibility(View.GONE);
        } else {
            buyItButton.setVisibility(View.VISIBLE);
            buyItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is recorded before the listener runs, inside the click handler
                    // rather than at bind time.
                    LookBookEvent.getBuyItAccessoryEvent(PRODUCT_ACCESSORIES_BUY_IT_SOURCE_FROM_RESULTS, product).track();
                    onProductViewListener.onBuyIt(product);
                }
            });
        }
    }

    @Override
    public void displayPrice(Product product, TextView priceTextView) {
        // This is a string comparison, so "0.00" or "0.0" is not hidden and still goes through the
        // default formatting.
        if ("0".equals(product.getPrice())) {
            priceTextView.setVisibility(View.GONE);
        } else {
            super.displayPrice(product, priceTextView);
        }
    }

    @Override
    public String getStyleTitle(Product product) {
        return product.getName();
    }
}
