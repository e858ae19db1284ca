/*
 * Configures the shared product gallery for engagement rings. It hands AbstractProductFragment its
 * base product type, title, transaction tag, shop-search scope, ad type and key, and its own
 * page-selection map, and logs a screen-tracking event on each view creation.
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

public class EngagementRingFragment extends AbstractProductFragment {
    private static final String ENGAGEMENTRING_VIEW_CONTROLLER = "Engagement Rings Gallery";
    public static final String TRANSACTIONTAG = "engagement_rings";
    private static final String FINDSHOP_SCOPE = "ring,engagement_ring";
    /**
     * Each instance keeps its own map, returned by getPageSeletedRecord, so a new instance of this
     * fragment starts with an empty record.
     */
    private Map<String, Integer> mPageSeleted = new HashMap<>();

    /*
    * Get a new instance of current class filtered by the given designer
    * */
    public static EngagementRingFragment getFragmentWithDesigner(String designerId, Intent intent) {
        // The designer id goes under designer_id and the intent's extras under filter_bundle. The
        // intent must be non-null, since getExtras is called on it.
        Bundle bundle = new Bundle();
        bundle.putString("designer_id", designerId);
        bundle.putBundle("filter_bundle", intent.getExtras());
        EngagementRingFragment fragment = new EngagementRingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFindShopScope() {
        return FINDSHOP_SCOPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(ENGAGEMENTRING_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return mPageSeleted;
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_ring);
    }

    @Override
    public String getAdType() {
        return "engagement ring";
    }

    @Override
    public String getAdKey() {
        return "Engagement Rings";
    }

    @Override
    public boolean shouldUpdateStatus() {
        return true;
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }

    @Override
    protected ProductType getBaseProductType() {
        return ProductType.EngagementRing;
    }
}
