/*
 * Searches by name from a text box and shows the results in a grid. Submitting from the keyboard
 * clears earlier results and starts a new `SearchableItemProvider`. This fragment acts as the
 * provider's search and HTTP listener. `onPreExecute` shows a progress view, `onSearch` adds each
 * page of results to the grid adapter, and `onPostExecute` hides the progress views. As shop rows
 * scroll into view, a vendor impression event is tracked for each one. The scroll code uses cached
 * first and last positions, plus a flag that makes the next scroll callback count every visible
 * row. `onSearch` and `onResume` set the view height and `MainActivity` touch dispatching from the
 * page type and whether any results exist.
 */
package com.torrovo.lookbook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.SearchableItem;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.SearchableItemProvider;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.ProgressBarDialog;
import com.torrovo.lookbook.widget.SearchableItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends LookBookFragment implements SearchableItemProvider.OnSearchListener,
        SearchableItemListAdapter.OnSearchableItemClickListener, AbstractHttpRequestTask.OnHttpRequestTaskListener {

    //LookBook Screen Id
    private static final String VENDERSEARCH_VIEW_CONTROLLER = "Vendor Search";

    /**
     * Source label sent with every vendor impression from this screen.
     */
    private static final String VENDOR_IMPRESSION_SOURCE_SEARCH = "search";

    /**
     * Collects items over all pages of one search; it is created on the first result and cleared
     * on each new submission.
     */
    private List<SearchableItem> mSearchableItemList;
    private GridView mListSearchableItems;
    private RelativeLayout mNoSearchResultView;
    private EditText mTextEdit;
    private ProgressBar progressBar;
    private SearchableItemListAdapter mSearchableItemListAdapter;
    /**
     * Together with the first position below, this holds the range of grid positions already
     * counted for impressions.
     */
    private int mCacheLastViewPosition = 0;
    private int mCacheFirstViewPosition = 0;
    /**
     * When true, the next scroll callback tracks every visible row and rebuilds the cached range.
     */
    private boolean mIsTrackAllShowOnScreem = false;
    private Dialog progressDialog;
    private View rootView;
    private String pageType = null;

    //to handle search screen show in deferent view
    public SearchFragment() {
    }

    /**
     * The flag chosen here decides the enter animation: slide in from the right when true, none
     * otherwise.
     */
    public SearchFragment(boolean isShowTitleBar) {
        isSearchTitleBar = isShowTitleBar;
    }

    @Override
    protected int getAnimationStyle() {
        return isSearchTitleBar ? SHOW_RIGHT_IN : NO_ANIMATION;
    }

    @Override
    public String getTransactionTag() {
        return "search";
    }

    /**
     * Needs `mTextEdit` to have been found in `onLookBookCreateView`; the token is used to hide
     * the keyboard.
     */
    @Override
    protected IBinder getIBinder() {
        return mTextEdit.getWindowToken();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_search);
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

    /**
     * The adapter is made at attach time so it exists before the view creation hands it to the
     * grid.
     */
    @Override
    protected void onLookBookAttach(Activity activity) {
        mSearchableItemListAdapter = new SearchableItemListAdapter(activity);
        mSearchableItemListAdapter.setOnSearchableItemClickListener(this);
    }

    /**
     * Only shop rows are tracked; products and other items at that position are skipped.
     */
    private void trackVendorImpression(int position) {
        SearchableItem searchableItem = (SearchableItem) mSearchableItemListAdapter.getItem(position);
        if (searchableItem != null && searchableItem instanceof ShopProfile) {
            LookBookEvent.getVendorImpressionEvent((ShopProfile) searchableItem,
                    VENDOR_IMPRESSION_SOURCE_SEARCH, position).track();
        }
    }

    /**
     * Used on view creation and on the first page of each new search, so everything then on screen
     * counts as new.
     */
    private void trackParamsToDefault() {
        setCacheFirstViewPosition(0);
        setCacheLastViewPosition(0);
        mIsTrackAllShowOnScreem = true;
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackParamsToDefault();

        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        mNoSearchResultView = (RelativeLayout) rootView.findViewById(R.id.no_search_view);
        mListSearchableItems = (GridView) rootView.findViewById(R.id.grid_searchable_item);

        mListSearchableItems.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Clears focus only when the user starts dragging, not on flings or when the
                // scroll settles.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollViewClearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll callback, including the first layout pass, which is when
                // the reset flag takes effect.
                computeAndTrackVendorImpression(firstVisibleItem, visibleItemCount);
            }
        });
        mListSearchableItems.setAdapter(mSearchableItemListAdapter);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        // The search box is in the content view, not the inflated root view, so it can be absent;
        // hence the null check.
        mTextEdit = (EditText) mContentView.findViewById(R.id.search_edit);

        if (mTextEdit != null) {
            mTextEdit.setHint(R.string.hint_search);
            mTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Any of these actions counts as a submit; IME_NULL covers the Enter key on a
                    // hardware keyboard.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                            actionId == EditorInfo.IME_NULL) {

                        // Clear the data of search list in order to search again
                        if (mSearchableItemList != null) {
                            mSearchableItemList.clear();
                            notifyDataSetChanged(mSearchableItemListAdapter);
                        }

                        // Each submit makes a new provider and hands it to the adapter along with
                        // the page type.
                        SearchableItemProvider provider = new SearchableItemProvider(getActivity());
                        provider.setOnSearchListener(SearchFragment.this);
                        provider.setOnHttpRequestTaskListener(SearchFragment.this);
                        provider.searchByName(v.getText().toString(), "dress",0);
                        mSearchableItemListAdapter.setPageTypeFrom(pageType);
                        mSearchableItemListAdapter.setProvider(provider);
                        hideKeyboard(getIBinder());
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        // Clearing only empties the text box; the results already shown stay until the next
        // submit.
        ImageView clearSearch = (ImageView) mContentView.findViewById(R.id.btn_clear_search);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextEdit != null) {
                    mTextEdit.setText("");
                }
            }
        });

        return rootView;
    }

    @Override
    public void setPageType(String pageTypes) {
        pageType = pageTypes;
    }

    public String getPageType() {
        return pageType;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.search_layout;
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.content_search_box;
    }

    /**
     * For example, if the flag is set and rows 0–5 are visible, rows 0–5 are tracked and the cache
     * becomes 0/5. Scrolling down to rows 2–7 then tracks only 6 and 7, and the cache becomes 2/7.
     * Scrolling back up to rows 1–6 tracks only row 1, and the cache becomes 1/6.
     */
    private void computeAndTrackVendorImpression(int firstVisibleItem, int visibleItemCount) {

        if (visibleItemCount > 0) {

            // Inclusive index of the bottom visible row; first=2 with count=6 gives 7.
            int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            if (mIsTrackAllShowOnScreem) {

                mIsTrackAllShowOnScreem = false;

                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    trackVendorImpression(i);
                }

                setCacheFirstViewPosition(firstVisibleItem);
                setCacheLastViewPosition(lastVisibleItem);
            } else {

                // When the visible range has not moved past either cached edge, nothing is tracked
                // and the cache is kept.
                if (lastVisibleItem > mCacheLastViewPosition) {

                    // Saved before the cache is overwritten so that only rows below the old last
                    // one are tracked.
                    int previousLastPosition = mCacheLastViewPosition;

                    setCacheFirstViewPosition(firstVisibleItem);
                    setCacheLastViewPosition(lastVisibleItem);

                    for (int i = previousLastPosition + 1; i <= lastVisibleItem; i++) {
                        trackVendorImpression(i);
                    }
                } else if (firstVisibleItem < mCacheFirstViewPosition) {

                    int previousFirstPosition = mCacheFirstViewPosition;

                    setCacheFirstViewPosition(firstVisibleItem);
                    setCacheLastViewPosition(lastVisibleItem);
                    // Only the rows that newly appeared above the previously first visible one
                    for (int i = previousFirstPosition - 1; i >= firstVisibleItem; i--) {
                        trackVendorImpression(i);
                    }
                }
            }
        }
    }

    /**
     * The lint suppression covers the `toLowerCase` call without a locale further down.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onSearch(String searchTerm, List<SearchableItem> searchableItems) {

        boolean isFound = false;

        // The list is created on first use, so the page-type check below can read its size.
        if (mSearchableItemList == null) {
            mSearchableItemList = new ArrayList<SearchableItem>();
        }

        if (mNoSearchResultView != null && mTextEdit != null) {
            // When this page is empty but earlier pages had items, neither branch runs and the
            // grid is left as it was.
            if (searchableItems != null && !searchableItems.isEmpty()) {

                isFound = true;
                mListSearchableItems.setVisibility(View.VISIBLE);
                mNoSearchResultView.setVisibility(View.GONE);
                mHeaderLayout.setVisibility(View.VISIBLE);
                if (getMainActivity() != null)
                    MainActivity.enableDispatchTouchEvent();
                // First page of a new search: rows on screen are counted afresh.
                if (mSearchableItemList.isEmpty()) {
                    trackParamsToDefault();
                }
                for (SearchableItem item : searchableItems) {
                    if (item != null) {
                        mSearchableItemList.add(item);
                    }
                }
                // An empty adapter is given this page's list as received; otherwise it gets the
                // accumulated list, which already includes this page.
                if (mSearchableItemListAdapter.getCount() <= 0) {
                    mSearchableItemListAdapter.setSearchableItems(searchableItems, "search_page");
                } else {
                    mSearchableItemListAdapter.setSearchableItems(mSearchableItemList, "search_page");
                }
                notifyDataSetChanged(mSearchableItemListAdapter);
            } else if (mSearchableItemList.size() <= 0) {
                mListSearchableItems.setVisibility(View.GONE);
                mNoSearchResultView.setVisibility(View.VISIBLE);
                TextView searchTitle = (TextView) mNoSearchResultView.findViewById(R.id.search_msg);
                searchTitle.setText(mTextEdit.getText().toString());
            }
        }
        // Only the find-shop page gets the fixed large height and touch dispatching once results
        // exist. Every other page type gets wrap-content height with dispatching off.
        if (getPageType() != null && getPageType().equals("findshop_page")) {
            if (mSearchableItemList.size() <= 0 && getMainActivity() != null) {
                MainActivity.disableDispatchTouchEvent();
                setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            } else {
                setViewHeight(10000);
                MainActivity.enableDispatchTouchEvent();
            }
        } else {
            MainActivity.disableDispatchTouchEvent();
            setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        measureDisplayHeight(getViewHeight());
        // The found flag is sent as the string "true" or "false".
        LookBookEvent.getTextSearchEvent(searchTerm, String.valueOf(isFound).toLowerCase()).track();
    }

    @Override
    public void onShopClick(ShopProfile shopProfile) {
        LookBookEvent.getVendorTapedEvent(shopProfile).track();
        navigateToBridalShopScreen(this, shopProfile);
    }

    @Override
    public void onDressClick(Product dress) {
        // The product screen opens in the mode for a product chosen from the search list.
        navigateToProductAnimationScreen(dress, ProductAnimationFragment.BUNDLE_KEY_SHOW_INFO_VIEW_ON_SEARCH_LIST, 0, false, null);
    }

    @Override
    public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
        // A later page, with results already on screen, gets the inline bar; the first search gets
        // a blocking dialog.
        if ((mSearchableItemList != null && mSearchableItemList.size() > 0)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressDialog = ProgressBarDialog.show(getActivity(), true, true);
        }
    }

    @Override
    public void onPostExecute() {
        // Both progress views are hidden whichever one was shown; the null checks cover the one
        // never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public int getCacheLastViewPosition() {
        return mCacheLastViewPosition;
    }

    public void setCacheLastViewPosition(int mCacheLastViewPosition) {
        this.mCacheLastViewPosition = mCacheLastViewPosition;
    }

    public int getCacheFirstViewPosition() {
        return mCacheFirstViewPosition;
    }

    public void setCacheFirstViewPosition(int mCacheFirstViewPosition) {
        this.mCacheFirstViewPosition = mCacheFirstViewPosition;
    }

    public boolean isIsTrackAllShowOnScreem() {
        return mIsTrackAllShowOnScreem;
    }

    public void setIsTrackAllShowOnScreem(boolean mIsTrackAllShowOnScreem) {
        this.mIsTrackAllShowOnScreem = mIsTrackAllShowOnScreem;
    }

    /**
     * Uses the same height and touch rule as `onSearch` before the superclass resumes. The screen
     * is tracked only for the find-shop page.
     */
    @Override
    public void onResume(){

        if (getPageType() != null && getPageType().equals("findshop_page")) {
            if (mSearchableItemList != null && mSearchableItemList.size() > 0) {
                setViewHeight(10000);
                MainActivity.enableDispatchTouchEvent();
            } else {
                MainActivity.disableDispatchTouchEvent();
                setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            LookBookEvent.sentScreenTracking(VENDERSEARCH_VIEW_CONTROLLER);
        } else {
            MainActivity.disableDispatchTouchEvent();
            setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onResume();

    }
}
