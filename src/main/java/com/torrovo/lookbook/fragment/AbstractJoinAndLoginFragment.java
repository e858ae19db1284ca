/*
 * Base for the join and login screens. It inflates a layout chosen by the subclass and wires the
 * email and password fields, plus an optional submit button, wedding-date label, join link and
 * terms and privacy labels. It exposes the field values through the UserProfileProvider model
 * getters. onAttach caches typefaces that view creation then applies. The nested date-picker
 * dialog reports back through static fields, which view creation re-points while a picker is open.
 * Subclasses supply the layout and the submit action, and can override the empty hooks for focus,
 * text, password and date events.
 */
package com.torrovo.lookbook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.LookBookEditText;
import com.torrovo.lookbook.widget.LookBookTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Toasts built here go to LookBookApplication.showToast instead of being shown directly, so the
 * lint check for unshown toasts is suppressed.
 */
@SuppressLint("ShowToast")
public abstract class AbstractJoinAndLoginFragment extends AbstractTabHostAppFragment implements UserProfileProvider.UserJoinOrLoginModel {

    public static final String ARGUMENT_DATA_OBJECT = "data_object";

    /**
     * The email and password fields are dereferenced without checks during view creation, so every
     * layout must contain them. The submit button, next button and wedding-date label may be null.
     */
    protected Button mBtnJoinOrLogin;
    protected Button mBtnNext;
    protected LookBookEditText mEditEmail;
    protected LookBookEditText mEditPassword;
    protected LookBookTextView mEditWeddingDate;



    /**
     * Clickable area that leads to the join screen. It stays null in layouts without it.
     */
    protected View mJoinView;

    protected Typeface mRobotoLightTypeface;
    protected Typeface mOsloLightTypeface;
    protected boolean mIsInCanada;
    /**
     * Gives a two-digit month and day and a four-digit year, separated by slashes. Locale.US keeps
     * the digits ASCII whatever the device locale.
     */
    protected DateFormat mWeddingDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    protected UserProfileProvider mUserProfileProvider;

    /**
     * Duration in milliseconds for every animation built by getTranslateAnimation.
     */
    private static final int DURATION = 250;   //duration for animation

    /**
     * Forwarded to navigateToJoinScreenFromLogin when the user switches to joining.
     */
    protected FavoriteDataObject mFavoriteDataObject;

