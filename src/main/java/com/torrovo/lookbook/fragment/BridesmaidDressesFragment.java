/*
 * Configures the shared product gallery for bridesmaid dresses. It hands AbstractProductFragment
 * its base product type, title, transaction tag, shop-search scope, ad type and key, and a
 * page-selection map kept per instance. It also logs a screen-tracking event each time its view is
 * created. The static factory builds an instance whose arguments carry a designer id and a given
 * intent's extras.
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

public class BridesmaidDressesFragment extends AbstractProductFragment {
    private static final String BRIDESMAIDDRESS_VIEW_CONTROLLER = "Bridesmaid Dresses Gallery";
    public static final String TRANSACTIONTAG = "bridesmaid_dresses";
    private static final String FINDSHOP_SCOPE = "dress,bridesmaid";
    private Map<String, Integer> mPageSeleted = new HashMap<>();

    /**
     * Stores the designer id under designer_id and the intent's extras under filter_bundle, then
     * sets them as arguments before returning. The intent must be non-null, since getExtras is
     * called on it.
     */
    public static BridesmaidDressesFragment getFragmentWithDesigner(String designerId, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("designer_id", designerId);
        bundle.putBundle("filter_bundle", intent.getExtras());
        BridesmaidDressesFragment fragment = new BridesmaidDressesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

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
        LookBookEvent.sentScreenTracking(BRIDESMAIDDRESS_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return mPageSeleted;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_bridesmaid_dresses);
    }

    @Override
    public String getAdType() {
        return "bridesmaid dress";
    }

    @Override
    public String getAdKey() {
        return "Bridesmaid Dresses";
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
        return ProductType.BridesmaidDresses;
    }
}
