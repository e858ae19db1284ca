/*
 * Shows a form for messaging a shop, optionally about one dress, and sends it through an email
 * provider. newInstance packs the shop profile, distance and dress details into the arguments.
 * onLookBookAttach unpacks them into fields and creates the provider, and onLookBookCreateView
 * builds the form, prefilled from the application's user profile. The provider reads the form back
 * through the EmailModel getters and reports through the listener callbacks, which show and
 * dismiss a progress dialog and pick the next screen. Input that fails the checks opens
 * TipDialogFragment instead of sending.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.provider.NewSendEmailProvider;
import com.torrovo.lookbook.provider.SendEmailProvider;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.CustomizedImageLoader;
import com.torrovo.lookbook.widget.LookBookEditText;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendMessageFragment extends LookBookFragment implements SendEmailProvider.EmailModel, SendEmailProvider.OnSendEmailListener {
    private static final String TRANSACTIONTAG = "send_message_fragment";
    /**
     * Argument keys written only by newInstance and read back in onLookBookAttach, getProfileId
     * and the click handler; the distance is used only for the contact-vendor event.
     */
    private static final String BUNDLE_KEY_SHOP_PROFILE_ID = "shop_profile_id";
    private static final String BUNDLE_KEY_DRESS_ID = "dress_id";
    private static final String BUNDLE_KEY_DRESS_DESIGNER_NAME = "designer_name";
    private static final String BUNDLE_KEY_DRESS_STYLE = "dress_style";
    private static final String BUNDLE_KEY_SHOP_PROFILE = "shop_profile";
    private static final String BUNDLE_KEY_DRESS_IMAGE_URL = "dress_image_url";
    private static final String BUNDLE_KEY_DRESS_FULL_URL = "dress_full_url";
    private static final String BUNDLE_KEY_SHOP_PROFILE_DISTANCE = "distance";

    /**
     * Screen name sent to tracking each time the fragment attaches.
     */
    private static final String SENT_MESSAGE_VIEW_CONTROLLER = "Vendor Message";


    private View mRootView;
    private EditText mEtContent;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private LookBookEditText mTvWeddingDate;
    private EditText mEtEmail;
    private TextView mTvPersonalInfo;

    /**
     * The whole arguments bundle, kept because getProfileId and the click handler read keys from
     * it later; it is null when newInstance got a null profile.
     */
    private Bundle mArgument;

    private ShopProfile mShopProfile;
    private String mDressId;
    private String mDressDesignerName;
    private String mDressStyle;
    private String mDressImageUrl;
    private String mDressFullUrl;

    private Typeface mTypefaceRobotoLight;
    private Typeface mTypefaceRobotoBold;
    /**
     * Used both to write the date into mTvWeddingDate and to parse it back in getWeddingDate, so
     * the field's text, not the user profile, is the date that gets sent.
     */
    private DateFormat mWeddingDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private SendEmailProvider mSendEmailProvider;
    /**
     * Null until the first onPreSendEmail, which is why dismissProgressDialog checks it.
     */
    private Dialog mProgressBarDialog;

    private static Pattern PATTERN_EMAIL_ADDRESS =
            Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

    @Override
    public String getTransactionTag() {
        return TRANSACTIONTAG;
    }

    /**
     * With a null profile no bundle is built at all, so the fragment gets null arguments and every
     * argument-derived field stays null; dress keys are written only when the profile carries a
     * product.
     */
    public static SendMessageFragment newInstance(ShopProfile profile, String distance) {
        Product product;
        Bundle bundle = null;
        if (profile != null) {
            bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_SHOP_PROFILE_ID, profile.getId());
            bundle.putSerializable(BUNDLE_KEY_SHOP_PROFILE, profile);
            bundle.putString(BUNDLE_KEY_SHOP_PROFILE_DISTANCE, distance);
            product = profile.getProduct();
            if (product != null) {
                bundle.putString(BUNDLE_KEY_DRESS_ID, product.getId());
                bundle.putString(BUNDLE_KEY_DRESS_DESIGNER_NAME, product.getDesignerName());
                bundle.putString(BUNDLE_KEY_DRESS_STYLE, product.getStyle());
                bundle.putString(BUNDLE_KEY_DRESS_IMAGE_URL, product.getImageUrl());
                // A missing full path is stored as "" so the bundle never holds null for it.
                bundle.putString(BUNDLE_KEY_DRESS_FULL_URL, product.getFullPath() == null ? "" : product.getFullPath());
            }
        }
        SendMessageFragment fragment = new SendMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTitle() {
        // Relies on onLookBookAttach having read mShopProfile from the arguments.
        return mShopProfile.getName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.id.ll_send_email;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return ActionBarRightButtonType.textButton;
    }

    private static boolean isEmailValidate(String email){
        Matcher matcher = PATTERN_EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onActionBarLeftButtonClick(View view) {
        // Sends only when isFieldsAllFilled passes, handing this fragment to the provider as the
        // EmailModel it reads the form from; otherwise the tip dialog explains what is missing.
        if (isFieldsAllFilled()) {
            mSendEmailProvider.sendEmail(this);
            // Tracked as soon as the send is requested, before the provider reports success or
            // failure.
            LookBookEvent.getContactVendorEvent(mShopProfile, mArgument.getString(BUNDLE_KEY_SHOP_PROFILE_DISTANCE), false).track();
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            TipDialogFragment tipDialogFragment = new TipDialogFragment();
            // The back-reference is assigned directly, not through arguments, so a tip dialog
            // re-created by the fragment manager has it null; its onCreateView checks for that.
            tipDialogFragment.mSendMessageFragment = this;
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, instead of throwing.
            transaction.add(tipDialogFragment, TipDialogFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Names and message body are not trimmed, so whitespace-only text counts as filled, while the
     * email is trimmed by getEmail; an empty or unparseable date field makes getWeddingDate return
     * null and fails the check.
     */
    private boolean isFieldsAllFilled() {
        boolean hasEmailContent = !TextUtils.isEmpty(getEmailContent());
        boolean hasEmail = !TextUtils.isEmpty(getEmail());
        boolean hasFirstName = !TextUtils.isEmpty(getFirstName());
        boolean hasLastName = !TextUtils.isEmpty(getLastName());
        boolean hasWeddingDate = getWeddingDate() != null;
        // The regex check comes last, so short-circuit evaluation runs it only once the email is
        // known to be non-empty.
        return hasEmail && hasEmailContent && hasFirstName && hasLastName && hasWeddingDate && isEmailValidate(getEmail());
    }

    @Override
    protected void setActionBarRightButtonText(TextView textView) {
        textView.setText(getResources().getString(R.string.label_action_bar_right_send));
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        LookBookEvent.sentScreenTracking(SENT_MESSAGE_VIEW_CONTROLLER);
        // The fragment registers itself as the provider's listener, so the onPreSendEmail,
        // onSendEmailSuccess, onSendEmailFail and onShopProfileLoadDone callbacks below arrive
        // here.
        mSendEmailProvider = new NewSendEmailProvider(activity);
        mSendEmailProvider.setOnShopProfileChangeListener(this);
        mTypefaceRobotoLight = LookBookApplication.getInstance().getTypefaceRobotoLight();
        mTypefaceRobotoBold = LookBookApplication.getInstance().getTypefaceRobotoBold();
        // The typefaces and dress fields set here are read by onLookBookCreateView, and the
        // profile by getTitle and the callbacks.
        mArgument = getArguments();
        if (mArgument != null) {
            mShopProfile = (ShopProfile) mArgument.getSerializable(BUNDLE_KEY_SHOP_PROFILE);
            mDressId = mArgument.getString(BUNDLE_KEY_DRESS_ID);
            mDressDesignerName = mArgument.getString(BUNDLE_KEY_DRESS_DESIGNER_NAME);
            mDressStyle = mArgument.getString(BUNDLE_KEY_DRESS_STYLE);
            mDressImageUrl = mArgument.getString(BUNDLE_KEY_DRESS_IMAGE_URL);
            mDressFullUrl = mArgument.getString(BUNDLE_KEY_DRESS_FULL_URL);
        }
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_send_email, container, false);
        mEtContent = (EditText) mRootView.findViewById(R.id.et_send_content);
        mEtContent.setTypeface(mTypefaceRobotoLight);
        // A non-empty dress id selects the message text that mentions the dress.
        if (!TextUtils.isEmpty(mDressId)) {
            mEtContent.setText(getResources().getString(R.string.text_send_email_content_with_dress));
        } else {
            mEtContent.setText(getResources().getString(R.string.text_send_email_content));
        }
        mEtFirstName = (EditText) mRootView.findViewById(R.id.et_first_name);
        mEtFirstName.setTypeface(mTypefaceRobotoLight);
        mEtLastName = (EditText) mRootView.findViewById(R.id.et_last_name);
        mEtLastName.setTypeface(mTypefaceRobotoLight);
        mEtEmail = (EditText) mRootView.findViewById(R.id.et_email_adress);
        mEtEmail.setTypeface(mTypefaceRobotoLight);
        mTvWeddingDate = (LookBookEditText) mRootView.findViewById(R.id.tv_wedding_date);
        mTvWeddingDate.setTypeface(mTypefaceRobotoLight);
        TextView tvWeddingDateTip = (TextView) mRootView.findViewById(R.id.tv_wedding_date_tip);
        tvWeddingDateTip.setTypeface(mTypefaceRobotoLight);
        mTvPersonalInfo = (TextView) mRootView.findViewById(R.id.tv_personal_info);
        mTvPersonalInfo.setTypeface(LookBookApplication.getInstance().getTypefaceGeorgia());
        // The same profile object is captured by both listeners below, and the date picker writes
        // the chosen date back into it.
        final UserProfile userProfile = LookBookApplication.getUserProfile();
        setPersonalInfo(userProfile);
        mTvWeddingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog(userProfile);
            }
        });
        mEtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Next action the date picker opens in place of moving focus;
                // returning true consumes the action, and hiding the cursor keeps the email field
                // from looking active behind the dialog.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    showDateSelectDialog(userProfile);
                    mEtEmail.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });

        //dress
        RelativeLayout rlDress = (RelativeLayout) mRootView.findViewById(R.id.rl_dress_layout);
        // Visibility is decided by null only, so an empty dress id leaves this block visible even
        // though the message text above used the no-dress version.
        rlDress.setVisibility(mDressId == null ? View.GONE : View.VISIBLE);
        ImageView ivDress = (ImageView) rlDress.findViewById(R.id.iv_dress);
        TextView tvDressDesignerName = (TextView) rlDress.findViewById(R.id.tv_dress_name);
        CustomizedImageLoader.getInstance().displayImage(mDressImageUrl, ivDress);
        tvDressDesignerName.setTypeface(mTypefaceRobotoLight);
        TextView tvDressStyle = (TextView) rlDress.findViewById(R.id.tv_dress);
        tvDressStyle.setTypeface(mTypefaceRobotoLight);
        tvDressDesignerName.setText(mDressDesignerName);
        tvDressStyle.setText(mDressStyle);
        return mRootView;
    }

    /**
     * Opens a picker starting at the profile's wedding date, or at the current date when there is
     * no profile or no date.
     */
    private void showDateSelectDialog(final UserProfile userProfile) {
        final Calendar calendar = Calendar.getInstance();
        if (userProfile != null && userProfile.getWeddingDate() != null) {
            calendar.setTime(userProfile.getWeddingDate());
        }
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar keeps the time of day from its seed; only the date parts change,
                // and monthOfYear is zero-based, so picking March gives 2, which the formatter
                // writes as "03".
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date selectedWeddingDate = calendar.getTime();
                if (userProfile != null) {
                    // Updates the shared user profile in memory, so reopening the picker or the
                    // form starts from the new date.
                    userProfile.setWeddingDate(selectedWeddingDate);
                }
                // Writing the text is what makes the choice count, because getWeddingDate parses
                // this field.
                mTvWeddingDate.setText(mWeddingDateFormat.format(selectedWeddingDate));
            }
        };
        new DatePickerDialog(getActivity(), onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * With a null profile the fields keep whatever the layout gives them.
     */
    private void setPersonalInfo(UserProfile userProfile) {
        if (userProfile != null) {
            mEtFirstName.setText(userProfile.getFirstName());
            mEtLastName.setText(userProfile.getLastName());
            mEtEmail.setText(userProfile.getEmail());
            Date weddingDate = userProfile.getWeddingDate();
            // No stored date leaves the field empty, which getWeddingDate turns into null until
            // the user picks one.
            mTvWeddingDate.setText(weddingDate == null ? "" : mWeddingDateFormat.format(weddingDate));
        }
    }

    @Override
    public String getEmailContent() {
        return mEtContent.getText().toString();
    }

    @Override
    public String getEmail() {
        // Trimmed so stray spaces typed around the address neither fail the regex nor get sent.
        return mEtEmail.getText().toString().trim();
    }

    @Override
    public String getFirstName() {
        return mEtFirstName.getText().toString();
    }

    @Override
    public String getLastName() {
        return mEtLastName.getText().toString();
    }

    /**
     * Returns null when the text is empty or does not start with a MM/dd/yyyy date, since the
     * ParseException is swallowed; callers treat null as no date.
     */
    @Override
    public Date getWeddingDate() {
        Date weddingDate = null;
        try {
            weddingDate = mWeddingDateFormat.parse(mTvWeddingDate.getText().toString());
        } catch (ParseException e) {
        }
        return weddingDate;
    }

    @Override
    public String getProfileId() {
        // The shop id saved by newInstance, or null when the fragment was created without a
        // profile.
        return mArgument == null ? null : mArgument.getString(BUNDLE_KEY_SHOP_PROFILE_ID);
    }

    @Override
    public String getDressFullUrl() {
        // Never returns null; a missing URL becomes "".
        return mDressFullUrl == null ? "" : mDressFullUrl;
    }

    @Override
    public OnHttpRequestListener getOnHttpRequestListener() {
        // HTTP progress and errors from the provider go to the hosting main activity.
        return getMainActivity();
    }

    @Override
    public void onShopProfileLoadDone(List<ShopProfile> profileList) {
        if (profileList != null && !profileList.isEmpty() && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(OtherSalonsFragment.newInstance(profileList, mShopProfile, this), "other_salons_fragment")
                    .commitAllowingStateLoss();
        } else if (profileList != null && profileList.isEmpty() && getActivity() != null) {
            LookBookApplication.getInstance().showToast(R.string.other_salons_dialog_title, Toast.LENGTH_LONG);
            navigateToPreviousScreen();
        }
    }

    @Override
    public void onPreSendEmail() {
        // Stored so that either outcome callback can dismiss it.
        mProgressBarDialog = ProgressBarDialog.show(getActivity(), true, true);
    }

    @Override
    public void onSendEmailSuccess() {
        dismissProgressDialog();
        // Only a send about a dress, with a known shop, goes on to ask the provider for other
        // shops; every other success shows the toast and returns to the previous screen.
        if (mShopProfile != null && !TextUtils.isEmpty(mDressId)) {
            mSendEmailProvider.contactOtherShops(mShopProfile);
        } else {
            LookBookApplication.getInstance().showToast(R.string.other_salons_dialog_title, Toast.LENGTH_LONG);
            navigateToPreviousScreen();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
        }
    }

    @Override
    public void onSendEmailFail() {
        // On failure only the progress dialog closes, leaving the form filled in so the user can
        // try again.
        dismissProgressDialog();
    }

    /**
     * Public and static, as the fragment manager requires of a fragment class. It takes its
     * typefaces from the application, the same ones the message screen loads in onLookBookAttach.
     */
    public static class TipDialogFragment extends DialogFragment {
        /**
         * Tag under which the message screen adds this dialog.
         */
        static final String TAG = "tip_dialog_fragment";
        /**
         * Null when the dialog is re-created by the fragment manager, as it is set only by the
         * message screen.
         */
        private SendMessageFragment mSendMessageFragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set in onCreate because the style must be in place before the dialog is built.
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.send_email_dialog, container, false);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_error_message_title);
            tvTitle.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoBold());
            TextView tvBodyLineOne = (TextView) rootView.findViewById(R.id.tv_error_message_body_line1);
            tvBodyLineOne.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoLight());
            TextView tvBodyLineTwo = (TextView) rootView.findViewById(R.id.tv_error_message_body_line2);
            tvBodyLineTwo.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoLight());
            TextView tvBodyLineThree = (TextView) rootView.findViewById(R.id.tv_error_message_body_line3);
            tvBodyLineThree.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoLight());
            Button btnOk = (Button) rootView.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissAllowingStateLoss avoids an exception if the button is tapped after
                    // state has been saved.
                    TipDialogFragment.this.dismissAllowingStateLoss();
                }
            });
            if (mSendMessageFragment != null) {
                mSendMessageFragment.setViewHeight(0);
            }
            return rootView;
        }
    }
}
