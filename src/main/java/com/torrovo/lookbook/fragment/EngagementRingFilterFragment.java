/*
 * Ring-specific filter screen on AbstractProductFilterFragment. It supplies its transaction tag
 * and the caption template for filtered results, and logs a screen-tracking event each time its
 * view is created.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

public class EngagementRingFilterFragment extends AbstractProductFilterFragment {
    private static final String ENGAGEMENTRINGFILTER_VIEW_CONTROLLER = "Engagment Rings Filter";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(ENGAGEMENTRINGFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTransactionTag() {
        return "engagement_ring_filter";
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // The template is read from resources on every call, so it follows the current locale.
        return getResources().getString(R.string.label_caption_filtered_to_engagement_ring_dresses);
    }
}
