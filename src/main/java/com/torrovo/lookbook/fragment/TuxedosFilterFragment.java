/*
 * Filter screen for tuxedo products. It supplies only the transaction tag, a tracking event sent
 * on each view creation, and the caption template resource; everything else is inherited from
 * AbstractProductFilterFragment.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

/**
 * The type Tuxedos filter fragment.
 */
public class TuxedosFilterFragment extends AbstractProductFilterFragment {
    private static final String TAG = "tuxedos_filter";
    private static final String TUXEDOSFILTER_VIEW_CONTROLLER = "Tuxedos Filter";

    /**
     * On create view, and send the screen tracking event
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(TUXEDOSFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // The template is read from string resources; filling it in is left to the base class.
        return getResources().getString(R.string.label_caption_filtered_to_tuxedos);
    }
}
