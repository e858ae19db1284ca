/*
 * A flower girl dress filter screen built on the shared product filter. It reports its own screen
 * name for tracking and supplies its own transaction tag and "filtered to" caption template,
 * leaving filtering itself to the base class.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

public class FlowerGirlDressesFilterFragment extends AbstractProductFilterFragment {
    private static final String FLOWERGIRLDRESSFILTER_VIEW_CONTROLLER =
            "Flower Girl Dresses Filter";

    @Override
    public String getTransactionTag() {
        return "flower_dress_filter";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(FLOWERGIRLDRESSFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        return getResources().getString(R.string.label_caption_filtered_to_flower_of_girl_dresses);
    }
}
