/*
 * Hairstyles filter screen built on AbstractProductFilterFragment: it supplies the transaction
 * tag, the filtered-to template text, a hairstyle filter provider and a category pager adapter for
 * the requested product type. Screen tracking is sent each time the view is created, before the
 * base class builds it.
 */
package com.torrovo.lookbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.HairstyleFilterProvider;
import com.torrovo.lookbook.provider.HairstylesCategoryProvider;
import com.torrovo.lookbook.provider.ProductFilterProvider;
import com.torrovo.lookbook.widget.FilterFragmentPagerAdapter;
import com.torrovo.lookbook.widget.HairstylesCategoryAdapter;

public class HairStylesFilterFragment extends AbstractProductFilterFragment {

    private static final String HAIRSTYLES_FILTER_VIEW_CONTROLLER = "Hairstyles Filter";
    private static final String TAG = "hairstyles_filter";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(HAIRSTYLES_FILTER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    protected String getFilteredToProductsTemplate() {
        // Read from resources on each call, so it needs the fragment to be attached.
        return getResources().getString(R.string.label_hairstyles_filtered_to_tuxedos);
    }

    @Override
    protected ProductFilterProvider getProductFilterProvider(Context context, UserProfile userProfile,
                                                             ProductType productType) {
        // Passes the same context, user profile and product type straight to the hairstyle filter
        // provider factory.
        return HairstyleFilterProvider.getHairstyleFilterProvider(context, userProfile, productType);
    }

    @Override
    protected FilterFragmentPagerAdapter getFilterCategoryAdapter(Context context, FragmentManager fragmentManager,
                                                                  ProductType productType) {
        // The category adapter and its category provider are both built for the same product type
        // passed in here.
        return new HairstylesCategoryAdapter(fragmentManager, context,
                HairstylesCategoryProvider.getHairstylesCategoryProvider(context, productType));
    }
}
