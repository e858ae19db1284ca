/*
 * Filter screen for wedding rings. It gives the base filter fragment its transaction tag, a
 * tracking event sent on each view creation, and the string resource used as its filtered caption
 * template.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

/**
 * The type Wedding ring filter fragment.
 */
public class WeddingRingFilterFragment extends AbstractProductFilterFragment {
    private static final String WEDDINGRINGSFILTER_VIEW_CONTROLLER = "Wedding Rings Filter";
    @Override
    public String getTransactionTag() {
        return "engagement_ring_filter";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(WEDDINGRINGSFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // Read from resources on every call.
        return this.getResources().getString(R.string.label_caption_filtered_to_wedding_ring_dresses);
    }
}
