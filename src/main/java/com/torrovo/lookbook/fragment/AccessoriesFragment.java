/*
 * Accessories gallery built on AbstractProductFragment. It fixes the base product type, title, ad
 * type and key, enables the spinner and tracks the screen on each view creation. A static factory
 * opens the gallery for one designer together with filter extras taken from an Intent.
 */
package com.torrovo.lookbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductType;

import java.util.HashMap;
import java.util.Map;

public class AccessoriesFragment extends AbstractProductFragment {

    public static final String TRANSACTIONTAG = "accessories";
    private static final String ACCESSORIES_VIEW_CONTROLLER = "Accessories Gallery";

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    /**
     * Per-instance record given to the base through getPageSeletedRecord; it starts empty for each
     * new fragment.
     */
    private Map<String, Integer> pageSeleted = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(ACCESSORIES_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the designer id and the intent's extras Bundle under "filter_bundle" as arguments for
     * a new gallery.
     */
    public static AccessoriesFragment getFragmentWithDesigner(String designerId, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("designer_id", designerId);
        bundle.putBundle("filter_bundle", intent.getExtras());

        AccessoriesFragment accessoriesFragment = new AccessoriesFragment();
        accessoriesFragment.setArguments(bundle);
        return accessoriesFragment;
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return pageSeleted;
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_accessories);
    }

    @Override
    protected ProductType getBaseProductType() {
        return ProductType.Accessories;
    }

    @Override
    public String getAdType() {
        return "accessories";
    }

    @Override
    public String getAdKey() {
        return "Accessories";
    }
}
