/*
 * Tuxedo gallery screen. It gives the base product fragment its tag, title, ad type and ad key,
 * sends a tracking event on each view creation, and keeps a map of page selections for this
 * instance.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Tuxedos fragment.
 */
public class TuxedosFragment extends AbstractProductFragment {
    private static final String TRANSACTIONTAG = "tuxedos";
    private static final String TUXEDOS_VIEW_CONTROLLER = "Tuxedos Gallery";
    /**
     * Record of the selected pages
     */
    private Map<String, Integer> pageSeleted = new HashMap<String, Integer>();

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sent before the base class builds the view.
        LookBookEvent.sentScreenTracking(TUXEDOS_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getTitle() {
        return this.getString(R.string.fragment_caption_tuxedos);
    }

    @Override
    public String getAdType() {
        // The ad type is lowercase while the ad key is capitalised; each getter returns its own
        // fixed string.
        return "tuxedos";
    }

    @Override
    public String getAdKey() {
        return "Tuxedos";
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        // Returns the same map every time, so whatever the base class records there lasts only as
        // long as this fragment instance.
        return pageSeleted;
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }


}
