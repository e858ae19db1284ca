/*
 * Hairstyles gallery on AbstractProductFragment. It builds a ProductListAdapter whose product
 * cursor comes from HairstylesProvider, with advertising on and ad settings taken from this
 * fragment. The fragment's page-selection map is handed to the adapter, so both share one
 * instance. Adding and removing favourites are routed to hairstyle-specific UserFavoriteProvider
 * calls, and screen tracking is sent on each view creation.
 */
package com.torrovo.lookbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.HairstylesProvider;
import com.torrovo.lookbook.provider.ProductProvider;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.widget.ProductListAdapter;

import java.util.HashMap;
import java.util.Map;

public class HairStylesFragment extends AbstractProductFragment {
    private static final String HAIRSTYLES_VIEW_CONTROLLER = "Hairstyles Gallery";
    public static final String TRANSACTIONTAG = "hairstyles";
    /**
     * Passed to the adapter through getPageSeletedRecord, so the adapter and fragment read and
     * write this same map.
     */
    private Map<String, Integer> mPageSelected = new HashMap<>();

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(HAIRSTYLES_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected ProductListAdapter getProductListAdapter(Context context, UserProfile userProfile,
                                                       FragmentManager supportFragmentManager) {
        // The fragment itself is passed twice to the adapter constructor after the support
        // fragment manager.
        ProductListAdapter productListAdapter = new ProductListAdapter(context, userProfile, supportFragmentManager,
                this, this) {

            @Override
            public ProductProvider getProductCursor(UserProfile userProfile) {
                // The userProfile parameter is ignored; the current application user profile is
                // read instead. The product type is read from this fragment each time a cursor is
                // requested.
                return HairstylesProvider.getHairstylesProvider(getContext(),
                        LookBookApplication.getUserProfile(),
                        this, HairStylesFragment.this, HairStylesFragment.this.getProductType());
            }
        };

        // The adapter is configured after construction; the ad type comes from the current product
        // type rather than from getAdType, which returns null here.
        productListAdapter.setViewPageSeletedRecord(getPageSeletedRecord());
        productListAdapter.setAdvertisingOn(true);
        productListAdapter.setAdType(getProductType().getEventTrackType());
        productListAdapter.setAdKey(getAdKey());
        return productListAdapter;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_hairstyles);
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return true;
    }

    @Override
    public String getAdType() {
        // Returns null; the adapter built above takes its ad type from the product type instead.
        return null;
    }

    @Override
    public String getAdKey() {
        return "Hairstyles";
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return mPageSelected;
    }

    @Override
    protected void executeAddFavoriteRequest(Product product, ProgressBar progressBar,
                                             UserFavoriteProvider.AddFavoritesSuccessListener addFavoritesSuccessListener) {
        UserFavoriteProvider userFavoriteProvider = getUserFavoriteProvider();
        // The success listener is set before the request starts so the caller's callback is in
        // place when the add completes.
        userFavoriteProvider.setAddFavoritesSuccessListener(addFavoritesSuccessListener);
        userFavoriteProvider.addHairstyleFavoriteAndCreateGroup(product, progressBar);
    }

    @Override
    protected void executeRemoveFavoritesRequest(Product product, ProgressBar progressBar) {
        UserFavoriteProvider userFavoriteProvider = getUserFavoriteProvider();
        // Removal sets no listener and only passes the product and its progress bar.
        userFavoriteProvider.removeFavoriteWithNewAPI(product, progressBar);
    }
}
