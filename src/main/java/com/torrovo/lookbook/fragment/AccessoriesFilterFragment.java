/*
 * Accessories version of the product filter screen. It tracks its own screen name each time the
 * view is created and supplies the accessories label template; selection, counting and navigation
 * come from AbstractProductFilterFragment.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

public class AccessoriesFilterFragment extends AbstractProductFilterFragment {

    private static final String TAG = "accessories_filter";
    private static final String ACCESSORIESFILTER_VIEW_CONTROLLER = "Accessories Filter";
    /**
     * Tracking runs before the base builds the view, once per view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(ACCESSORIESFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // Must keep one format slot, which setFilterLabelCount fills with the count.
        return getResources().getString(R.string.label_caption_filtered_to_accessories);
    }
}
