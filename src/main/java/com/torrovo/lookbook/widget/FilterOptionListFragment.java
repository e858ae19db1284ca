/*
 * Shows one filter category's options as a single-choice list, optionally with an alphabet scroll
 * bar at the side and a floating letter that follows the first visible row. The adapter must be
 * set before the view is created, because onCreateView reads its index flag and attaches it to the
 * list. Clicks are passed to an outside listener together with the category and the position.
 * mReady follows the view lifecycle and gates scroll handling, and clearing the choices is
 * deferred to the next resume when the list is not available.
 */
package com.torrovo.lookbook.widget;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.lookbook.R;

public class FilterOptionListFragment extends ListFragment
        implements IndexScrollBar.OnIndexScrollBarTouchListener,
        AbsListView.OnScrollListener {

    /**
     * Marks "no pre-selection"; any other value is checked on the list when the activity is first
     * created.
     */
    private static final int INVALID_PRE_SELECTED_INDEX = -1;

    private FilterOptionListAdapter mFilterOptionListAdapter;
    private TextView mDialogText;
    private FilterFragmentPagerAdapter.OnFilterOptionClickListener mOnFilterOptionClickListener;
    private boolean mIsIndexEnabled;
    private int mPreSelectedIndex = INVALID_PRE_SELECTED_INDEX;
    private boolean mIsResetPending;
    private boolean mReady = false;
    /**
     * The letter last shown in the floating label. MIN_VALUE means none, so the next letter always
     * counts as a change.
     */
    private char mPrevLetter = Character.MIN_VALUE;

    public FilterOptionListAdapter getFilterOptionListAdapter() {
        return mFilterOptionListAdapter;
    }

    public void setFilterOptionListenerAdapter(FilterOptionListAdapter filterOptionListAdapter) {
        mFilterOptionListAdapter = filterOptionListAdapter;
        // The index flag is copied from the category here, before onCreateView reads it to show or
        // hide the scroll bar.
        setIndexEnabled(mFilterOptionListAdapter.getFilterCategory().isIndexEnabled());
    }

    public void setIndexEnabled(boolean indexEnabled) {
        mIsIndexEnabled = indexEnabled;
    }

    public void setOnFilterOptionClickListener(
            FilterFragmentPagerAdapter.OnFilterOptionClickListener onFilterOptionClickListener) {
        mOnFilterOptionClickListener = onFilterOptionClickListener;
    }

    public void setPreSelectedIndex(int preSelectedIndex) {
        mPreSelectedIndex = preSelectedIndex;
    }

    public void clearChoices(boolean clearImmediately) {
        // When the clearing is not done now, this flag makes onResume do it later.
        mIsResetPending = !clearImmediately;
        if (clearImmediately) {
            // getListView throws while the content view does not exist yet. In that case the reset
            // stays pending until onResume.
            try {
                getListView().clearChoices();
                mFilterOptionListAdapter.notifyDataSetChanged();
                }
                catch (Exception e){
                    mIsResetPending = true;
                }
            }

        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied only on a fresh start; when saved state is present, the pre-selection is not
        // applied again.
        if(savedInstanceState == null && mPreSelectedIndex != INVALID_PRE_SELECTED_INDEX) {
            getListView().setItemChecked(mPreSelectedIndex, true);
        }

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setSelector(R.drawable.selector_filter_item);
        getListView().setOnScrollListener(this);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        l.setSelected(true);
        l.setSelection(position);
        if(mOnFilterOptionClickListener != null) {
            // The listener receives the category and the raw row position, not an option value.
            mOnFilterOptionClickListener.onFilterOptionClick(mFilterOptionListAdapter.getFilterCategory(), position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View listLayout = inflater.inflate(R.layout.item_list_filter_option, container, false);

        IndexScrollBar indexScrollBar = (IndexScrollBar) listLayout.findViewById(R.id.scrollbar_index);
        TextView indexLabelTextView = (TextView) listLayout.findViewById(R.id.label_index_notice);

        // The scroll bar reports touches back to onIndexTouch and is given the notice label to
        // show the touched letter.
        if(mIsIndexEnabled) {
            indexScrollBar.setVisibility(View.VISIBLE);
            indexScrollBar.setOnIndexScrollBarTouchListener(this);
            indexLabelTextView.setVisibility(View.VISIBLE);
            indexScrollBar.setLetteNotice(indexLabelTextView);
        } else {
            indexScrollBar.setVisibility(View.GONE);
            indexLabelTextView.setVisibility(View.GONE);
        }

        setListAdapter(mFilterOptionListAdapter);

        mDialogText = (TextView)listLayout.findViewById(R.id.mDialogText);
        mDialogText.setVisibility(View.GONE);

        mReady = true;
        return listLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mReady = true;
        // Runs a deferred reset now that the view exists. If it fails again, the flag stays set
        // for the next resume.
        if(mIsResetPending) {
            clearChoices(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mReady = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mReady = false;
    }

    /**
     * Asks the UiThread helper to refresh the adapter; when the helper is null, nothing is
     * refreshed.
     */
    public void updateFilterOptions(String[] filterOptions, final String[] filterOptionsValue, final UiThread uiThread) {
        if (uiThread != null) {
            uiThread.notifyDataSetChanged(mFilterOptionListAdapter);
        }
    }

    @Override
    public void onIndexTouch(String letter) {
        ListAdapter adapter = getListView().getAdapter();

        // Scans from the top and stops at the first row whose label starts with the touched
        // letter, compared case-sensitively. "#" matches any label that starts with a digit, and
        // rows labelled "all" in any case are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            String data = adapter.getItem(i).toString();
            if ("all".equalsIgnoreCase(data)) {
                continue;
            }

            boolean isNeedScroll = false;
            if (letter.charAt(0) == '#' && Character.isDigit(data.charAt(0))) {
                isNeedScroll = true;
            } else if (data.charAt(0) == letter.charAt(0)) {
                isNeedScroll = true;
            }

            if (isNeedScroll) {
                // The selection lands one row past the match when such a row exists. For example,
                // a match at row 3 of 10 selects row 4, while a match on the last row selects that
                // row.
                if (i + 1 < adapter.getCount()) {
                    i++;
                }
                getListView().setSelection(i);
                break;//Only scroll to first matched item
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = null;
        // getListView throws while no content view exists, and scroll callbacks can arrive then.
        // In that case the callback prints the error and does nothing.
        try {
            adapter = getListView().getAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // Scroll events are also ignored while paused or after the view is destroyed, because
        // mReady is false then.
        if (adapter.getCount() <= 0 || mReady == false) {
            return;
        }

        if (!mFilterOptionListAdapter.getFilterCategory().isIndexEnabled()){
            mDialogText.setVisibility(View.GONE);
        } else {
            // Rows labelled "All" or "#" hide the letter and reset mPrevLetter, so the next
            // lettered row shows the label again.
            if (!"All".equalsIgnoreCase(adapter.getItem(firstVisibleItem).toString()) && !"#".equalsIgnoreCase(adapter.getItem(firstVisibleItem).toString())) {

                char currentLetter = adapter.getItem(firstVisibleItem).toString().charAt(0);
                // The label is made visible and laid out again only when the first visible row's
                // letter changes, for example when scrolling from "B…" rows to "C…" rows.
                if (currentLetter != mPrevLetter) {
                    mDialogText.setVisibility(View.VISIBLE);
                    mDialogText.requestLayout();
                }
                // Labels that start with a digit always show "#" and leave mPrevLetter unchanged,
                // so the label is made visible again on each such scroll.
                if (Character.isDigit(currentLetter)) {
                    mDialogText.setVisibility(View.VISIBLE);
                    mDialogText.setText("#");
                } else {
                    mDialogText.setText(Character.valueOf(currentLetter).toString());
                    mPrevLetter = currentLetter;
                }
            } else {
                mDialogText.setVisibility(View.GONE);
                mPrevLetter = Character.MIN_VALUE;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // When a finger drag starts, whichever view in the activity holds focus loses it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }

    }

}
