/*
 * Concrete filter pager that takes its categories from a ProductFilterCategoryProvider and
 * registers itself as that provider's load listener. The constructor places a designer category
 * first in the shared category list. loadFilter asks the provider for designer options and then
 * for the other categories. When the other categories arrive, they are appended and the pager is
 * refreshed through the UiThread. Designer options fill the existing designer category in place.
 * setUiThread must be called before either callback fires, because both use mUiThread.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.model.DesignerFilterCategory;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

import java.util.List;
import java.util.Map;

public class FilterCategoryAdapter extends FilterFragmentPagerAdapter {
    private UiThread mUiThread;
    private ProductFilterCategoryProvider mProductFilterCategoryProvider;
    private List<FilterCategory> mFilterCategories;
    private Map<FilterCategory, Fragment> mFilterOptionListFragmentMaps;
    private DesignerFilterCategory mDesignerFilterCategory;

    public FilterCategoryAdapter(Context context, FragmentManager fragmentManager, ProductFilterCategoryProvider dressFilterCategoryProvider) {
        super(fragmentManager, context);
        mProductFilterCategoryProvider = dressFilterCategoryProvider;
        mProductFilterCategoryProvider.setOnProductFilterCategoryLoadListener(this);
        // These alias the base class's list and map, so additions here are what getItem and
        // getCount see.
        mFilterCategories = getFilterCategories();
        mFilterOptionListFragmentMaps = getFilterOptionListFragmentMaps();
        mDesignerFilterCategory = new DesignerFilterCategory();
        // With the search page shown, the designer category always sits at category index 0, which
        // is page 1.
        mFilterCategories.add(mDesignerFilterCategory);
    }

    @Override
    public void onOtherFilterCategoriesDataReady(List<FilterCategory> otherFilterCategories) {
        // The other categories are appended after the designer category in the order the provider
        // returns them.
        mFilterCategories.addAll(otherFilterCategories);
        mUiThread.notifyDataSetChanged(this);
    }

    @Override
    public void onDesignerProfileDataReady(FilterCategory.FilterOption[] designerFilterOptions) {
        // The designer fragment exists only if getItem already built that page. In that case its
        // list adapter is refreshed here. Otherwise a later getItem builds the adapter from the
        // updated category.
        mDesignerFilterCategory.setIndexEnabled(true);
        mDesignerFilterCategory.setFilterOptions(designerFilterOptions);
        FilterOptionListFragment filterOptionListFragment = (FilterOptionListFragment) mFilterOptionListFragmentMaps.get(mDesignerFilterCategory);
        if (filterOptionListFragment != null && filterOptionListFragment.getFilterOptionListAdapter() != null) {
            mUiThread.notifyDataSetChanged(filterOptionListFragment.getFilterOptionListAdapter());
        }
    }

    @Override
    public void setUiThread(UiThread uiThread) {
        mUiThread = uiThread;
    }

    @Override
    public void loadFilter() {
        // Both requests are asynchronous. Their results return through the two listener callbacks
        // above.
        mProductFilterCategoryProvider.loadDesignerProfile();
        mProductFilterCategoryProvider.loadOtherFilterCategories();
    }

    @Override
    public ProductFilterCategoryProvider getProductFilterCategoryProvider() {
        return mProductFilterCategoryProvider;
    }
}
