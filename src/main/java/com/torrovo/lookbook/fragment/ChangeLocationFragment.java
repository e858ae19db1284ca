/*
 * Lets the user search for a location, pick one and hand it back to the previous screen. onResume
 * wires the search box from the inherited content view to the LocationSearchAdapter through a text
 * watcher. It also sets list-click, editor-action and clear-button listeners, and a chosen
 * Location goes through checkChangeLocationAction to onFind. onStart warns when no network is
 * available, and onPause hides the soft keyboard. Back and the transition animation behave
 * differently while the application reports that onboarding is in progress.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.LocationSearchAdapter;

public class ChangeLocationFragment extends LookBookFragment {
    private static final String CHANGELOCATION_VIEW_CONTROLLER = "Location Selection";
    private static final String BUNDLE_KEY_NAV_FROM_WEDDING_LOCATION = "nav_from_wedding_location";
    public static final int NAV_FROM_WEDDING_LOCATION = 1;

    public static final String CHANGE_LOCATION = "change_location";
    public static final String CURRENT_LOCATION = "current_location";
    public static final String FIND_IT = "find_it";

    private EditText mEditLocation;
    private ListView mLocationListView;

    private LocationSearchAdapter mLocationSearchAdapter;
    private View header;
    private TextWatcher mSearchTextWatcher;

    @Override
    public String getTransactionTag() {
        return "changeLocation";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(CHANGELOCATION_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected IBinder getIBinder() {
        return mEditLocation.getWindowToken();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_change_location);
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        // The adapter is created on attach, before any view exists, so onResume finds it non-null
        // unless setLocationSearchAdapter later clears it.
        mLocationSearchAdapter = new LocationSearchAdapter(activity, this);
        mLocationSearchAdapter.setUiThread(this);
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_location, container, false);

        mLocationListView = (ListView) view.findViewById(R.id.search_result_listview);
        // The header is inflated without a parent. Adding it shifts every list position up by one,
        // which the item click handler compensates for.
        header = inflater.inflate(R.layout.change_location_list_header, null);
        mLocationListView.addHeaderView(header);

        // The search field is looked up in mContentView, the content layout named by
        // getContentResourceId, not in the view inflated here, so mContentView must already exist
        // when this runs.
        mEditLocation = (EditText) mContentView.findViewById(R.id.search_edit);
        mEditLocation.setHint(this.getResources().getString(R.string.hint_change_location));

        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    /**
     * The list only rebinds to a new adapter at the next onResume, which calls setAdapter. The
     * text watcher and click handlers read this field on each event, so they use the new adapter
     * at once.
     */
    public void setLocationSearchAdapter(LocationSearchAdapter adapter) {
        mLocationSearchAdapter = adapter;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The alert is shown only when isNetworkAvailable returns false. It is cancelable, so
        // Back also dismisses it.
        if (!LookBookApplication.isNetworkAvailable(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true)
                    .setTitle("Whoops!")
                    .setMessage(getResources().getString(R.string.network_not_available))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface alertDialog) {
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the old watcher is removed before a new one is added. Without this,
        // repeated resumes would stack watchers and each edit would reach the adapter several
        // times.
        mEditLocation = (EditText) mContentView.findViewById(R.id.search_edit);
        if (mLocationSearchAdapter != null && mEditLocation != null) {
            if (mSearchTextWatcher != null) {
                mEditLocation.removeTextChangedListener(mSearchTextWatcher);
            }
            mSearchTextWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change passes the whole current text and the field itself to the
                    // adapter.
                    mLocationSearchAdapter.setFilterParams(s, mEditLocation);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // do nothing
                }
            };
            mEditLocation.addTextChangedListener(mSearchTextWatcher);

            mLocationListView.setAdapter(mLocationSearchAdapter);

            mLocationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideKeyboard(mEditLocation);
                    // The list header occupies position 0
                    if (position > 0) {
                        // Subtracting one maps a list position to an adapter index: tapping the
                        // first result at position 1 asks for location 0.
                        Location location = mLocationSearchAdapter.getLocation(position - 1);
                        checkChangeLocationAction(location);
                    }
                }
            });

        }

        mEditLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Any of these actions, including IME_NULL, which a hardware Enter key sends,
                // picks the adapter's first entry. Returning false leaves the editor's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    Location location = mLocationSearchAdapter.getLocation(0);
                    checkChangeLocationAction(location);
                }

                return false;
            }
        });

        ImageView buttonClearSearch = (ImageView) mContentView.findViewById(R.id.btn_clear_search);
        buttonClearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires the text watcher, so the adapter also receives the empty
                // string.
                mEditLocation.setText("");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager mgr = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mEditLocation.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.change_location_layout;
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.content_search_box;
    }

    /**
     * A null location is ignored. Otherwise, if checkIsShowWithoutInBaseFragment is true for the
     * activity's current fragments, the activity navigates back itself with the location. If not,
     * this fragment's navigateToPreviousScreen carries it.
     */
    private void onFind(final Location location) {
        if (location != null) {

            MainActivity activity = getMainActivity();
            if(activity.checkIsShowWithoutInBaseFragment(activity.getFragments())) {
                activity.navigateToPreviousScreenNotInBaseFragment(location);
            } else {
                navigateToPreviousScreen(location);
            }
        }
    }

    /**
     * Shared entry point for the list click and the editor action; it forwards straight to onFind.
     */
    private void checkChangeLocationAction(final Location location) {
        onFind(location);
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled = false;
        // During onboarding, Back calls navigateToPreviousScreen with a fixed argument and reports
        // false. Otherwise the superclass decides.
        if (LookBookApplication.getInstance().getIsAtOnBoarding()) {
            navigateToPreviousScreen(11);
        } else {
            isHandled = super.onBackPressed();
        }
        return isHandled;
    }

    @Override
    protected int getAnimationStyle() {
        // While onboarding, this screen uses NO_ANIMATION; otherwise the inherited style applies.
        return LookBookApplication.getInstance().getIsAtOnBoarding() ? NO_ANIMATION : super.getAnimationStyle();
    }
}
