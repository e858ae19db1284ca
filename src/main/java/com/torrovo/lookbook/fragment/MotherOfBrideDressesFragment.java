/*
 * Gallery of mother-of-the-bride dresses built on AbstractProductFragment, which does the work;
 * these overrides supply the transaction tag, find-shop scope, title, ad type and key and base
 * product type, and turn on status updates and the spinner.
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

public class MotherOfBrideDressesFragment extends AbstractProductFragment {

    public static final String TRANSACTIONTAG = "mob_dresses";
    /**
     * Comma-separated scope string returned by getFindShopScope.
     */
    private static final String FINDSHOP_SCOPE = "dress,mother_of_bride";

    private static final String MOBDRESS_VIEW_CONTROLLER = "Mother of the Bride Dresses Gallery";

    /**
     * Stores the designer id under "designer_id" and the filter intent's extras under
     * "filter_bundle"; filterHolder must be non-null, since getExtras is called on it.
     */
    public static MotherOfBrideDressesFragment getFragmentWithDesigner(String designerId, Intent filterHolder) {
        Bundle arguments = new Bundle();
        arguments.putString("designer_id", designerId);
        arguments.putBundle("filter_bundle", filterHolder.getExtras());
        MotherOfBrideDressesFragment dressesFragment = new MotherOfBrideDressesFragment();
        dressesFragment.setArguments(arguments);
        return dressesFragment;
    }

    /**
     * Per-instance map handed to the base class through getPageSeletedRecord; it starts empty and
     * only the base class writes to it.
     */
    private Map<String, Integer> pageSeleted = new HashMap<>();

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    public String getFindShopScope() {
        return FINDSHOP_SCOPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen is tracked on every view creation, including re-creation.
        LookBookEvent.sentScreenTracking(MOBDRESS_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return pageSeleted;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_mob_dresses);
    }

    @Override
    public String getAdType() {
        return "mother of bride dress";
    }

    @Override
    public String getAdKey() {
        return "Mother of the Bride Dresses";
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
        return ProductType.MotherOfBrideDress;
    }

}
