/*
 * Base screen for narrowing a product list by filter options. A ViewPager of filter categories
 * lets the user pick options, and a pick updates a Bundle of selected filters and asks a
 * ProductFilterProvider for a new count. The count comes back through onProductCountReady and
 * rewrites the label above the pager. Selected filters travel in the arguments as one
 * ampersand-joined key=value string, built by setArguments and parsed by getSelectedFilters. The
 * product type must already be in the arguments at attach time, since onLookBookAttach and
 * onLookBookCreateView both depend on it. Clear empties the selection; Done drops "all" entries,
 * pops this screen and passes the selection, label text and last designer details to the screen
 * beneath.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.model.HairstylesProductType;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.ProductFilterCategoryProvider;
import com.torrovo.lookbook.provider.ProductFilterProvider;
import com.torrovo.lookbook.recommendation.fragment.MessageDialogFragment;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.FilterCategoryAdapter;
import com.torrovo.lookbook.widget.FilterFragmentPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractProductFilterFragment extends LookBookFragment implements
        FilterFragmentPagerAdapter.OnFilterOptionClickListener,
        ProductFilterProvider.OnProductCountListener {

    private static final String BUNDLE_KEY_PRODUCT_TYPE = "product_type";
    private static final String BUNDLE_KEY_SELECTED_FILTERS = "selected_filters";
    private static final String BUNDLE_KEY_RESULT_COUNT = "result_count";

    private ViewPager mFilterCategoryViewPager;
    private FilterFragmentPagerAdapter mFilterCategoryAdapter;
    /**
     * Current selection, keyed by category key (or key plus "Id" for hairstyles); the same Bundle
     * is handed to the pager adapter in onLookBookCreateView and sent back on Done.
     */
    private Bundle mSelectedFilters;
    private TextView mLabelFilteredToProducts;
    private ProductFilterProvider mProductFilterProvider;
    /**
     * Format string from the subclass with one slot that receives the count text.
     */
    private String mFilteredToProductsTemplate;
    private ProductType mProductType;
    /**
     * These four designer fields hold the details of the last designer option picked and are
     * passed back on Done; they stay null if no designer option was picked.
     */
    private String mFilterOptionDescription;
    private String mFilterOptionUrl;
    private String mFilterOptionName;
    private String mFilterOptionId;

    /**
     * Fills a new arguments Bundle for the given fragment. For example, {color=red, size=4} is
     * stored as "color=red&size=4", in keySet order. The result count is stored only when filters
     * is non-empty. fitlerOptionUrl goes into this instance's mFilterOptionUrl, not into the
     * arguments.
     */
    protected void setArguments(AbstractProductFilterFragment dressFilterFragment, Bundle filters,
                                String resultCount, String fitlerOptionUrl,
                                ProductType productType) {
        Bundle arguments = new Bundle();

        if (filters != null && filters.size() > 0) {
            List<String> keyValues = new ArrayList<>();
            for (String key : filters.keySet()) {
                // String.valueOf turns non-string values such as ints into text, so
                // getSelectedFilters reads every value back as a String.
                String value = String.valueOf(filters.get(key));
                keyValues.add(String.format("%s=%s", key, value));
            }

            arguments.putString(BUNDLE_KEY_SELECTED_FILTERS, TextUtils.join("&", keyValues));
            if (resultCount != null) {
                arguments.putString(BUNDLE_KEY_RESULT_COUNT, resultCount);
            }
            if (fitlerOptionUrl != null) {
                mFilterOptionUrl = fitlerOptionUrl;
            }
            arguments.putSerializable(BUNDLE_KEY_PRODUCT_TYPE, productType);

            dressFilterFragment.setArguments(arguments);
        }
        // With no filters, the product type alone still sets the arguments; if both are absent,
        // the target gets no arguments from here.
        if (productType != null) {
            arguments.putSerializable(BUNDLE_KEY_PRODUCT_TYPE, productType);
            dressFilterFragment.setArguments(arguments);
        }
    }

    /**
     * Returns null when there are no arguments or no stored count, which lets the caller fall back
     * to the cached or fetched count.
     */
    protected static String getResultCount(Bundle arguments) {
        String resultCount = null;
        if (arguments != null && arguments.containsKey(BUNDLE_KEY_RESULT_COUNT)) {
            resultCount = arguments.getString(BUNDLE_KEY_RESULT_COUNT);
        }
        return resultCount;
    }

    /**
     * Reverses the string from setArguments, e.g. "color=red&size=4" gives {color:"red",
     * size:"4"}; null or empty input gives an empty Bundle, never null.
     */
    protected static Bundle getSelectedFilters(Bundle arguments) {
        Bundle selectedFilters = new Bundle();
        if (arguments != null) {
            String argument = arguments.getString(BUNDLE_KEY_SELECTED_FILTERS);
            if (argument != null && argument.length() > 0) {
                String[] keyValues = argument.split("&");
                if (keyValues.length > 0) {
                    for (int index = 0; index < keyValues.length; index++) {
                        String[] keyValue = keyValues[index].split("=");
                        // Only pieces that split into exactly two parts survive, so "a=b=c" or a
                        // bare "a" is dropped.
                        if (keyValue.length == 2) {
                            selectedFilters.putString(keyValue[0], keyValue[1]);
                        }
                    }
                }
            }
        }
        return selectedFilters;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_filter);
    }

    /**
     * Clear button: empties the selection and asks for the unfiltered count through the
     * no-argument getProductCount.
     */
    @Override
    protected void onActionBarLeftButtonClick(View view) {
        LookBookEvent.getFilterResetEvent().track();
        mSelectedFilters.clear();
        mProductFilterProvider.getProductCount();
        // Raises the offscreen limit to the page count so every category page is kept, then passes
        // the current page and that limit to clearChoices.
        mFilterCategoryViewPager.setOffscreenPageLimit(mFilterCategoryAdapter.getCount());
        mFilterCategoryAdapter.clearChoices(mFilterCategoryViewPager.getCurrentItem(),
                mFilterCategoryViewPager.getOffscreenPageLimit());
    }

    @Override
    protected void onActionBarRightButtonClick(View view) {
        // The event is tracked before "all" entries are stripped, so it still sees them.
        LookBookEvent.getFilterDressEvent(mFilterCategoryAdapter, mSelectedFilters).track();
        clearAllOptionInSelectedFilters();
        navigateToPreviousScreen(getSelectedFilters(), mLabelFilteredToProducts.getText().toString(),
                mFilterOptionDescription, mFilterOptionUrl, mFilterOptionName, mFilterOptionId);
    }

    @Override
    public void navigateToPreviousScreen(Object... params) {
        // Pops only while a filter screen is on top, so a repeated call does nothing unless the
        // screen beneath is also a filter screen; synchronized keeps concurrent calls from popping
        // twice.
        synchronized (this) {
            BaseFragmentManager fragmentManager = getBaseFragmentManager();
            if (fragmentManager != null && fragmentManager.getCurrentFragment() != null &&
                    fragmentManager.getCurrentFragment() instanceof AbstractProductFilterFragment) {

                fragmentManager.popBackStackImmediate();

                // Read again after the immediate pop, so this is the screen that was beneath; on
                // Done it gets the selected filters, label text, designer description, URL, name
                // and id, in that order.
                LookBookFragment currentFragment = fragmentManager.getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.refreshTabBarEnabled();
                    if (params != null && params.length > 0) {
                        currentFragment.refreshData(params);
                    }
                }
            }
        }
    }

    /**
     * Removes every entry whose value equals the "all" option key, ignoring case, so only real
     * choices leave this screen.
     */
    private void clearAllOptionInSelectedFilters() {
        Iterator<String> iterator = mSelectedFilters.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String selectedOption = mSelectedFilters.getString(key);
            if (FilterCategory.FilterOption.OptionAll.getKey().equalsIgnoreCase(selectedOption)) {
                iterator.remove();
            }
        }
    }

    /**
     * Must run before onLookBookCreateView, which reads mProductType and relies on the provider
     * being set; getArguments() must hold the product type here.
     */
    @Override
    protected void onLookBookAttach(Activity activity) {
        mProductType = (ProductType) getArguments().getSerializable(BUNDLE_KEY_PRODUCT_TYPE);
        mProductFilterProvider = getProductFilterProvider(activity, LookBookApplication.getUserProfile(), mProductType);
        // Count results arrive through onProductCountReady and update the label.
        mProductFilterProvider.setOnProductCountListener(this);
        super.onLookBookAttach(activity);
    }

    /**
     * Hook so subclasses can supply a different provider for the same context, user and product
     * type.
     */
    protected ProductFilterProvider getProductFilterProvider(Context context, UserProfile userProfile, ProductType productType) {
        return ProductFilterProvider.getProductFilterProvider(context, userProfile, productType);
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isProductCountLoad = false;

        View rootView = inflater.inflate(R.layout.fragment_filters, container, false);
        mLabelFilteredToProducts = (TextView) rootView.findViewById(R.id.label_filtered_to_products);
        // An app-wide map caches counts per product type's count key; a hit skips the network
        // count and shows the cached number.
        if (LookBookApplication.getInstance().getMapProductCount() != null &&
                LookBookApplication.getInstance().getMapProductCount().containsKey(mProductType.getProductCountKey())) {
            isProductCountLoad = true;
        }
        mFilteredToProductsTemplate = getFilteredToProductsTemplate();

        if (isProductCountLoad) {
            setFilterLabelCount(LookBookApplication.getInstance().getMapProductCount().get(mProductType.getProductCountKey()));
        } else {
            mLabelFilteredToProducts.setText(mProductType.getFilterDefaultTitle());
        }

        // Only on fresh creation: the selection comes from the arguments, and a stored result
        // count overrides the label; without one, a count is fetched only if none was cached.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            mSelectedFilters = getSelectedFilters(arguments);
            String resultCount = getResultCount(arguments);
            if (resultCount != null) {
                mLabelFilteredToProducts.setText(resultCount);
            } else if (!isProductCountLoad) {
                mProductFilterProvider.getProductCount();
            }
        }

        mFilterCategoryViewPager = (ViewPager) rootView.findViewById(R.id.filter_category);
        mFilterCategoryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    LookBookEvent.sentScreenTracking("Search Page");
                }
            }
        });

        PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) mFilterCategoryViewPager.findViewById(R.id.pagerTitle);
        pagerTitleStrip.setGravity(Gravity.CENTER_VERTICAL);
        mFilterCategoryAdapter = getFilterCategoryAdapter(getActivity(), getChildFragmentManager(), mProductType);
        mFilterCategoryAdapter.setOnFilterOptionClickListener(this);
        mFilterCategoryAdapter.setUiThread(this);
        // Covers a restored view, where the block above was skipped; a selection already held by
        // the field is kept.
        if (mSelectedFilters == null) {
            mSelectedFilters = getSelectedFilters(getArguments());
        }
        mFilterCategoryAdapter.setSelectedFilters(mSelectedFilters);
        mFilterCategoryViewPager.setAdapter(mFilterCategoryAdapter);
        mFilterCategoryAdapter.setFilterCategoryViewPager(mFilterCategoryViewPager);
        // The pager opens on the second page; reaching page 0 is tracked separately as the search
        // page.
        mFilterCategoryViewPager.setCurrentItem(1);

        // Loads categories only after the adapter, listener and selection are wired to the pager.
        mFilterCategoryAdapter.loadFilter();

        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        return rootView;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.filters_layout;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.ClearButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.DoneButton;
    }

    protected Bundle getSelectedFilters() {
        return mSelectedFilters;
    }

    /**
     * Hook so subclasses can supply another adapter; the default builds a FilterCategoryAdapter
     * over the category provider for the product type.
     */
    protected FilterFragmentPagerAdapter getFilterCategoryAdapter(Context context, FragmentManager childFragmentManager,
                                                      ProductType productType) {
        return new FilterCategoryAdapter(context, childFragmentManager,
                ProductFilterCategoryProvider.getProductFilterCategoryProvider(context, productType));
    }
    /**
     * Handles a pick in a category. For a real option, hairstyles store categoryKey+"Id" mapped to
     * the option id, and other types store the category key mapped to the URL-encoded option key.
     * A designer option also records its details. The count is then requested for the whole
     * selection.
     */
    @Override
    public void onFilterOptionClick(FilterCategory filterCategory, int selectedIndex) {
        FilterCategory.FilterOption selectedFilterOption = filterCategory.getFilterOptions()[selectedIndex];
        try {
            if (selectedFilterOption != null && !FilterCategory.FilterOption.OptionAll.getKey().equalsIgnoreCase(selectedFilterOption.getKey())) {
                if (mProductType instanceof HairstylesProductType) {
                    mSelectedFilters.putString(filterCategory.getKey() + "Id", selectedFilterOption.getId());
                } else {
                    mSelectedFilters.putString(filterCategory.getKey(), URLEncoder.encode(selectedFilterOption.getKey(), "UTF-8"));
                    // to get designer info
                    if (filterCategory.isDesignerFilter()) {
                        mFilterOptionDescription = selectedFilterOption.getDescription();
                        mFilterOptionUrl = selectedFilterOption.getUrl();
                        mFilterOptionName = selectedFilterOption.getLabel();
                        mFilterOptionId = selectedFilterOption.getKey();
                    }
                }
                mProductFilterProvider.getProductCount(mSelectedFilters);
            } else if (FilterCategory.FilterOption.OptionAll.getKey().equalsIgnoreCase(selectedFilterOption.getKey())) {
                if (mProductType instanceof HairstylesProductType) {
                    mSelectedFilters.remove(filterCategory.getKey() + "Id");
                } else {
                    mSelectedFilters.remove(filterCategory.getKey());
                }
                mProductFilterProvider.getProductCount(mSelectedFilters);
                mSelectedFilters.putString(filterCategory.getKey(), URLEncoder.encode(selectedFilterOption.getKey(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void onProductCountReady(int count) {
        setFilterLabelCount(count);
    }

    /**
     * Caps the shown number, e.g. 12345 gives "9000+" and 42 gives "42", and puts it into the
     * subclass template.
     */
    private void setFilterLabelCount(int count) {
        String s = count > 9000 ? String.format("%d+", 9000) : String.format("%d", count);
        String label = String.format(mFilteredToProductsTemplate, s);
        // The "filtered to" prefix is added only when a selection exists and the fragment is still
        // attached.
        if (mSelectedFilters != null && mSelectedFilters.keySet().size() > 0) {
            Activity activity = getActivity();
            if (activity != null) {
                label = String.format("%s %s", getActivity().getString(R.string.label_caption_filtered_to), label);
            }
        }
        mLabelFilteredToProducts.setText(label);
    }

    /**
     * Must return a format string with one %s for the count text.
     */
    protected abstract String getFilteredToProductsTemplate();

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is showing, the tab widget is hidden and any message dialog is
        // detached; onStop attaches it again.
        hideTabWidget();
        // hide the message dialog while the filter screen is shown
        Fragment msgDialogfragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.getTransactionTag());
        if (msgDialogfragment != null) {
            // commitAllowingStateLoss lets the detach go through even if the activity state was
            // already saved.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .detach(msgDialogfragment).commitAllowingStateLoss();
        }
    }

    @Override
    public String getTransactionTag() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // show the message dialog again when leaving the filter screen
        Fragment msgDialogfragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.getTransactionTag());
        if (msgDialogfragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .attach(msgDialogfragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected int getAnimationStyle() {
        // Filter screens slide up from the bottom.
        return PUSH_UP_IN;
    }
}
