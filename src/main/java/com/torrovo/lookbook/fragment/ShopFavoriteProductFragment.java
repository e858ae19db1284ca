/*
 * Lists a fixed set of favorited products taken from the fragment arguments, without fetching,
 * paging or filtering. The factory flattens each UserFavorite into four parallel string arrays
 * (id, path, full path and delimited product data) so the list can travel in a Bundle.
 * onLookBookCreateView rebuilds the favorites from those arrays, wraps them in the in-memory
 * OfflineDressProvider and sets a title with the item count. getProductListAdapter returns an
 * adapter whose product cursor is that provider, and the adapter and the fragment share the
 * page-selection map. Going back pops this fragment and refreshes the tab bar of the fragment
 * underneath.
 */
package com.torrovo.lookbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.ProductNotFoundException;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.ProductCursor;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.UiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridal Shop Favorite Dresses Fragment
 *
 */
public class ShopFavoriteProductFragment extends AbstractProductFragment {


    /**
     * Screen name sent to tracking each time the view is created.
     */
    private static final String FAVORITEINVENDER_VIEW_CONTROLLER = "Favorites on a Vendor Details Page";
    /**
     * Random id set by the factory through setFragmentId; it stays 0 if the fragment is
     * constructed any other way.
     */
    private int mFragmentId;
    private String mTitle;
    private List<UserFavorite> mUserFavorites;
    private OfflineDressProvider mOfflineDressProvider;
    /**
     * This key and the three below hold parallel arrays, in which index i of each array describes
     * the same favorite.
     */
    private static final String BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_IDS = "favorite_dress_favorite_ids";
    private static final String BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_PATHS = "favorite_dress_favorite_paths";
    private static final String BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_FULL_PATHS = "favorite_dress_favorite_full_paths";
    private static final String BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_PRODUCT_DATA = "favorite_dress_favorite_dress_data";
    /**
     * Page-selection record that is handed to the adapter and also returned by
     * getPageSeletedRecord, so both work on the same map.
     */
    private Map<String, Integer> pageSeleted = new HashMap<>();

    @Override
    protected String getTitle() {
        return mTitle;
    }

    @Override
    public int getFragmentId() {
        return mFragmentId;
    }

    public void setFragmentId(){
        // Math.random() lies in [0,1), so the id lies in 0..9999; for example, 0.12345 gives 1234.
        mFragmentId = (int)(Math.random()*10000);
    }


    /**
     * Read-only ProductCursor over an in-memory favorites list. Its loading, filtering and
     * listener methods do nothing because all the data is already present.
     */
    private static class OfflineDressProvider implements ProductCursor {

        private List<UserFavorite> mUserFavorites;

        public void setUserFavorites(List<UserFavorite> userFavorites) {
            this.mUserFavorites = userFavorites;
        }

        @Override public void getProducts(int offset) {
            // Ignore
        }

        @Override public int getCount() {
            // Returns 0 until setUserFavorites has been given a list.
            return mUserFavorites == null ? 0 : mUserFavorites.size();
        }

        @Override public Product getProduct(int position) throws ProductNotFoundException {
            // Each favorite's item is cast to Product; a position outside the list makes List.get
            // throw IndexOutOfBoundsException.
            return mUserFavorites == null ? null : (Product)mUserFavorites.get(position).getItem();
        }

        @Override public void setFilterQueryString(Bundle queryString) {
            // Ignore
        }

        @Override public boolean timeToNotifyDataSetChanged() {
            return false;
        }

        @Override
        public void setListener(ProductListAdapter.OnProductViewListener listener, UiThread uiThread) {

        }

        @Override public String formatFilterQueryString(Bundle queryString) {
            return null;
        }

        @Override
        public Bundle getFilterQueryString() {
            return null;
        }
    }

