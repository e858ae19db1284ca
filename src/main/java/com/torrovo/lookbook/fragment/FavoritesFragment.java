/*
 * Shows the signed-in user's favorites in a two-column grid and, when the user has legacy
 * favorites, offers a one-time import through an action-bar button and a pair of dialogs.
 * onLookBookAttach builds the adapter and both request listeners before onTabHostAppCreateView
 * inflates the layout and binds the grid to that adapter. onStart then calls refreshData.
 * refreshData either shows an empty message, starts a full server load, or prunes the cached list
 * on the user profile against the current favorite ids. Both load paths end in reflushFavoriteList
 * and resetTouch, which bind the list and size the fragment to the grid. Scroll callbacks report
 * vendor impressions only for grid positions not yet reported.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.listener.OnBackClickListener;
import com.torrovo.lookbook.model.Legacy;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.SharedPreferencesManager;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.LegacyProvider;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.recommendation.widget.RecommendationBoldTextView;
import com.torrovo.lookbook.recommendation.widget.RecommendationRegularButton;
import com.torrovo.lookbook.recommendation.widget.RecommendationRegularTextView;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.FavoritesListAdapter;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.util.List;

import org.json.JSONArray;

public class FavoritesFragment extends AbstractTabHostAppFragment implements FavoritesListAdapter.OnSearchableItemClickListener
                                                                            , LegacyProvider.onLegacyImportListener {

    private static final String FAVORITES_VIEW_CONTROLLER = "Favorites";
    public static final String TRANSACTIONTAG = "favorites";

    /**
     * Flags tell the two listener instances apart: one drives the whole-list load and the
     * empty/loading panel, the other is handed to the adapter and shows a progress dialog instead.
     */
    private static final int FLAG_LOADING_FAVORITES = 1;
    private static final int FLAG_LOADING_PRODUCT_DETAIL = 2;
    private static final String VENDOR_IMPRESSION_SOURCE_FAVOR = TRANSACTIONTAG;

    private View mRootView;
    private ProgressBar mProgressBar;
    private GridView mPanelWithFavorites;
    private View mPanelWithoutFavorites;

    private UserProfileProvider mUserProfileProvider;

    private FavoritesListAdapter mFavoritesListAdapter;
    private FavoritesOnHttpRequestTaskListener mOnHttpRequestTaskListener;

    private TextView tvNoFavTitle;
    private TextView tvNoFavDetailMsg;
    private Dialog mProgressDialog;

    private JSONArray mLegacyData;
    private ImageView mImportbutton;
    private ImageView mLegacyGuide;

    /**
     * Range of grid positions already reported as impressions; a flag set to true makes the next
     * scroll callback report every visible position and restart the range from there.
     */
    private int mCacheLastViewPosition = 0;
    private int mCacheFirstViewPosition = 0;
    private boolean mIsTrackAllShowOnScreem = false;

    public void setCacheLastViewPosition(int lastViewPosition) {
        this.mCacheLastViewPosition = lastViewPosition;
    }

    public void setCacheFirstViewPosition(int firstViewPosition) {
        this.mCacheFirstViewPosition = firstViewPosition;
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_favorites);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(FAVORITES_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        // This listener's onPostExecute rebinds the grid, so it must exist before refreshData can
        // call loadAllFavorites.
        mOnHttpRequestTaskListener = new FavoritesOnHttpRequestTaskListener(FLAG_LOADING_FAVORITES);
        mUserProfileProvider = new UserProfileProvider(getActivity());

        mFavoritesListAdapter = new FavoritesListAdapter(activity, new FavoritesOnHttpRequestTaskListener(FLAG_LOADING_PRODUCT_DETAIL));
        mFavoritesListAdapter.setOnSearchableItemClickListener(this);
        mFavoritesListAdapter.setSearchableItems("favorites_page");
    }

    @Override
    public View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the impression range for the new view, so the first onScroll reports all items on
        // screen.
        trackParamsToDefault();
        mRootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        initView();
        // Provisional height; resetTouch replaces it with the measured grid height once
        // refreshData knows what is shown.
        setViewHeight(10000);

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so favorites changed on other screens are re-pruned or reloaded
        // when the user returns.
        refreshData();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.panel_favorite;
    }

    private void initView() {
        mPanelWithFavorites = (GridView) mRootView.findViewById(R.id.panel_with_favorites);
        mPanelWithFavorites.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                    @Override
                                                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                                        // Focus is cleared only when the user starts
                                                        // dragging, not on flings or idle.
                                                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                                            scrollViewClearFocus();
                                                        }
                                                    }

                                                    @Override
                                                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        // onScroll fires repeatedly, including during
                                                        // layout; the callee reports only positions outside
                                                        // the cached range.
                                                        computeAndTrackVendorImpression(firstVisibleItem, visibleItemCount);
                                                    }
        });
        mPanelWithoutFavorites = mRootView.findViewById(R.id.panel_without_favorites);
        mProgressBar = (ProgressBar)mRootView.findViewById(R.id.pb_loading);
        mLegacyGuide = (ImageView)mRootView.findViewById(R.id.import_guide);
        // The empty panel stays up until refreshData decides what to show.
        mPanelWithFavorites.setVisibility(View.GONE);
        mPanelWithoutFavorites.setVisibility(View.VISIBLE);
        tvNoFavTitle = (TextView) mPanelWithoutFavorites.findViewById(R.id.no_favorite_title_msg);
        tvNoFavDetailMsg = (TextView) mPanelWithoutFavorites.findViewById(R.id.no_favorite_detail_msg);

        mFavoritesListAdapter.setUiThread(this);
        mPanelWithFavorites.setAdapter(mFavoritesListAdapter);

        mPanelWithFavorites.setScrollingCacheEnabled(true);
        mPanelWithFavorites.setFriction(0.05f);
    }

    /**
     * Scrolling down reports cachedLast+1..last, and scrolling up reports cachedFirst-1 down to
     * first. Example: cache 0..5 and visible 4..9 reports 6,7,8,9 and stores 4..9. A later visible
     * range of 2..7 reports 3 and 2. When both ends grow, only the downward branch runs. A zero
     * visible count changes nothing.
     */
    private void computeAndTrackVendorImpression(int firstVisibleItem, int visibleItemCount) {
        if (visibleItemCount > 0) {
            int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            if(mIsTrackAllShowOnScreem) {
                mIsTrackAllShowOnScreem = false;
                for(int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    trackVendorImpression(i);
                }
                setCacheFirstViewPosition(firstVisibleItem);
                setCacheLastViewPosition(lastVisibleItem);
            } else if(lastVisibleItem > mCacheLastViewPosition) {
                int firstPosition = mCacheLastViewPosition;
                setCacheFirstViewPosition(firstVisibleItem);
                setCacheLastViewPosition(lastVisibleItem);
                for(int i = firstPosition + 1; i <= lastVisibleItem; i++) {
                    trackVendorImpression(i);
                }
            } else if(firstVisibleItem < mCacheFirstViewPosition) {
                int lastPosition = mCacheFirstViewPosition;
                setCacheFirstViewPosition(firstVisibleItem);
                setCacheLastViewPosition(lastVisibleItem);
                for(int i = lastPosition - 1; i >= firstVisibleItem; i--) {
                    trackVendorImpression(i);
                }
            }
        }
    }

    /**
     * Only ShopProfile items produce an event; products and null items are skipped.
     */
    private void trackVendorImpression(int i) {
        Object object = mFavoritesListAdapter.getItem(i);
        if(object != null && object instanceof  ShopProfile) {
            LookBookEvent.getVendorImpressionEvent((ShopProfile)object, TRANSACTIONTAG, -1).track();
        }
    }

    private void trackParamsToDefault () {
        setCacheFirstViewPosition(0);
        setCacheLastViewPosition(0);
        mIsTrackAllShowOnScreem = true;
    }

    @Override
    public void resetAdapter() {
        refreshData();
    }

    /**
     * Chooses one of three outcomes: empty message when there are no favorite ids, a server reload
     * when nothing is cached or the profile asks for a refresh, otherwise pruning of the cached
     * list. It also shows or hides the legacy guide and the import button.
     */
    @Override
    public void refreshData(Object... params) {
        super.refreshData();

        List<ResponseFavorite> favoriteList = null;
        if(LookBookApplication.getUserProfile() != null){
            favoriteList = LookBookApplication.getUserProfile().getResponseFavoriteList();
        }else{
            favoriteList = null;
        }
        // The grid is about to be rebound, so the next scroll callback must report everything
        // visible again.
        mIsTrackAllShowOnScreem = true;
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        List<String> favoriteReferenceIds = null;

        mLegacyData = Legacy.getLegacyDatas(getActivity());
        boolean hasLegacy = SharedPreferencesManager.getInstance().getBoolean(getActivity(), "has_guide_legacy", false);
        // The guide needs a signed-in user, non-empty legacy data and no earlier dismissal stored
        // under "has_guide_legacy".
        mLegacyGuide.setVisibility(userProfile != null && mLegacyData != null && mLegacyData.length() > 0 && !hasLegacy ? View.VISIBLE : View.GONE);

        if(mLegacyGuide != null){
            mLegacyGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    // Persisting the dismissal keeps the guide hidden on later refreshes; the
                    // import button click stores the same key.
                    SharedPreferencesManager.getInstance().putBoolean(getActivity(), "has_guide_legacy", true);
                }
            });
        }

        if (userProfile == null) {
            favoriteReferenceIds = null;
        }else{
            favoriteReferenceIds = userProfile.getFavoriteReferenceIds();
        }

        // A signed-out user gets no right action-bar button. Otherwise setupActionBarRightButton
        // consults getActionBarRightButtonType, which shows the import button only while legacy
        // import is pending.
        if(userProfile == null){
            mImportbutton = (ImageView)mHeaderLayout.findViewById(R.id.button_actionbar_right);
            if(mImportbutton != null){
                mImportbutton.setVisibility(View.GONE);
            }
        }else{
            setupActionBarRightButton();
        }

        // A null or empty id list shows the empty panel with both texts.
        if (favoriteReferenceIds == null || favoriteReferenceIds.size() == 0) {
            mPanelWithFavorites.setVisibility(View.GONE);
            mPanelWithoutFavorites.setVisibility(View.VISIBLE);
            tvNoFavDetailMsg.setVisibility(View.VISIBLE);
            tvNoFavTitle.setVisibility(View.VISIBLE);
            tvNoFavTitle.setText(R.string.label_caption_no_favorites);

            // Only a signed-out user gets no_favorites_msg. A signed-in user with null or empty
            // ids gets user_with_no_favorites_msg.
            tvNoFavDetailMsg.setText(favoriteReferenceIds == null ? (userProfile == null ? getString(R.string.no_favorites_msg) : getString(R.string.user_with_no_favorites_msg)) : getString(R.string.user_with_no_favorites_msg));
        } else {
            // Nothing cached yet, so fetch from the server; the listener's onPostExecute rebinds
            // the grid when done.
            if (favoriteList == null) {
                loadAllFavorites();
            } else {
                // The profile's refresh flag forces a full reload. The flag is cleared first, so
                // the next refresh uses the cache again.
                if(userProfile.isFavoriteRefresh()){
                    userProfile.setFavoriteRefresh(false);
                    favoriteList.clear();
                    loadAllFavorites();
                } else {
                    // Removes cached entries whose object id is no longer a favorite, stepping i
                    // back after each removal because later items shift down. Example: [A,B,C]
                    // with ids {A,C}: at i=1 B is removed, i returns to 0, and the next pass
                    // checks C at index 1.
                    for (int i = 0; i < favoriteList.size(); i++) {
                        ResponseFavorite responseFavorite = favoriteList.get(i);
                        if (!favoriteReferenceIds.contains(responseFavorite.getObjectId())) {
                            favoriteList.remove(i);
                            --i;
                        }
                    }
                }
                // Binds the profile's list if it is non-empty, otherwise falls back to the empty
                // message.
                reflushFavoriteList();
            }
        }
        // Sizes the fragment to the grid if it ended up visible, or to zero.
        resetTouch(mPanelWithFavorites);
    }

    /**
     * Empties the adapter's list before the request so stale items are not shown while loading.
     * The result arrives through mOnHttpRequestTaskListener.
     */
    private void loadAllFavorites() {
        if(mFavoritesListAdapter != null && mFavoritesListAdapter.getResponseFavoriteList() != null) {
            mFavoritesListAdapter.getResponseFavoriteList().clear();
            mFavoritesListAdapter.notifyDataSetChangedOnUiThread();
        }
        mUserProfileProvider.loadAllFavorites(mOnHttpRequestTaskListener);
    }

    /**
     * Loading reuses the empty panel: the title becomes a loading caption and the detail line is
     * hidden.
     */
    private void setLoadingView() {
        tvNoFavDetailMsg.setVisibility(View.GONE);
        mPanelWithoutFavorites.setVisibility(View.VISIBLE);
        tvNoFavTitle.setText(getString(R.string.label_loading_favorites));
        mPanelWithFavorites.setVisibility(View.GONE);
    }

    /**
     * Assumes two columns and that every row is as tall as item 0. Example: 5 items round up to 6,
     * giving 3 rows times the item height.
     */
    public int getGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();

        // while there are an odd number of items we need to add one item so that we have an empty view for last row
        // this ensures the actual last row will be drawn properly
        if (count%2 ==1 ) {
            count += 1;
        }

        // then as we only need to consider two items for each row, we can divide by two to ensure we are not incrementing
        // the total height by twice as much for each row
        count = count/2;

        // Only the first item is measured. resetTouch calls this only while the grid is visible,
        // which reflushFavoriteList allows only for a non-empty list.
        View listItem = listAdapter.getView(0, null, gridView);

        if (listItem != null) {
            // Zero specs are UNSPECIFIED, so the item reports its natural height.
            listItem.measure(0, 0);
            totalHeight = count * listItem.getMeasuredHeight();
        }

        return totalHeight;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        boolean hasLegacy = SharedPreferencesManager.getInstance().getBoolean(getActivity(), "has_legacy", false);
        // The import button shows only for a signed-in user with non-empty legacy data whose
        // import has not yet been completed or declined ("has_legacy"). Otherwise null means no
        // button.
        return LookBookApplication.getUserProfile() != null && !hasLegacy && mLegacyData != null && mLegacyData.length() > 0 ? ActionBarRightButtonType.ImportButtoon : null;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return null;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    public void onShopClick(ShopProfile shopProfile) {
        // The tap is tracked before navigating to the shop screen.
        LookBookEvent.getVendorTapedEvent(shopProfile).track();

        navigateToBridalShopScreen(shopProfile, new OnBackClickListener() {
            private boolean mIsFavoriteDirty;

            @Override
            public void onFavoriteChanged(SearchableItem searchableItem, boolean isFavorite) {
                mIsFavoriteDirty = true;
            }

            @Override
            public void onBackPressed(LookBookFragment removedFragment) {
                if (mIsFavoriteDirty) {
                }
            }
        });
    }

    @Override
    public void onDressClick(Product product) {
        navigateToProductAnimationScreen(product, ProductAnimationFragment.BUNDLE_KEY_SHOW_INFO_VIEW_ON_FAVORITES_LIST, 0, false, null);
    }

    @Override
    public void onUnavailableItemLoad(final String type) {
        String productOrVendor = "";
        // A type containing "dress", "ring" or "access", case-insensitively, counts as a product;
        // anything else counts as a vendor. Example: "Accessories" gives product, "Photographer"
        // gives vendor.
        if(!type.toLowerCase().contains("dress") &&
                !type.toLowerCase().contains("ring") &&
                !type.toLowerCase().contains("access")) {
            productOrVendor = "vendor";
        } else {
            productOrVendor = "product";
        }

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupContentView = layoutInflater.inflate(R.layout.dialog_unavailable_favorite_tips, null);
        RecommendationBoldTextView textViewTitle = (RecommendationBoldTextView) popupContentView.findViewById(R.id.title);
        textViewTitle.setText(getString(R.string.whoops_tip));
        RecommendationRegularTextView textViewContent =(RecommendationRegularTextView) popupContentView.findViewById(R.id.message01);
        // The chosen word is inserted into the localized error template.
        textViewContent.setText(String.format(getString(R.string.error_msg_unavailable_favorite_item), productOrVendor));

        final TipsDialog tipsDialog = new TipsDialog(getContext(), popupContentView, R.style.recommendatinTipsDialog);
        RecommendationRegularButton cancelButton = (RecommendationRegularButton) popupContentView.findViewById(R.id.button1);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
            }
        });

        // Not cancelable, so only the button inside the layout closes the tip.
        tipsDialog.setCancelable(false);
        tipsDialog.show();
    }

    @Override
    protected void onActionBarRightButtonClick(View view){
        // Opening import also dismisses the guide for good, as a guide tap would.
        mLegacyGuide.setVisibility(View.GONE);
        SharedPreferencesManager.getInstance().putBoolean(getActivity(), "has_guide_legacy", true);
        showLegacyDialog(mLegacyData, "Import", "Ok! Ready to import dresses?", "Cancel", "Yes");
    }

    /**
     * Serves two dialogs: with JSON it is the import prompt, with null it is the cancel
     * confirmation. Declining the prompt opens the confirmation. Confirming there calls
     * handleCancelLegacy, which permanently hides the button. Declining the confirmation just
     * closes it, leaving the button in place.
     */
    private void showLegacyDialog(final JSONArray legacyJson, String title, String message, String negativeTitle, String positiveTitle){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(legacyJson != null){
                    showLegacyDialog(null, "Confirm", "Wait! You won't get another chance to import your favorites. Are you sure you want to cancel?", "No", "Yes");
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(legacyJson == null){
                    handleCancelLegacy();
                }else{
                    handleLegacyImport(legacyJson);
                }

                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        LookBookApplication.getInstance().showAlertDialog(alertDialog);
    }

    private void handleLegacyImport(JSONArray legacyJson){

        // Import results come back through onLegacyImportSuccess on this fragment.
        LegacyProvider legacyProvider = new LegacyProvider(getActivity(), LookBookApplication.getUserProfile());
        legacyProvider.setLegacyImportListener(this);
        legacyProvider.importLegacy(legacyJson);

        // The grid is replaced by the loading caption while the import runs.
        mPanelWithFavorites.setVisibility(View.GONE);
        mPanelWithoutFavorites.setVisibility(View.VISIBLE);
        ((TextView)mPanelWithoutFavorites.findViewById(R.id.no_favorite_detail_msg)).setVisibility(View.GONE);
        ((TextView)mPanelWithoutFavorites.findViewById(R.id.no_favorite_title_msg)).setText(getString(R.string.label_loading_favorites));
    }

    /**
     * Declining import is recorded the same way as a finished import, so the button never returns.
     */
    private void handleCancelLegacy(){
        resetRightButton();
    }

    @Override
    public void onLegacyImportSuccess(String favoriteIds){
        // Success toasts, tracks the imported ids, then hides the button and schedules a reload.
        LookBookApplication.getInstance().showToast(Toast.makeText(getActivity(), "Imported successfully", Toast.LENGTH_LONG));

        LookBookEvent.getLegacyFavoriteImportEvent(favoriteIds).track();
        resetRightButton();
    }

    private void resetRightButton(){
        // With "has_legacy" true, getActionBarRightButtonType returns null, so the following setup
        // removes the import button.
        SharedPreferencesManager.getInstance().putBoolean(getActivity(), "has_legacy", true);
        getActionBarRightButtonType();

        setupActionBarRightButton();

        // After a 10-second delay on the main looper, the adapter list is cleared and all
        // favorites are reloaded, so imported items appear.
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ResponseFavorite> responseFavoriteList = mFavoritesListAdapter.getResponseFavoriteList();
                if(responseFavoriteList != null) {
                    responseFavoriteList.clear();
                }

                loadAllFavorites();
            }

        }, 10000);
    }

    /**
     * Shows the grid only when the profile has a non-empty list, handing that list to the adapter;
     * otherwise it shows the signed-in empty message.
     */
    private void reflushFavoriteList() {
        if(LookBookApplication.getUserProfile() != null && LookBookApplication.getUserProfile().getResponseFavoriteList() != null &&
                !LookBookApplication.getUserProfile().getResponseFavoriteList().isEmpty()) {
            mPanelWithFavorites.setVisibility(View.VISIBLE);
            mPanelWithoutFavorites.setVisibility(View.GONE);
            mFavoritesListAdapter.setResponseFavoriteList(LookBookApplication.getUserProfile().getResponseFavoriteList());
            mFavoritesListAdapter.notifyDataSetChangedOnUiThread();
        } else {
            mPanelWithFavorites.setVisibility(View.GONE);
            mPanelWithoutFavorites.setVisibility(View.VISIBLE);
            tvNoFavTitle.setText(R.string.label_caption_no_favorites);
            tvNoFavDetailMsg.setVisibility(View.VISIBLE);
            tvNoFavDetailMsg.setText(getString(R.string.user_with_no_favorites_msg));
        }
    }

    /**
     * The same height goes to both setViewHeight and measureDisplayHeight: the measured grid
     * height, or zero when the grid is hidden.
     */
    private void resetTouch(GridView gridView) {
        if(gridView.getVisibility() == View.VISIBLE) {
            int vHeight = getGridViewHeightBasedOnChildren(gridView);
            setViewHeight(vHeight);
            measureDisplayHeight(vHeight);
        } else {
            setViewHeight(0);
            measureDisplayHeight(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back switches to the default tab; returning false leaves further handling to the caller.
        getMainActivity().setIsChangeTab(true);
        navigeteToDefaultTab();
        return false;
    }

    /**
     * Nulling the field lets the next product-detail request show a new dialog. A second call,
     * from the timeout or from onPostExecute, does nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * One class serves both load kinds; mFlagLoader picks the product-detail path (progress
     * dialog) or the full-list path (loading panel and rebind).
     */
    private class FavoritesOnHttpRequestTaskListener implements AbstractHttpRequestTask.OnHttpRequestTaskListener {
        private int mFlagLoader;

        FavoritesOnHttpRequestTaskListener(int flag) {
            mFlagLoader = flag;
        }

        @Override
        public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> httpRequestTask, Context context) {
            // Shows at most one dialog at a time, and the posted runnable closes it after 10
            // seconds even if onPostExecute is never called.
            if(mProgressDialog == null && mFlagLoader == FLAG_LOADING_PRODUCT_DETAIL) {
                mProgressDialog = ProgressBarDialog.show(getActivity(), true, false);
                mPanelWithFavorites.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissProgressDialog();
                                                    }
                                                }, 10000
                );
            } else if(mFlagLoader == FLAG_LOADING_FAVORITES) {
                setLoadingView();
            }
        }

        @Override
        public void onPostExecute() {
            if (mFlagLoader == FLAG_LOADING_PRODUCT_DETAIL) {
                dismissProgressDialog();
            } else if (mFlagLoader == FLAG_LOADING_FAVORITES) {
                // Rebinds, then posts the scroll to the top so it runs after the adapter change is
                // laid out, and resizes to the new row count.
                reflushFavoriteList();
                mPanelWithFavorites.post(new Runnable() {
                    @Override
                    public void run() {
                        mPanelWithFavorites.setSelection(0);
                    }
                });
                resetTouch(mPanelWithFavorites);
            }
        }
    }

    /**
     * A dialog centered on screen, with a fixed width from a dimension resource and a height that
     * wraps its content view.
     */
    private static class TipsDialog extends Dialog {
        public TipsDialog(Context context, View view, int style) {
            super(context, style);
            setContentView(view);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width  = context.getResources().getDimensionPixelSize(R.dimen.first_dialog_recommendation_width);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

}
