/*
 * Filter pager adapter for hairstyle categories. It registers itself as the provider's load
 * listener, and loadFilter asks the provider for the other filter categories. When they arrive,
 * they are appended to the shared category list and a refresh is posted through the UiThread
 * helper. It shows no search page.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

import java.util.List;

public class HairstylesCategoryAdapter extends FilterFragmentPagerAdapter {

    private UiThread mUiThread;
    private ProductFilterCategoryProvider mProductFilterCategoryProvider;

    public HairstylesCategoryAdapter(FragmentManager fragmentManager, Context context, ProductFilterCategoryProvider productFilterCategoryProvider) {
        super(fragmentManager, context);
        mProductFilterCategoryProvider = productFilterCategoryProvider;
        mProductFilterCategoryProvider.setOnProductFilterCategoryLoadListener(this);
    }

    @Override
    public ProductFilterCategoryProvider getProductFilterCategoryProvider() {
        return mProductFilterCategoryProvider;
    }

    @Override
    protected boolean isShowSearchFragment() {
        return false;
    }

    @Override
    protected String getFilterCategoryKey(FilterCategory filterCategory) {
        // Appends "Id" to the category key, so for example "length" becomes "lengthId".
        return filterCategory.getKey() + "Id";
    }

    @Override
    public void setUiThread(UiThread uiThread) {
        mUiThread = uiThread;
    }

    @Override
    public void loadFilter() {
        mProductFilterCategoryProvider.loadOtherFilterCategories();
    }

    @Override
    public void onDesignerProfileDataReady(FilterCategory.FilterOption[] categories) {

    }

    @Override
    public void onOtherFilterCategoriesDataReady(final List<FilterCategory> categories) {

        // Each delivery is appended to the existing list rather than replacing it. setUiThread
        // must have been called before data arrives, because the refresh goes through mUiThread.
        getFilterCategories().addAll(categories);
        mUiThread.notifyDataSetChanged(this);
    }
}
