/*
 * Filter screen for mother-of-the-bride dresses: it tracks a screen view each time its view is
 * created, then lets AbstractProductFilterFragment build it, supplying only the tag and caption
 * template.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

public class MotherOfBrideDressesFilterFragment extends AbstractProductFilterFragment {

    private static final String MODDRESSFILTER_VIEW_CONTROLLER = "Mother of the Bride Dresses Filter";

    @Override
    public String getTransactionTag() {
        return "mob_dress_filter";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(MODDRESSFILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // Read from resources on each call, so the fragment must be attached when it runs.
        return getResources().getString(R.string.label_caption_filtered_to_mother_of_bride_dresses);
    }
}
