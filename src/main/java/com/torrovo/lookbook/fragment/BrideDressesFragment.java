/*
 * Wedding dress gallery built on AbstractProductFragment. It sets the product type, title, ad
 * values and find-shop scope, and tracks the screen on view creation. It reports status updates
 * and the spinner as enabled. A static factory opens it for one designer with filter extras from
 * an Intent, and its height drops to zero while the tips message shows.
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
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;

import java.util.HashMap;
import java.util.Map;

public class BrideDressesFragment extends AbstractProductFragment {

    public static final String TRANSACTIONTAG = "bride_dresses";

    private static final String WEDDINGDRESS_VIEW_CONTROLLER = "Wedding Dresses Gallery";
    /**
     * Two comma-separated scopes returned by getFindShopScope.
     */
    private static final String FINDSHOP_SCOPE = "dress,wedding_gown";

    /**
     * Per-instance page record exposed to the base through getPageSeletedRecord.
     */
    private Map<String, Integer> pageSeleted = new HashMap<>();

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    /**
     * Arguments carry the designer id and the intent's extras Bundle under "filter_bundle".
     */
    public static BrideDressesFragment getFragmentWithDesigner(String designerId, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("designer_id", designerId);
        bundle.putBundle("filter_bundle", intent.getExtras());

        BrideDressesFragment brideDressesFragment = new BrideDressesFragment();
        brideDressesFragment.setArguments(bundle);
        return brideDressesFragment;
    }

    @Override
    public String getFindShopScope() {
        return FINDSHOP_SCOPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(WEDDINGDRESS_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return pageSeleted;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_dresses);
    }

    @Override
    protected ProductType getBaseProductType() {
        return ProductType.WeddingDress;
    }

    @Override
    public String getAdType() {
        // The ad type is lowercase and the ad key is title case, each returned through its own
        // getter.
        return "wedding dress";
    }

    @Override
    public String getAdKey() {
        return "Wedding Dresses";
    }

    @Override
    public boolean shouldUpdateStatus() {
        // Returns true so status updates apply to this gallery.
        return true;
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }

    // collapse the gallery view while the tips message is showing
    @Override
    public int getViewHeight() {
        return TipsMessageController.isShowing() ? 0
                : super.getViewHeight();
    }

}