    /**
     * A null list sets no arguments, so the superclass alone builds the view, with no favorites
     * and no title. An empty list still stores four empty arrays, which gives a title with a count
     * of 0. Every item must be non-null, because its toDelimitedFormat text is what lets
     * onLookBookCreateView rebuild the Product.
     */
    public static ShopFavoriteProductFragment getBridalShopFavoriteDressesFragment(List<UserFavorite> favorites) {
        ShopFavoriteProductFragment bridalShopFavoriteDressesFragment = new ShopFavoriteProductFragment();
        bridalShopFavoriteDressesFragment.setFragmentId();
        if (favorites != null) {
            Bundle args = new Bundle();
            int size = favorites.size();
            String[] ids = new String[size];
            String[] paths = new String[size];
            String[] fullPaths = new String[size];
            String[] itemData = new String[size];
            UserFavorite userFavorite;
            for (int i = 0; i < size; i++) {
                userFavorite = favorites.get(i);
                ids[i] = userFavorite.getId();
                paths[i] = userFavorite.getPath();
                fullPaths[i] = userFavorite.getFullPath();
                itemData[i] = userFavorite.getItem().toDelimitedFormat();
            }
            args.putStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_IDS, ids);
            args.putStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_PATHS, paths);
            args.putStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_FULL_PATHS, fullPaths);
            args.putStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_PRODUCT_DATA, itemData);
            bridalShopFavoriteDressesFragment.setArguments(args);
        }
        return bridalShopFavoriteDressesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sends the tracking event before the superclass builds the view.
        LookBookEvent.sentScreenTracking(FAVORITEINVENDER_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

    @Override
    protected ProductListAdapter getProductListAdapter(Context context, UserProfile userProfile, FragmentManager fragmentManager) {
        // Anonymous adapter that ignores the profile and returns the offline provider; that
        // provider is created in onLookBookCreateView and is null if the arguments were missing.
        ProductListAdapter adapter = new ProductListAdapter(context, userProfile, fragmentManager, this, this) {
            @Override public ProductCursor getProductCursor(final UserProfile userProfile) {
                return mOfflineDressProvider;
            }
        };
        adapter.setViewPageSeletedRecord(getPageSeletedRecord());
        return adapter;
    }

    @Override public String getTransactionTag() {
        return "bridal_shop_favorite_dresses";
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        Bundle arguments = getArguments();
        // Runs only for arguments that the factory built from a non-null list; otherwise the
        // superclass builds the view with no favorites.
        if ((arguments != null) && !arguments.isEmpty()) {
            setShowInfoViewtype(ProductAnimationFragment.BUNDLE_KEY_SHOW_INFO_VIEW_ON_FAVORITES_LIST);
            final String[] userFavoriteIds = arguments.getStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_IDS);
            final String[] userFavoritePaths = arguments.getStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_PATHS);
            final String[] userFavoriteFullPaths = arguments.getStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_FULL_PATHS);
            final String[] userFavoriteItemData = arguments.getStringArray(BUNDLE_KEY_BRIDAL_SHOP_FAVORITE_PRODUCT_FAVORITE_PRODUCT_DATA);
            mUserFavorites = new ArrayList<>();
            UserFavorite userFavorite;
            // The loop length comes from the ids array, and the other three arrays are read at the
            // same index, so all four must have equal length, as the factory builds them.
            for (int i = 0, size = userFavoriteIds.length; i < size; i++) {
                userFavorite = new UserFavorite();
                userFavorite.setId(userFavoriteIds[i]);
                userFavorite.setPath(userFavoritePaths[i]);
                userFavorite.setFullPath(userFavoriteFullPaths[i]);
                // Rebuilds the product from the text that the factory stored with
                // toDelimitedFormat.
                userFavorite.setItem(Product.fromDelimitedFormat(userFavoriteItemData[i]));
                mUserFavorites.add(userFavorite);
            }
            // The provider is set up before the superclass call below, so it is in place for any
            // adapter the superclass creates.
            mOfflineDressProvider = new OfflineDressProvider();
            mOfflineDressProvider.setUserFavorites(mUserFavorites);
            // The caption format receives the favorite count; for example, 3 favorites fill its
            // placeholder with 3.
            mTitle = String.format(getString(R.string.fragment_caption_bridal_shop_dress_fragment), mUserFavorites.size());
            view = super.onLookBookCreateView(inflater, container, savedInstanceState);
            // Sets the root view's height to the stored display height when one is known; a value
            // of 0 or less leaves the superclass height.
            if (LookBookApplication.getInstance().getDisplayHeight() > 0) {
                view.getLayoutParams().height = LookBookApplication.getInstance().getDisplayHeight();
            }
        } else {
            view = super.onLookBookCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override protected boolean isFilterEnabled() {
        return false;
    }

    @Override public boolean onBackPressed() {
        // Navigates back itself, passing along whether favorites changed, and then returns false.
        navigateToPreviousScreen(isFavoriteChanged());
        return false;
    }

    @Override protected void navigateToPreviousScreenFromProductList() {
        final BaseFragmentManager fragmentManager = getBaseFragmentManager();
        // Pops synchronously, so getCurrentFragment below already sees the fragment underneath.
        fragmentManager.popBackStackImmediate();

        // Refresh current fragment to restore tab bar.
        LookBookFragment currentFragment = fragmentManager.getCurrentFragment();
        // Skipped when the manager reports no current fragment.
        if(currentFragment != null){
            currentFragment.refreshTabBarEnabled();
        }
    }

    @Override public String getAdType() {
        return null;
    }

    @Override public String getAdKey() {
        return null;
    }

    @Override
    protected Map<String, Integer> getPageSeletedRecord() {
        return pageSeleted;
    }

    @Override
    public ProductType getProductType() {
        return null;
    }

    @Override
    protected boolean isSpinnerEnabled() {
        return false;
    }
}
