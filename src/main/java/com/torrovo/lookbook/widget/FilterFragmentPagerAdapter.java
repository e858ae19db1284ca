/*
 * Base pager for filter screens. When isShowSearchFragment is true, page 0 is a SearchFragment and
 * each later page belongs to one FilterCategory in list order, so page n shows category n-1.
 * Category fragments are created on first request and cached in a map keyed by category. Each gets
 * a FilterOptionListAdapter, the shared option click listener, and any preselection from the
 * selected-filters bundle. setSelectedFilters and setOnFilterOptionClickListener are read only
 * when a fragment is created, so they must be called before pages are built. Subclasses supply
 * data loading and the provider.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.fragment.SearchFragment;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FilterFragmentPagerAdapter extends FragmentPagerAdapter implements ProductFilterCategoryProvider.OnProductFilterCategoryLoadListener {
    private final String FILTERSEARCH = "Search";
    private Context mContext;
    private Bundle mSelectedFilters;
    /**
     * Subclasses add categories to this list directly through getFilterCategories.
     */
    private List<FilterCategory> mFilterCategories = new ArrayList<>();
    /**
     * Lets subclasses and clearChoices reach a category's fragment after creation. The map also
     * keeps getItem from building a second fragment for the same category.
     */
    private Map<FilterCategory, Fragment> mFilterOptionListFragmentMaps = new HashMap<>();
    private ViewPager mFilterCategoryViewPager;
    private OnFilterOptionClickListener mOnFilterOptionClickListener;

    public FilterFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public Context getContext(){
        return mContext;
    }
    public void setSelectedFilters(Bundle selectedFilters) {
        mSelectedFilters = selectedFilters;
    }

    /**
     * Returns true here, so every page index is offset by one for the search page unless a
     * subclass overrides this.
     */
    protected boolean isShowSearchFragment() {
        return true;
    }

    /**
     * Names the bundle entry that holds the preselected value for a category. Subclasses may
     * override it.
     */
    protected String getFilterCategoryKey(FilterCategory filterCategory){
        return filterCategory.getKey();
    }

    public List<FilterCategory> getFilterCategories() {
        return mFilterCategories;
    }

    public Map<FilterCategory, Fragment> getFilterOptionListFragmentMaps() {
        return mFilterOptionListFragmentMaps;
    }

    public ViewPager getFilterCategoryViewPager() {
        return mFilterCategoryViewPager;
    }

    public void setFilterCategoryViewPager(ViewPager mFilterCategoryViewPager) {
        this.mFilterCategoryViewPager = mFilterCategoryViewPager;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0 && isShowSearchFragment()) {
            return new SearchFragment();
        } else {
            if (isShowSearchFragment()) {
                // Converts a page index to a category index. For example, page 3 maps to category
                // 2.
                position--;
            }
            FilterCategory filterCategory = mFilterCategories.get(position);
            FilterOptionListFragment filterOptionListFragment = (FilterOptionListFragment) mFilterOptionListFragmentMaps.get(filterCategory);
            if (filterOptionListFragment == null) {
                filterOptionListFragment = new FilterOptionListFragment();

                if (mSelectedFilters != null && mSelectedFilters.keySet().size() > 0) {
                    // The bundle maps a category key to a selected option value, which is turned
                    // back into a position. Only indices above 0 are applied, so the first option
                    // and any lookup returning 0 or less leave no preselection.
                    String preSelectedFilterKey = mSelectedFilters.getString(getFilterCategoryKey(filterCategory));
                    if (preSelectedFilterKey != null) {
                        int preSelectedFilterValueIndex = filterCategory.indexOfByOptionValue(preSelectedFilterKey);
                        if (preSelectedFilterValueIndex > 0) {
                            filterOptionListFragment.setPreSelectedIndex(preSelectedFilterValueIndex);
                        }
                    }
                }

                filterOptionListFragment.setFilterOptionListenerAdapter(new FilterOptionListAdapter(mContext, filterCategory));
                filterOptionListFragment.setOnFilterOptionClickListener(mOnFilterOptionClickListener);
                mFilterOptionListFragmentMaps.put(filterCategory, filterOptionListFragment);
            }

            return filterOptionListFragment;
        }
    }

    @Override
    public int getCount() {
        if (!isShowSearchFragment()) {
            return mFilterCategories == null ? 0 : mFilterCategories.size();
        } else {
            // The extra 1 is the search page.
            return mFilterCategories == null ? 1 : 1 + mFilterCategories.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0 && isShowSearchFragment()) {
            return FILTERSEARCH;
        } else {
            if (isShowSearchFragment()) {
                position--;
            }
            return mFilterCategories == null ? null : mFilterCategories.get(position).getLabel();
        }
    }

    public abstract void setUiThread(UiThread uiThread);
    public abstract void loadFilter();
    public abstract ProductFilterCategoryProvider getProductFilterCategoryProvider();

    /**
     * Calls clearChoices on every cached category fragment. Only categories whose pages are within
     * offscreenLimit of currentPage get true, and the rest get false. The -1 converts pages to
     * category indices. Example: currentPage 3 and limit 1 give pages 2 to 4, so categories 1 to 3
     * get true, capped at the last category.
     */
    public void clearChoices(int currentPage, int offscreenLimit) {
        if (mFilterCategories != null && mFilterOptionListFragmentMaps != null) {
            int validNotifyPageMinIndex = Math.max(0, currentPage - offscreenLimit - 1);
            int validNotifyPageMaxIndex = Math.min(mFilterCategories.size() - 1, currentPage + offscreenLimit - 1);
            for (int index = 0; index < mFilterCategories.size(); ++index) {
                FilterOptionListFragment filterOptionListFragment = (FilterOptionListFragment) mFilterOptionListFragmentMaps.get(mFilterCategories.get(index));
                if (filterOptionListFragment != null) {
                    filterOptionListFragment.clearChoices(index >= validNotifyPageMinIndex && index <= validNotifyPageMaxIndex);
                }
            }
        }
    }

    public void setOnFilterOptionClickListener(OnFilterOptionClickListener onFilterOptionClickListener) {
        mOnFilterOptionClickListener = onFilterOptionClickListener;
    }

    /**
     * Given to each category fragment as it is created, so a later change reaches only fragments
     * created after it.
     */
    public interface OnFilterOptionClickListener {
        void onFilterOptionClick(FilterCategory filterCategory, int position);
    }
}
