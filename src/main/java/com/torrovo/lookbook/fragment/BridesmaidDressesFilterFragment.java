/*
 * Bridesmaid dress version of the product filter screen. It tracks its own screen name on each
 * view creation and supplies the bridesmaid label template; the rest comes from
 * AbstractProductFilterFragment.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

public class BridesmaidDressesFilterFragment extends AbstractProductFilterFragment {
    private static final String BRIDESMAIDDRESSFILTER_VIEW_CONTROLLER = "Bridesmaid Dresses Filter";
    /**
     * Screen tracking happens before the base creates the view, so it runs on each view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(BRIDESMAIDDRESSFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTransactionTag() {
        return "bridesmaid_dress_filter";
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // The template must keep one format slot for the count text.
        return getResources().getString(R.string.label_caption_filtered_to_bridesmaid_dresses);
    }
}
