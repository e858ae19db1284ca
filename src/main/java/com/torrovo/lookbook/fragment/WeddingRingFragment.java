/*
 * Sets up the shared product gallery for wedding rings by overriding its hooks: product type, ad
 * type and key, find-shop scope, transaction tag, title, and flags that turn on the spinner and
 * status updates. The screen is reported for tracking each time its view is created.
 * getFragmentWithDesigner builds an instance carrying designer and filter arguments.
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

public class WeddingRingFragment extends AbstractProductFragment {
    private static final String WEDDINGRINGS_VIEW_CONTROLLER = "Wedding Rings Gallery";
    /**
     * Comma-separated scope list handed out by getFindShopScope.
     */
    private static final String FINDSHOP_SCOPE = "ring,wedding_ring";
    /**
     * Returned by getTransactionTag; BaseTabFragment keys its shared product-list map by that
     * value.
     */
    public static final String TRANSACTIONTAG = "wedding_rings";

    /**
     * Kept per instance and returned as the same map by getPageSeletedRecord, so changes made
     * through it last as long as this fragment.
     */
    private Map<String, Integer> pageSeleted = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Tracking is sent before the superclass builds the view, once for every view creation.
        LookBookEvent.sentScreenTracking(WEDDINGRINGS_VIEW_CONTROLLER);
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    public static WeddingRingFragment getFragmentWithDesigner(
            String designerID, Intent dataFromSignup) {
        Bundle base = new Bundle();
        base.putString("designer_id", designerID);
        // The intent's extras become a nested filter bundle. The intent must be non-null, and when
        // it has no extras the stored bundle is null.
        base.putBundle("filter_bundle", dataFromSignup.getExtras());
        WeddingRingFragment fragment = new WeddingRingFragment();
        fragment.setArguments(base);
        return fragment;
    }

    @Override
    protected ProductType getBaseProductType() {
        return ProductType.WeddingRing;
    }
    
    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return pageSeleted;
    }

    @Override
    public String getAdType() {
        return "wedding ring";
    }

    @Override
    public String getAdKey() {
        return "Wedding Rings";
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }

    @Override
    public boolean shouldUpdateStatus() {
        return true;
    }

    @Override
    public String getFindShopScope() {
        return FINDSHOP_SCOPE;
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_wedding_rings);
    }
}
