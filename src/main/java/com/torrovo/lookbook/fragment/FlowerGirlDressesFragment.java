/*
 * Supplies the flower-girl-dress settings for the shared product gallery by overriding
 * AbstractProductFragment hooks: screen tracking name, find-shop scope, ad type and key, title,
 * product type and a page-selection map. getFragmentWithDesigner is the factory, and it stores a
 * designer id and filter extras as fragment arguments. Each hook returns a constant or a resource
 * string, except getPageSeletedRecord, which returns the instance's own map.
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

public class FlowerGirlDressesFragment extends AbstractProductFragment {
    public static final String TRANSACTIONTAG = "flower_dresses";
    private static final String FINDSHOP_SCOPE = "dress,flower_girl";
    private static final String FLOWERGIRLDRESS_VIEW_CONTROLLER = "Flower Girl Dresses Gallery";
    /**
     * Starts empty for each new instance and is handed out by reference through
     * getPageSeletedRecord, so callers share and change this one map; it is not saved in the
     * arguments.
     */
    private Map<String, Integer> pageSeleted = new HashMap<>();

    /**
     * filterIntent must not be null because getExtras is called on it; an intent without extras
     * gives a null bundle under "filter_bundle".
     */
    public static FlowerGirlDressesFragment getFragmentWithDesigner(String designerid, Intent filterIntent) {
        Bundle bundle = new Bundle();
        bundle.putString("designer_id", designerid);
        bundle.putBundle("filter_bundle", filterIntent.getExtras());

        FlowerGirlDressesFragment fragment = new FlowerGirlDressesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getFindShopScope() {
        return FINDSHOP_SCOPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracking fires on every view creation, including re-creation after returning from the
        // back stack, and before the base class builds the view.
        LookBookEvent.sentScreenTracking(FLOWERGIRLDRESS_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return pageSeleted;
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_flower_dresses);
    }

    @Override
    public String getAdType() {
        return "flower of girl dress";
    }

    @Override
    public String getAdKey() {
        return "Flower Girl Dresses";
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
        return ProductType.FlowerGirlDress;
    }
}
