/*
 * Wedding dress version of the product filter screen. It tracks its own screen name on each view
 * creation and supplies the wedding dress label template; the rest comes from
 * AbstractProductFilterFragment.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

public class BrideDressesFilterFragment extends AbstractProductFilterFragment {

    private static final String WEDDINGDRESSFILTER_VIEW_CONTROLLER = "Wedding Dresses Filter";
    /**
     * The screen name is tracked before the base builds the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(WEDDINGDRESSFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTransactionTag() {
        return "bride_dress_filter";
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // The template needs one format slot for the count text.
        return getResources().getString(R.string.label_caption_filtered_to_bride_dresses);
    }
}