    private static Pattern PATTERN_EMAIL_ADDRESS = Pattern.compile(
            "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

    protected abstract int getLayoutFragmentResourceId();
    protected abstract void executeLoginOrJoin();

    /**
     * A null email would throw inside matcher(). isValidFieldsToLogin avoids this by testing
     * emptiness first.
     */
    protected static boolean isEmailValidate(String email) {
        return PATTERN_EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Null gives false. Exactly six characters is the shortest length that passes.
     */
    protected static boolean isPasswordLengthValid(String password) {
        return (password != null) && (password.length() >= 6);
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
     * The typefaces are read here so they are ready before onTabHostAppCreateView applies them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOsloLightTypeface = LookBookApplication.getInstance().getTypefaceOsloLight();
        mRobotoLightTypeface = LookBookApplication.getInstance().getTypefaceRobotoLight();
        mIsInCanada = LookBookApplication.getInstance().isInCanada();
    }

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(getLayoutFragmentResourceId(), container, false);
        // One listener instance serves both fields and dispatches on the view id.
        EditTextOnFocusChangeListener onFocusChangeLister = new EditTextOnFocusChangeListener();

        mEditPassword = (LookBookEditText) rootView.findViewById(R.id.edit_password);
        // The picker dialog is not touch-modal, so the fields behind it stay clickable. Tapping
        // one closes the picker before the keyboard opens, so the two don't overlap.
        mEditPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWeddingDateDialog(getMainActivity());

                showKeyboard(v);
            }
        });
        mEditPassword.setTypeface(mRobotoLightTypeface);
        mEditPassword.setOnFocusChangeListener(onFocusChangeLister);
        mEditPassword.addTextChangedListener(new TextWatcherListener(mEditPassword));

        mEditEmail = (LookBookEditText) rootView.findViewById(R.id.edit_email);
        mEditEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWeddingDateDialog(getMainActivity());

                showKeyboard(v);
            }
        });
        mEditEmail.setTypeface(mRobotoLightTypeface);
        mEditEmail.setOnFocusChangeListener(onFocusChangeLister);
        mEditEmail.addTextChangedListener(new TextWatcherListener(mEditEmail));

        mBtnJoinOrLogin = (Button) rootView.findViewById(R.id.button_join_or_login);
        // Only some layouts have a submit button.
        if (mBtnJoinOrLogin != null){
            mBtnJoinOrLogin.setTypeface(mOsloLightTypeface);
            mBtnJoinOrLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden using the email field's window token before the
                    // subclass runs its join or login logic.
                    hideKeyboard(getIBinder());

                    executeLoginOrJoin();
                }
            });
        }
        // Looked up without a listener or null check. It is null when the layout lacks the button.
        mBtnNext = (Button) rootView.findViewById(R.id.button_next);

        mEditWeddingDate = (LookBookTextView) rootView.findViewById(R.id.tv_wedding_date);
        if (mEditWeddingDate != null){
            mEditWeddingDate.setTypeface(mRobotoLightTypeface);
            mEditWeddingDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View labelWeddingDate) {

                    // The hook runs on every tap, even when no picker is opened. It does nothing
                    // by default.
                    verifyPassword();

                    // The tag lookup prevents a second picker from stacking on one that is already
                    // open.
                    if(!isShowWeddingDateDialog()) {
                        DialogFragment fragment = DatePickerFragment.newInstance(AbstractJoinAndLoginFragment.this, labelWeddingDate);
                        fragment.show(getMainActivity().getSupportFragmentManager(), "date_picker");
                    }
                }
            });
            // After the view is recreated, the fragment manager can restore an open picker whose
            // static fields still point at the old fragment and label. Re-pointing them sends the
            // chosen date to the new label.
            if (isShowWeddingDateDialog()) {
                DatePickerFragment.mAbstractJoinAndLoginFragment = this;
                DatePickerFragment.mTextView = mEditWeddingDate;
            }
        }

        mJoinView = rootView.findViewById(R.id.rl_nav_to_join);
        if (mJoinView != null) {
            mJoinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This fragment is popped first, so the join screen replaces it rather than
                    // stacking above it on the back stack.
                    MainActivity mainActivity = popupCurrentFragment();
                    navigateToJoinScreenFromLogin(mainActivity, mFavoriteDataObject);
                }
            });
        }

        TextView labelTermsOfUse = (TextView) rootView.findViewById(R.id.label_terms_of_use);
        if (labelTermsOfUse != null) {
            labelTermsOfUse.setOnClickListener(new OnTermsOfUseClickListener());
        }

        TextView labelPrivacyPolicy = (TextView) rootView.findViewById(R.id.label_privacy_policy);
        if (labelPrivacyPolicy != null) {
            labelPrivacyPolicy.setOnClickListener(new OnPrivacyPolicyClickListener());
        }

        setViewHeight(0);
        measureDisplayHeight(0);

        return rootView;
    }


    /**
     * Hook called before the picker opens. It is empty by default.
     */
    protected void verifyPassword() {
    }

    /**
     * Receives true when the chosen date is strictly later than the moment the picker's calendar
     * was created.
     */
    protected void datePickerDone(boolean afterCurrentDate){}

    /**
     * Forwards each text change of one field, along with that field's view, to the fragment's
     * onTextChanged hook.
     */
    private class TextWatcherListener implements TextWatcher {

        private View mView;

        TextWatcherListener(View v) {
            mView = v;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AbstractJoinAndLoginFragment.this.onTextChanged(mView, s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    private class OnTermsOfUseClickListener implements View.OnClickListener {
        public OnTermsOfUseClickListener() {
        }

        @Override
        public void onClick(View view) {
            dismissWeddingDateDialog(getMainActivity());
            navigateToTermsOfUseScreen();
        }
    }

    private class OnPrivacyPolicyClickListener implements View.OnClickListener {
        public OnPrivacyPolicyClickListener() {
        }

        @Override
        public void onClick(View view) {
            dismissWeddingDateDialog(getMainActivity());
            navigateToPrivacyPolicyScreen();
        }
    }

    /**
     * Ids other than the email and password fields are ignored.
     */
    private class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edit_email:
                    emailFocusChange((LookBookEditText) v, hasFocus);
                    break;
                case R.id.edit_password:
                    passwordFocusChange((LookBookEditText) v, hasFocus);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * getActivity() must be non-null, so this is only valid while the fragment is attached.
     */
    public void showToast(int message) {
        LookBookApplication.getInstance().showToast(Toast.makeText(getActivity(),
                                                                  getString(message),
                                                                  Toast.LENGTH_LONG));
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast is shown per call.
     * The password is checked here for emptiness only, not length.
     */
    protected boolean isValidFieldsToLogin() {
        boolean valid = false;

        if (TextUtils.isEmpty(getEmail())) {
            showToast(R.string.email_empty);
        } else if (!AbstractJoinAndLoginFragment.isEmailValidate(getEmail())) {
            showToast(R.string.email_invalid);
        } else if (TextUtils.isEmpty(getPassword())) {
            showToast(R.string.password_empty);
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * The login checks run first, so their toast takes priority. This path requires a layout that
     * has the wedding-date label, because the label is read without a null check.
     */
    protected boolean isValidFieldsToRegister() {
        boolean valid = false;
        if (isValidFieldsToLogin()) {
            String weddingDate = mEditWeddingDate.getText().toString();

            if (TextUtils.isEmpty(weddingDate)) {
                showToast(R.string.weddingdate_empty);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Resolves the message resource to a string and delegates to the String overload.
     */
    protected void showOkayDialog(int titleResourceId, int messageResourceId) {
        showOkayDialog(titleResourceId, getString(messageResourceId));
    }

    protected void showOkayDialog(int titleResourceId, String message) {
        showAlertDialog(getString(titleResourceId),
                        message,
                        R.string.dialog_button_caption_okay,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
        );
    }

    /**
     * Builds and shows the dialog directly, without going through
     * LookBookApplication.showAlertDialog as showAlertDialog does.
     */
    protected void showNoNetworkDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true).setTitle("Whoops!").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void showAlertDialog(String title, String message, int buttonResourceId, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonResourceId, onClickListener);

        AlertDialog alertDialog = builder.create();
        // The created dialog is handed to the application object, which decides how to display it.
        LookBookApplication.getInstance().showAlertDialog(alertDialog);
    }

    protected void showSendTipsPage() {
        SendTipsDialogFragment sendTipsDlgFragment = SendTipsDialogFragment.newInstance();
        sendTipsDlgFragment.show(getActivity().getSupportFragmentManager(), "send_tips");
    }

    @Override
    protected IBinder getIBinder() {
        // Null before the view is created. The token itself is null until the field is attached to
        // a window.
        return mEditEmail == null ? null : mEditEmail.getWindowToken();
    }

    protected void emailFocusChange(LookBookEditText v, boolean hasFocus) {
    }
    protected void passwordFocusChange(LookBookEditText v, boolean hasFocus){}
    protected void onTextChanged(View v, CharSequence s){}

    /**
     * Depends on getMainActivity() being non-null. Presence of a fragment with the "date_picker"
     * tag is the only test.
     */
    public boolean isShowWeddingDateDialog() {
        DatePickerFragment dateDialog = (DatePickerFragment) getMainActivity().getSupportFragmentManager().findFragmentByTag("date_picker");
        return dateDialog != null;
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * These are static, so every DatePickerFragment writes into the fragment and view passed
         * to the most recent newInstance call, or set again when the form's view is recreated
         * while a picker is showing, not to per-instance state.
         */
        private static AbstractJoinAndLoginFragment mAbstractJoinAndLoginFragment;
        private static View mTextView;
        /**
         * Created in onCreateView at the current time. onDateSet replaces only the year, month and
         * day, so the time of day stays fixed at creation.
         */
        private Calendar mCalendar;

        /**
         * Same value as the literal tag used for show and findFragmentByTag elsewhere in the
         * fragment.
         */
        public final static String TAG = "date_picker";

        /**
         * Stores the target fragment and label in the static fields before the instance exists.
         * Later pickers overwrite them.
         */
        public static DatePickerFragment newInstance(AbstractJoinAndLoginFragment abstractJoinAndLoginFragment, View textView) {
            mTextView = textView;
            mAbstractJoinAndLoginFragment = abstractJoinAndLoginFragment;
            return new DatePickerFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mCalendar = Calendar.getInstance();
            View view = inflater.inflate(R.layout.dialogfragment_wedding_date, container, false);
            final DatePicker datePicker = (DatePicker)view.findViewById(R.id.dp);
            TextView tvDone = (TextView)view.findViewById(R.id.tv_done);
            // A plain DatePicker is used instead of DatePickerDialog, so onDateSet is invoked by
            // hand. DatePicker's month is zero-based, like Calendar.MONTH, so it passes straight
            // through.
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            });
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Anchors the dialog full-width at the bottom with a transparent background. Assigning
            // flags leaves only FLAG_NOT_TOUCH_MODAL set, so touches outside the dialog reach the
            // form beneath.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            // The instanceof test also fails for null, so the date is written only when the target
            // is a LookBookTextView.
            if(mTextView instanceof LookBookTextView) {
                ((TextView)mTextView).setText(mAbstractJoinAndLoginFragment.mWeddingDateFormat.format(mCalendar.getTime()));
                mAbstractJoinAndLoginFragment.datePickerDone(isAfterCurrentDate(mCalendar));
            }
        }

        /**
         * Calendar.compareTo returns 1 only when strictly later. Choosing today gives false,
         * because the stored time of day was captured at onCreateView, just before the new
         * Calendar.getInstance().
         */
        private boolean isAfterCurrentDate(Calendar weddingDateCalendar) {
            return weddingDateCalendar.compareTo(Calendar.getInstance()) == 1;
        }

    }

    public void dismissWeddingDateDialog(MainActivity mainActivity) {

        // Does nothing when no picker is showing.
        DatePickerFragment dialogFragment = (DatePickerFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("date_picker");
        if(dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    //No animation style
    @Override
    protected int getAnimationStyle(){
        return NO_ANIMATION;
    }

    /**
     * The picker is closed first so it does not outlive the popped screen. popBackStackImmediate
     * completes the pop before the caller navigates with the returned activity.
     */
    protected MainActivity popupCurrentFragment() {
        MainActivity mainActivity = (MainActivity) getActivity();

        dismissWeddingDateDialog(mainActivity);

        mainActivity.getBaseFragmentManager().popBackStackImmediate();
        return mainActivity;
    }

    protected TranslateAnimation getTranslateAnimation(float fromXDelta, float toXDelta,
                                                       float fromYDelta, float toYDelta) {
        // The deltas pass straight to TranslateAnimation. Only the duration is set here.
        TranslateAnimation toAnim = new TranslateAnimation(fromXDelta,
                                                           toXDelta,
                                                           fromYDelta,
                                                           toYDelta);

        toAnim.setDuration(DURATION);
        return toAnim;
    }

    protected boolean isInFuture(Date date) {
        // Date.compareTo returns 1 only when this date is strictly later than now, to the
        // millisecond.
        return (date.compareTo(new Date()) == 1);
    }

    protected void disableTouchScreen(Activity activity) {
        // Blocks all touches on the activity's window until enableTouchScreen clears the same
        // flag. Each call must be paired, or the screen stays unresponsive.
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    protected void enableTouchScreen(Activity activity) {
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public String getEmail() {
		// Returns null before the view is created, otherwise the field's current text, which may
		// be empty.
		return mEditEmail == null ? null : mEditEmail.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEditPassword == null ? null : mEditPassword.getText().toString();
    }

    @Override
    public String getWeddingDate() {
        return mEditWeddingDate == null ? null : mEditWeddingDate.getText().toString();
    }


}
