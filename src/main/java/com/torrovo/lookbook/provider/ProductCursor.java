/*
 * Contract for a paged product source behind a list: an item count, lookup by position that can
 * throw ProductNotFoundException, fetching from an offset, listener and UI-thread wiring, and a
 * filter query kept as a Bundle plus its string form.
 */
package com.torrovo.lookbook.provider;

import android.os.Bundle;

import com.torrovo.lookbook.ProductNotFoundException;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.UiThread;

public interface ProductCursor {
    int getCount();

    Product getProduct(int position) throws ProductNotFoundException;

    void getProducts(int offset);

    void setListener(ProductListAdapter.OnProductViewListener onProductViewListener, UiThread uiThread);

    boolean timeToNotifyDataSetChanged();

    Bundle getFilterQueryString();

    void setFilterQueryString(Bundle queryString);

    String formatFilterQueryString(Bundle filterQueryBundle);

}
