/*
 * Shows a no-title dialog that proposes the device's detected city and state as the wedding
 * location, and saves it to the user profile on request. A geolocation lookup starts as soon as
 * the fragment attaches. onLocationChange caches both the Location and a display string, and
 * writes the string to the label only if onCreateView has already built it; otherwise onCreateView
 * shows the cached string. Save first hands the location text to the optional listener, then
 * passes this fragment to UserProfileProvider as its update model, whose getters derive city,
 * state and market from the cached values. refreshData accepts a Location pushed in from outside,
 * or without one repeats the lookup.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.listener.RefreshDataListener;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;
import com.torrovo.lookbook.recommendation.fragment.MessageDialogFragment;

public class SetWeddingLocationFragment extends DialogFragment implements XOGeoLocationProvider.LocationChangeListener, View.OnClickListener , UserProfileProvider.UserProfileUpdateModel, RefreshDataListener {

    /**
     * Tag this dialog must be shown under, because the location-row handler finds it by this tag
     * in order to detach it.
     */
    public static final String TAG = "set_wedding_location_dialog";
    private TextView mTvLocation;
    /**
     * Display text such as "Wedding Location: Austin, TX", or empty when the detected location has
     * no city; null until the first location arrives. getWeddingLocation parses it back, so the
     * other getters depend on this format.
     */
    private String mLocationStr;
    /**
     * Last Location received; it supplies the market code and stays null until a lookup reports
     * back.
     */
    private Location mLocation;
    private SetWeddingLocationListener mSetWeddingLocationListener;

    /**
     * Optional callback that is given the chosen location text when Save is tapped.
     */
    public interface SetWeddingLocationListener{
       public void save(String location);
    }


    public SetWeddingLocationFragment(){

    }

    /**
     * The lookup starts here, before any view exists, so its result can arrive before or after
     * onCreateView; that is why onLocationChange checks mTvLocation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        XOGeoLocationProvider provider = new XOGeoLocationProvider(getActivity());
        provider.setLocationChangeListener(this);
        provider.getGeoLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog without a title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_set_wedding_location, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.tv_wedding_location);
        title.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoLight());

        TextView tvContent = ((TextView) rootView.findViewById(R.id.tv_content));
        tvContent.setTypeface(LookBookApplication.getInstance().getTypefaceGeorgia());
        String content = getResources().getString(R.string.on_boarding_join_wedding_location_tip);
        SpannableString sp = new SpannableString(content);
        // The italic span covers the whole tip, from index 0 to its full length.
        sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent.setText(sp);

        mTvLocation = (TextView) rootView.findViewById(R.id.tv_location);
        mTvLocation.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoLight());
        // Covers a location that arrived between attach and view creation.
        if(!TextUtils.isEmpty(mLocationStr)){
            mTvLocation.setText(mLocationStr);
        }

        // The location row replaces this dialog with a full-screen ChangeLocationFragment in the
        // tab container.
        rootView.findViewById(R.id.rl_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeLocationFragment changeLocationFragment = new ChangeLocationFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Looks this dialog up by TAG, so it relies on the dialog having been shown with
                // that tag.
                Fragment setWeddingLocationFragment = fragmentManager.findFragmentByTag(TAG);
                Fragment messageDialogFragment = fragmentManager.findFragmentByTag(MessageDialogFragment.getTransactionTag());
                if(messageDialogFragment != null) {
                    transaction.detach(messageDialogFragment);
                }
                // The detach is committed in its own transaction before the new fragment is added;
                // commitAllowingStateLoss lets it go through even after state was saved.
                transaction.detach(setWeddingLocationFragment).commitAllowingStateLoss();

                transaction = fragmentManager.beginTransaction();
                // Entered on the back stack under the new fragment's own tag, so popping the stack
                // removes the ChangeLocationFragment again.
                transaction.addToBackStack(changeLocationFragment.getTransactionTag());
                transaction.add(R.id.tab_container, changeLocationFragment, changeLocationFragment.getTransactionTag());
                transaction.commitAllowingStateLoss();
                // Runs both commits now instead of on a later main-loop pass.
                fragmentManager.executePendingTransactions();
            }
        });

        Button btnNotNow = (Button) rootView.findViewById(R.id.btn_not_now);
        btnNotNow.setTypeface(LookBookApplication.getInstance().getTypefaceOsloLight());
        btnNotNow.setOnClickListener(this);

        Button btnSave = (Button) rootView.findViewById(R.id.btn_save);
        btnSave.setTypeface(LookBookApplication.getInstance().getTypefaceOsloLight());
        btnSave.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window spans the full width and wraps its content height.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // rectangle pure transparent background
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onLocationChange(Location location) {
        Log.d("Sam", "onLocationChange: location.getStateCode(): " + location.getMarket());
        mLocation = location;
        // Example: city "Austin" and state code "TX" give "Wedding Location: Austin, TX"; an empty
        // city gives "", which also clears the label below.
        mLocationStr = TextUtils.isEmpty(location.getCity()) ? "" : String.format("Wedding Location: %s", location.getCity() + ", " + location.getStateCode());
        // Null while the view is not built yet; onCreateView then picks up mLocationStr.
        if (mTvLocation != null) {
            mTvLocation.setText(mLocationStr);
        }
    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_not_now:
                dismiss();
                break;
            case R.id.btn_save:
                if(mSetWeddingLocationListener != null){
                    // The listener receives the text after the prefix, e.g. " Austin, TX" with its
                    // leading space.
                    mSetWeddingLocationListener.save(getWeddingLocation());
                }
                // This fragment is passed as the update model and exposes the getters below; the
                // cast throws ClassCastException unless the host activity is a MainActivity.
                UserProfileProvider userProfileProvider = new UserProfileProvider(SetWeddingLocationFragment.this.getActivity(), LookBookApplication.getUserProfile());
                userProfileProvider.updateAccountWeddingLocation(LookBookApplication.getUserProfile(), this, (MainActivity)SetWeddingLocationFragment.this.getActivity());
                // Dismissing also runs onDismiss, which pops the back stack.
                dismiss();
                break;
        }
    }

    @Override
    public String getFirstName() {
        // The name getters fall back to "" when no profile is loaded.
        return LookBookApplication.getUserProfile() != null ? LookBookApplication.getUserProfile().getFirstName() : "";
    }

    @Override
    public String getLastName() {
        return LookBookApplication.getUserProfile() != null ? LookBookApplication.getUserProfile().getLastName() : "";
    }

    /**
     * Recovers the place from mLocationStr by taking the segment after the first colon: "Wedding
     * Location: Austin, TX" yields " Austin, TX", with the leading space kept. Returns "" when no
     * location has arrived, when the string is empty or when it has no colon, and never returns
     * null.
     */
    public String getWeddingLocation(){
        String wedding_location_message = "";
        if(mLocationStr != null){
            String[] parts = mLocationStr.split(":");
            if (parts.length > 1) {
                wedding_location_message = parts[1];
            }
        }
        if(TextUtils.isEmpty(wedding_location_message)){
            wedding_location_message = "";
        }
        return wedding_location_message;
    }

    @Override
    public String getWeddingCity() {
        // With no location yet, getWeddingLocation gives "", which splits into a single part, so
        // this returns null rather than "".
        String location = getWeddingLocation();
        String city = null;
        if (location != null) {
            // A city is returned only when there is exactly one comma, otherwise null. It is
            // trimmed, as in "Austin".
            if (location.split(",").length == 2) {
                city = location.split(",")[0].trim();
            }
        }
        return city;
    }

    @Override
    public String getWeddingState() {
        String location = getWeddingLocation();
        String state = null;
        if (location != null) {
            // Applies the same one-comma rule as getWeddingCity but takes the second part: "
            // Austin, TX" gives "TX"; in every other case the result is null.
            if (location.split(",").length == 2) {
                state = location.split(",")[1].trim();
            }
        }
        return state;
    }

    @Override
    public String getWeddingMarketCode(){
        // Empty string until a Location has arrived.
        return mLocation != null ? mLocation.getMarket() : "";
    }

    @Override
    public String getWeddingDate(){
        // The date text comes straight from the global profile, or "" if there is no profile.
        return LookBookApplication.getUserProfile() != null? LookBookApplication.getUserProfile().getWeddingDateAsString() : "";
    }

    @Override
    public void refreshData(Object... params) {
        // A Location passed as the first argument is applied directly, which updates the label and
        // the cached values. Any other or missing argument starts a fresh lookup that reports back
        // through onLocationChange.
        if(params != null && params.length > 0 && params[0] != null && params[0] instanceof Location){
            Location location = (Location) params[0];
            onLocationChange(location);
        }
        else{
            XOGeoLocationProvider locationProvider = new XOGeoLocationProvider(getActivity());
            locationProvider.setLocationChangeListener(this);
            locationProvider.getGeoLocation();
        }
    }

    /**
     * Must be set before Save is tapped for the listener to be told; a null listener is skipped.
     */
    public void setSetWeddingLocationListener(SetWeddingLocationListener setWeddingLocationListener){
        mSetWeddingLocationListener = setWeddingLocationListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pops the back stack only while the fragment has an activity and is not detached. If this
        // runs after the location row has detached the dialog, isDetached is true and no pop
        // happens.
        if(getActivity() != null && !isDetached()){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

}
