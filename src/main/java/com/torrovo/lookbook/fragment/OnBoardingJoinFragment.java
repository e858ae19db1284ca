/*
 * Runs the join (sign-up) form: it collects email, password, wedding date and wedding location,
 * checks them as the user types or leaves a field, and sends the join request through
 * UserProfileProvider. The MainActivity.singleJoin flag read in onAttach picks the layout mode. In
 * single-page mode every field is shown at once. In two-page mode email and password come first
 * and the Next button moves on to date, location and terms. Error rows slide in and out with
 * translate animations on the scene layouts, and the visibility of those error rows is shared
 * state that later checks read back. Once the request succeeds, onUserProfileDataReady stores the
 * profile and, after a short delay, onLoadUserProfile routes to a pending favorite, the coach
 * marks or the account screen.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.constants.LookBookConstant;
import com.torrovo.lookbook.controller.AnimationController;
import com.torrovo.lookbook.findshop.FindBridalShopsFragment;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.fragment.tab.MoreTabFragment;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;
import com.torrovo.lookbook.utils.FastBlur;
import com.torrovo.lookbook.widget.LookBookEditText;
import com.torrovo.lookbook.widget.ProductListAdapter;

import java.text.ParseException;

/**
 * Registers as the listener for the profile provider, the HTTP task and the geolocation provider,
 * so join progress, join results, location fixes and the loaded profile all arrive in the
 * callbacks below.
 */
public class OnBoardingJoinFragment extends AbstractJoinAndLoginFragment implements UserProfileProvider.OnUserProfileListener, AbstractHttpRequestTask.OnHttpRequestTaskListener, XOGeoLocationProvider.LocationChangeListener, UserProfileProvider.LoadUserProfileListener {
    private final static String TRANSACTION_TAG = "on_boarding_join_fragment";
    /**
     * Builds "Wedding Location: City, ST". getWeddingLocation removes the caption by counting its
     * characters, so this prefix, the one in refreshData and the caption in getWeddingLocation
     * must stay identical.
     */
    private static final String WEDDING_LOCATION_FORMAT = "Wedding Location: %s, %s";

    /**
     * Scene layouts that slide down or up when an error row opens or closes: one moves with the
     * email error, two with the password error, and three with the wedding date error. Three is
     * also shown and hidden with page two.
     */
    private View mAnimationLayoutOne;
    private View mAnimationLayoutTwo;
    private View mAnimationLayoutThree;
    private View mAnimationLayoutFour;

    /**
     * Divider shown and hidden together with the Canadian opt-in row.
     */
    private View lineCanada;

    private View mEmailLine;
    private View mPasswordLine;
    private View mWeddingDateLine;
    private View mWeddingLocationLine;
    private View mTermsAndPrivacyLine;
    private View mLineBelowPasswordError;
    private View mLineBelowEmailError;

    private ImageView mIvEmailErrorTriangle;
    private ImageView mIvPasswordErrorTriangle;
    private ImageView mIvWeddingDateErrorTriangle;
    private ImageView mIvWeddingLocationErrorTriangle;

    /**
     * Status icons next to each field that show either the validated or the error drawable. The
     * email icon also carries a "validated" or "error" tag matching its drawable.
     */
    private ImageView mIvEmailInValidated;
    private ImageView mIvPasswordInValidated;
    private ImageView mIvWeddingLocationValidated;
    private ImageView mIvWeddingDateInValidated;

    /**
     * The email error has two lines. The second line's layout also holds a login link and is only
     * shown for the two-line errors raised in onRequestFailure.
     */
    private View mEmailErrorLayout;
    private View mTvEmailErrorMessageTwoLayout;
    private TextView mTvEmailErrorMessageOne;
    private TextView mTvEmailErrorMessageTwo;

    private View mPasswordErrorLayout;
    private TextView mTvPasswordErrorMessage;

    private View mWeddingDateErrorLayout;
    private TextView mTvWeddingDateErrorMessage;

    private TextView mTvWeddingLocation;
    private View mWeddingLocationErrorLayout;
    private TextView mTvWeddingLocationErrorMsg;

    /**
     * Value returned by isLoveSpam. It is true outside Canada, where no checkbox is shown, and
     * false in Canada until the user ticks the box.
     */
    private boolean mIsLoveSpam;
    /**
     * Copied from MainActivity.singleJoin in onAttach. It decides the page layout, which button
     * setJoinButtonState styles, and whether failures and back presses return to page one.
     */
    private boolean mIsSinglePageJoin;

    private XOGeoLocationProvider mLocationProvider;
    private View mIvClose;
    private View mIvBack;
    private View mProgressBar;
    /**
     * Shown together with the progress bar while a request runs. onBackPressed reads its
     * visibility to ignore back presses during a request.
     */
    private ImageView mIvLogo;

    private View mIvJoinValidate;
    private View mRootView;
    private Resources mResources;

    /**
     * Stores the favorite under "data_object", the key onAttach reads back. Passing null leaves no
     * pending favorite, so getNavigationType returns 0 and a successful join takes the onboarding
     * or account route.
     */
    public static OnBoardingJoinFragment getOnBoardingJoinFragment(FavoriteDataObject dataObject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_object", dataObject);
        OnBoardingJoinFragment onBoardingJoinFragment = new OnBoardingJoinFragment();
        onBoardingJoinFragment.setArguments(bundle);
        return onBoardingJoinFragment;
    }

    @Override
    protected void executeLoginOrJoin() {
        // checkAllFieldValid starts the error animation for the first bad field and returns false,
        // so the request is only sent when every field passes.
        if (checkAllFieldValid()) {
            // The date dialog is closed first so it does not stay over the screen during the
            // request.
            dismissWeddingDateDialog(getMainActivity());
            mUserProfileProvider.onJoin(this, this, getMainActivity());
        }
    }

    @Override
    protected int getLayoutFragmentResourceId() {
        return R.layout.onboarding_join;
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTION_TAG;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Read here because onAttach runs before onTabHostAppCreateView, which uses the flag to
        // pick the layout mode.
        mIsSinglePageJoin = MainActivity.singleJoin.get();
        mUserProfileProvider = new UserProfileProvider(activity);
        mUserProfileProvider.setOnUserProfileFetchListener(this);
        mResources = activity.getResources();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFavoriteDataObject = (FavoriteDataObject) bundle.getSerializable("data_object");
        }
        // The lookup starts as soon as the fragment is attached. Its result comes back in
        // onLocationChange, which fills the wedding location text.
        mLocationProvider = new XOGeoLocationProvider(activity);
        mLocationProvider.setLocationChangeListener(this);
        mLocationProvider.getGeoLocation();
    }

    /**
     * Returns true only when the current fragment of the tab named by getPrevTwoTab is a shop
     * finder or a map fragment. A null activity, an empty tab name, or a missing manager or
     * fragment all give false, which keeps the blur.
     */
    private boolean isNoBlurBackground() {
        LookBookFragment fragment = null;
        if(getMainActivity() != null && !TextUtils.isEmpty(getMainActivity().getPrevTwoTab())) {
            BaseFragmentManager fragmentManager = getMainActivity().getSpecifiedFragmentManager(getMainActivity().getPrevTwoTab());
            fragment = fragmentManager != null && fragmentManager.getCurrentFragment() != null ? fragmentManager.getCurrentFragment() : null;
        }
        return fragment != null && (fragment instanceof FindBridalShopsFragment || fragment instanceof GoogleMapFragment);
    }

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = super.onTabHostAppCreateView(inflater, container, savedInstanceState);
        @SuppressWarnings("deprecation") final View layoutView = mRootView.findViewById(R.id.fl_on_boarding_join);
        final View rlLayout = mRootView.findViewById(R.id.ll_on_boarding_join);
        // Background order: the blurred snapshot when a bitmap exists, is not recycled and the
        // earlier screen is not a map; otherwise transparent during onboarding; otherwise plain
        // colors.
        final Bitmap bitmap = getMainActivity().getPreviousScreenBlurBitmap();
        if (bitmap != null && !bitmap.isRecycled() && !isNoBlurBackground()) {
            setBlurBackground(layoutView, rlLayout, bitmap);
        } else if (LookBookApplication.getInstance().getIsAtOnBoarding()) {
            setTransparentBackground(layoutView, rlLayout);
        } else {
            setNormalBackground(layoutView, rlLayout);
        }
        mIvClose = mRootView.findViewById(R.id.fl_close);
        mIvBack = mRootView.findViewById(R.id.fl_back);
        // Back and close do the same thing. onBackPressed may only step back from page two to page
        // one instead of leaving the screen.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWeddingDateDialog((MainActivity) OnBoardingJoinFragment.this.getActivity());
                onBackPressed();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWeddingDateDialog((MainActivity) OnBoardingJoinFragment.this.getActivity());
                onBackPressed();
            }
        });

        TextView navigateToLogin = (TextView) mRootView.findViewById(R.id.tv_login);
        navigateToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupCurrentFragment takes this screen off the stack and returns the activity,
                // which opens login and receives the pending favorite object.
                final MainActivity mainActivity = popupCurrentFragment();
                navigateToLoginScreenFromJoin(mainActivity, mFavoriteDataObject);
            }
        });

        mEmailErrorLayout = (View) mRootView.findViewById(R.id.ll_email_error);
        mIvEmailErrorTriangle = (ImageView) mRootView.findViewById(R.id.iv_email_error_triangle);
        mTvEmailErrorMessageOne = (TextView) mRootView.findViewById(R.id.tv_email_error_message_line1);
        mTvEmailErrorMessageTwoLayout = (View) mRootView.findViewById(R.id.rl_email_error_message_line2);
        mTvEmailErrorMessageTwo = (TextView) mTvEmailErrorMessageTwoLayout.findViewById(R.id.tv_email_error_message_line2);
        // This link is visible only when the second email error line is shown, which happens for
        // the already-registered and account-creation-failed messages in onRequestFailure.
        final TextView tvEmailErrorLogin = (TextView) mTvEmailErrorMessageTwoLayout.findViewById(R.id.tv_email_error_login);
        tvEmailErrorLogin.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoBold());
        tvEmailErrorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigate to Login fragment
                MainActivity activity = popupCurrentFragment();
                navigateToLoginScreenFromJoin(activity, mFavoriteDataObject);
            }
        });

        mPasswordErrorLayout = (View) mRootView.findViewById(R.id.ll_password_error);
        mIvPasswordErrorTriangle = (ImageView) mRootView.findViewById(R.id.iv_password_error_triangle);
        mTvPasswordErrorMessage = (TextView) mRootView.findViewById(R.id.tv_password_error_message);

        mIvEmailInValidated = (ImageView) mRootView.findViewById(R.id.iv_email_error);
        mIvPasswordInValidated = (ImageView) mRootView.findViewById(R.id.iv_password_error);
        mIvWeddingDateInValidated = (ImageView) mRootView.findViewById(R.id.iv_wedding_date_error);

        mWeddingDateErrorLayout = (View) mRootView.findViewById(R.id.ll_wedding_date_error);
        mTvWeddingDateErrorMessage = (TextView) mRootView.findViewById(R.id.tv_wedding_date_error_message);
        mIvWeddingDateErrorTriangle = (ImageView) mRootView.findViewById(R.id.iv_wedding_date_error_triangle);

        // IME Next on the password field behaves differently by mode. In single-page mode it
        // checks the password length and opens the date picker unless one is already showing. In
        // two-page mode it moves to page two only when page one passes. Returning false leaves the
        // event unconsumed, so the keyboard's default Next action still runs.
        mEditPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT && mIsSinglePageJoin) {
                    verifyPasswordLength();
                    DatePickerFragment datePickerFragment = null;
                    if (!isShowWeddingDateDialog()) {
                        datePickerFragment = DatePickerFragment.newInstance(OnBoardingJoinFragment.this, mEditWeddingDate);
                        datePickerFragment.show(getMainActivity().getSupportFragmentManager(), "date_picker");
                    }
                } else if (actionId == EditorInfo.IME_ACTION_NEXT && checkPageOneFieldsValid()) {
                    showPartTwoScreen();
                }
                return false;
            }
        });

        lineCanada = mRootView.findViewById(R.id.line_canada);
        final RelativeLayout rlCanada = (RelativeLayout) mRootView.findViewById(R.id.rl_canada_layout);
        // text strings
        final TextView tvCanadaTipOne = (TextView) rlCanada.findViewById(R.id.tv_canadian_label_line1);
        tvCanadaTipOne.setTypeface(mRobotoLightTypeface);
        final TextView tvCanadaTipTwo = (TextView) rlCanada.findViewById(R.id.tv_canadian_label_line2);
        tvCanadaTipTwo.setTypeface(mRobotoLightTypeface);

        // mIsInCanada comes from the parent class. Only Canadian users see the opt-in row, and for
        // them the default is opted out.
        if (mIsInCanada) {
            mIsLoveSpam = false;
            rlCanada.setVisibility(View.VISIBLE);
            lineCanada.setVisibility(View.VISIBLE);
        } else {
            mIsLoveSpam = true;
            rlCanada.setVisibility(View.GONE);
            lineCanada.setVisibility(View.GONE);
        }
        // checkbox
        final CheckBox cb = (CheckBox) rlCanada.findViewById(R.id.cb);
        // The checkbox only updates mIsLoveSpam; the value is read later through isLoveSpam.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsLoveSpam = isChecked;
            }
        });

        mAnimationLayoutOne = mRootView.findViewById(R.id.rl_scene1);
        mAnimationLayoutTwo = mRootView.findViewById(R.id.rl_scene2);
        mAnimationLayoutThree = mRootView.findViewById(R.id.rl_scene3);
        mAnimationLayoutFour = mRootView.findViewById(R.id.rl_scene4);
        mTvWeddingLocation = (TextView) mRootView.findViewById(R.id.tv_wedding_location);
        mTvWeddingLocation.setTypeface(mRobotoLightTypeface);
        mWeddingLocationLine = mRootView.findViewById(R.id.rl_wedding_location);
        mWeddingLocationLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWeddingDateDialog((MainActivity) OnBoardingJoinFragment.this.getActivity());
                navigateToChangeLocationScreen();
            }
        });
        mIvWeddingLocationErrorTriangle = (ImageView) mRootView.findViewById(R.id.iv_wedding_date_location_triangle);
        mIvWeddingLocationValidated = (ImageView) mRootView.findViewById(R.id.iv_wedding_location_error);
        mWeddingLocationErrorLayout = (View) mRootView.findViewById(R.id.ll_location_error);
        mTvWeddingLocationErrorMsg = (TextView) mRootView.findViewById(R.id.tv_location_error_message);
        mEmailLine = mRootView.findViewById(R.id.rl_email);
        mPasswordLine = mRootView.findViewById(R.id.rl_password);
        mWeddingDateLine = mRootView.findViewById(R.id.rl_wedding_date);
        mTermsAndPrivacyLine = mRootView.findViewById(R.id.ll_terms_and_privacy);
        mIvLogo = (ImageView) mRootView.findViewById(R.id.iv_logo);
        mProgressBar = (View) mRootView.findViewById(R.id.pb_login);
        mIvJoinValidate = mRootView.findViewById(R.id.iv_login_success_validate);
        mLineBelowPasswordError = mRootView.findViewById(R.id.line_below_password_error);
        mLineBelowEmailError = mRootView.findViewById(R.id.line_on_boarding_email);
        // In two-page mode the screen starts on page one. The password row and the date row get
        // down-rounded and up-rounded backgrounds, and the divider under the password error is
        // hidden.
        if (!mIsSinglePageJoin) {
            showPartOneScreen();
            mPasswordLine.setBackground(getResources().getDrawable(R.drawable.bg_login_circle_corner_down));
            mWeddingDateLine.setBackground(getResources().getDrawable(R.drawable.bg_login_circle_corner_up));
            mPasswordErrorLayout.setBackground(getResources().getDrawable(R.drawable.bg_error_circle_corner_down));
            mLineBelowPasswordError.setVisibility(View.GONE);
        }
        // Reserve space for the status bar during onboarding
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LookBookApplication.getInstance().getIsAtOnBoarding()) {
            View view = mRootView.findViewById(R.id.top_view);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LookBookApplication.getInstance().getStatusBarHeight()));

        }
        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return mRootView;
    }

    private void setNormalBackground(View layoutView, View rlLayout) {
        layoutView.setBackgroundColor(getResources().getColor(R.color.white));
        rlLayout.setBackgroundColor(getResources().getColor(R.color.c_login_bg));
    }

    private void setTransparentBackground(View layoutView, View rlLayout) {
        layoutView.setBackgroundColor(getResources().getColor(R.color.transparent_black));
        rlLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black));
    }

    /**
     * The blur runs on the first pre-draw, after layout, with the view passed to FastBlur.blur.
     * The listener removes itself so the blur is computed only once. Returning true lets that
     * frame draw.
     */
    private void setBlurBackground(final View layoutView, final View rlLayout, final Bitmap bitmap) {
        // ensure blur background
        layoutView.setAlpha(1.0f);
        rlLayout.setBackgroundColor(getResources().getColor(R.color.c_login_bg));
        layoutView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        layoutView.getViewTreeObserver().removeOnPreDrawListener(this);
                        //noinspection deprecation
                        layoutView.setBackgroundDrawable(new BitmapDrawable(getResources(), FastBlur.blur(bitmap, layoutView)));
                        return true;
                    }
                });
    }

    /**
     * The email error row is shown again only if its second line is visible, that is, for the
     * server's two-line email errors that showPartTwoScreen hid. The Next button only advances
     * after the page-one checks pass, and the back arrow is hidden because page one is the first
     * step.
     */
    private void showPartOneScreen() {
        if (mTvEmailErrorMessageTwoLayout.getVisibility() == View.VISIBLE) {
            mEmailErrorLayout.setVisibility(View.VISIBLE);
        }
        mEmailLine.setVisibility(View.VISIBLE);
        mPasswordLine.setVisibility(View.VISIBLE);
        mWeddingDateLine.setVisibility(View.GONE);
        mWeddingLocationLine.setVisibility(View.GONE);
        mAnimationLayoutThree.setVisibility(View.GONE);
        mTermsAndPrivacyLine.setVisibility(View.GONE);
        mLineBelowPasswordError.setVisibility(View.GONE);
        mLineBelowEmailError.setVisibility(View.VISIBLE);
        mBtnNext.setVisibility(View.VISIBLE);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getIBinder());
                if (checkPageOneFieldsValid()) {
                    showPartTwoScreen();
                }
            }
        });
        mIvBack.setVisibility(View.GONE);
    }

    /**
     * Hides the email and password rows and shows date, location and terms. The join button is
     * rebound to executeLoginOrJoin, which checks page one again together with the date and
     * location before sending.
     */
    private void showPartTwoScreen() {
        mEmailErrorLayout.setVisibility(View.GONE);
        mEmailLine.setVisibility(View.GONE);
        mPasswordLine.setVisibility(View.GONE);
        mWeddingDateLine.setVisibility(View.VISIBLE);
        mWeddingLocationLine.setVisibility(View.VISIBLE);
        mAnimationLayoutThree.setVisibility(View.VISIBLE);
        mTermsAndPrivacyLine.setVisibility(View.VISIBLE);
        mBtnNext.setVisibility(View.GONE);
        mBtnJoinOrLogin.setText(getResources().getString(R.string.join_page_sign_up));
        mBtnJoinOrLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getIBinder());

                executeLoginOrJoin();
            }
        });
        setJoinButtonState();
        mIvBack.setVisibility(View.VISIBLE);
        mLineBelowPasswordError.setVisibility(View.GONE);
        mLineBelowEmailError.setVisibility(View.GONE);
    }

    /**
     * An empty password changes nothing. A password of the wrong length opens the error row. A
     * valid one shows the validated icon and collapses any open error row.
     */
    private void verifyPasswordLength() {
        if (!TextUtils.isEmpty(getPassword()) && !isPasswordLengthValid(getPassword())) {
            invalidPasswordView(R.string.on_boarding_join_password_message);
        } else if (!TextUtils.isEmpty(getPassword()) && isPasswordLengthValid(getPassword())) {
            mIvPasswordInValidated.setVisibility(View.VISIBLE);
            mIvPasswordInValidated.setImageDrawable(mResources.getDrawable(R.drawable.validated));
            setValidPasswordView();
        }
    }

    /**
     * Removes the caption by its length, which is 18 characters. For example, "Wedding Location:
     * Austin, TX" returns "Austin, TX". Empty text, or text no longer than the caption, returns
     * "", which keeps join disabled.
     */
    @Override
    public String getWeddingLocation() {
        String caption = "Wedding Location: ";
        String weddingLocation = mTvWeddingLocation.getText().toString();
        if (!TextUtils.isEmpty(weddingLocation) && weddingLocation.length() > caption.length()) {
            weddingLocation = weddingLocation.substring(caption.length());
        } else {
            weddingLocation = "";
        }
        return weddingLocation;
    }

    /**
     * Splits on commas and accepts exactly two parts. For example, "Austin, TX" gives ["Austin", "
     * TX"], so the city is "Austin". No comma, an empty string or extra commas return null. The
     * city part is not trimmed.
     */
    @Override
    public String getWeddingCity() {
        String weddingLocation = getWeddingLocation();
        if (weddingLocation != null && weddingLocation.split(",").length == 2) {
            return weddingLocation.split(",")[0];
        }
        return null;
    }

    /**
     * Uses the same two-part rule as getWeddingCity, but trims the second part, so "Austin, TX"
     * gives "TX".
     */
    @Override
    public String getWeddingState() {
        String weddingLocation = getWeddingLocation();
        if (weddingLocation != null && weddingLocation.split(",").length == 2) {
            return weddingLocation.split(",")[1].trim();
        }
        return null;

    }

    /**
     * Returns 0 when no favorite is pending; otherwise it marks the join as started from a
     * favorite action.
     */
    @Override
    public int getNavigationType() {
        return mFavoriteDataObject == null ? 0 : LookBookConstant.NAVIGATION_TYPE_FROM_FAVORITE;
    }


    @Override
    public boolean isLoveSpam() {
        return this.mIsLoveSpam;
    }

    /**
     * verify user password
     */
    @Override
    protected void verifyPassword() {
        verifyPasswordLength();
    }

    /**
     * A future date shows the validated icon and collapses the error row. A past date with the
     * error row already open only resets the message. A past date with the row closed slides the
     * error row open. The button style is refreshed in every case.
     */
    @Override
    protected void datePickerDone(boolean isInFuture) {
        if (isInFuture) {
            mIvWeddingDateInValidated.setVisibility(View.VISIBLE);
            mIvWeddingDateInValidated.setImageDrawable(mResources.getDrawable(R.drawable.validated));
            setValidWeddingView();
        } else if (!isInFuture && mWeddingDateErrorLayout.getVisibility() == View.VISIBLE) {
            mTvWeddingDateErrorMessage.setText(R.string.on_boarding_join_wedding_date_error_text);
        } else {
            invalidWeddingView(R.string.on_boarding_join_wedding_date_error_text);
        }
        setJoinButtonState();
    }

    /**
     * When request need post
     */
    @Override
    public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
        // Touch stays disabled until setJoinFailedView or the delayed success runnable enables it
        // again. The button text is cleared so the progress bar and logo show on it.
        disableTouchScreen(getActivity());
        mProgressBar.setVisibility(View.VISIBLE);
        mIvLogo.setVisibility(View.VISIBLE);
        mBtnJoinOrLogin.setText("");
    }

    /**
     * when request post end
     */
    @Override
    public void onPostExecute() {
        // Hides only the progress indicators. The button text and touch are restored by the
        // failure or success handlers.
        mProgressBar.setVisibility(View.GONE);
        mIvLogo.setVisibility(View.GONE);
    }

    /**
     * Green button background plus the checkmark mark a successful join while the delayed
     * navigation is pending.
     */
    private void setJoinSuccessView() {
        mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_circle_corner));
        mIvJoinValidate.setVisibility(View.VISIBLE);
    }

    private void setJoinFailedView() {
        mProgressBar.setVisibility(View.GONE);
        mIvLogo.setVisibility(View.GONE);
        mBtnJoinOrLogin.setText(getString(R.string.join_page_sign_up));
        enableTouchScreen(getActivity());
    }

    @Override
    public void onRequestFailure(String errorMessage) {
        // Restores the button and touch first. In two-page mode it then returns to page one so
        // email and password errors can be seen.
        setJoinFailedView();
        if (!mIsSinglePageJoin) {
            showPartOneScreen();
        }
        // Server messages are matched against string resources without regard to case. Any message
        // that matches none of these branches only restores the button.
        if (!TextUtils.isEmpty(errorMessage) && errorMessage.equalsIgnoreCase(getResources().getString(R.string.network_not_available))) {
            showNoNetworkDialog(errorMessage); // Network error display popup
        } else {
            // An already-registered or account-creation-failed message shows the two-line email
            // error with the login link and the disabled button style.
            if (getString(R.string.on_boarding_join_already_email).equalsIgnoreCase(errorMessage) || getString(R.string.create_account_failed).equalsIgnoreCase(errorMessage) || getString(R.string.on_boarding_join_already_email2).equalsIgnoreCase(errorMessage)) {
                invalidEmailView(R.string.on_boarding_join_already_email_message_line1, R.string.on_boarding_join_already_email_message_line2);
                mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
            } else {
                if (getString(R.string.on_boarding_join_password_too_long).equalsIgnoreCase(errorMessage)) {
                    invalidPasswordView(R.string.on_boarding_join_password_too_long_message);
                    mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
                } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.toLowerCase().contains(getString(R.string.on_boarding_join_not_valid)) && errorMessage.toLowerCase().contains("email")) {
                    invalidEmailView(R.string.email_invalid, -1);
                    mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
                }
            }
        }
    }

    /**
     * Join succeeded. The profile is stored and the favorites count preference is reset to 0.
     * Navigation is posted to the main looper 300 ms later so the success state stays visible, and
     * touch is enabled again only after onLoadUserProfile has run.
     */
    @Override
    public void onUserProfileDataReady(final UserProfile userProfile) {
        // JoinPage Success
        setJoinSuccessView();
        if (mIsInCanada) {
            LookBookApplication.getInstance().setSendTipsPageCloseStatus();
        }
        setUserProfile(userProfile);
        LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferences(), LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, 0);
        // delay the load user profile (keep loading state a few moments)
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable r = new Runnable() {
            public void run() {
                onLoadUserProfile(userProfile);
                enableTouchScreen(getActivity());
            }
        };
        handler.postDelayed(r, 300);
    }

    /**
     * The check runs when a non-empty email field loses focus. An invalid address opens the error
     * row. A valid one only sets the validated icon; collapsing an open error row is left to
     * onTextChanged.
     */
    @Override
    protected void emailFocusChange(final LookBookEditText v, final boolean hasFocus) {
        dismissWeddingDateDialog(getMainActivity());
        showKeyboard(v);
        if (!TextUtils.isEmpty(v.getText()) && !hasFocus) {
            if (!isEmailValidate(getEmail())) {
                invalidEmailView(R.string.on_boarding_join_invalid_email_message, -1);
            } else {
                mIvEmailInValidated.setVisibility(View.VISIBLE);
                mIvEmailInValidated.setImageDrawable(mResources.getDrawable(R.drawable.validated));
                mIvEmailInValidated.setTag("validated");
            }
        }
    }

    /**
     * An invalid length on focus loss sets the error state at once, without the slide animation
     * used by invalidPasswordView.
     */
    @Override
    protected void passwordFocusChange(LookBookEditText v, boolean hasFocus) {
        dismissWeddingDateDialog(getMainActivity());
        showKeyboard(v);
        if (!TextUtils.isEmpty(v.getText()) && !hasFocus) {
            if (!isPasswordLengthValid(getPassword())) {
                setInvalidPasswordView(R.string.on_boarding_join_password_message);
            }
        }
    }

    private void setInvalidWeddingView(int stringRedId) {
        mWeddingDateErrorLayout.setVisibility(View.VISIBLE);
        mIvWeddingDateInValidated.setVisibility(View.VISIBLE);
        mIvWeddingDateInValidated.setImageDrawable(mResources.getDrawable(R.drawable.error));
        mTvWeddingDateErrorMessage.setText(stringRedId);
        mIvWeddingDateErrorTriangle.setVisibility(View.VISIBLE);

    }

    /**
     * Acts only when the error row is open. The row is set INVISIBLE so its space stays while
     * scene three slides up by the row height. At the end of the animation the row is removed and
     * the validated icon is set. Every error row uses the same password-error height dimension.
     */
    private void setValidWeddingView() {
        if (mWeddingDateErrorLayout.getVisibility() == View.VISIBLE) {
            mIvWeddingDateErrorTriangle.setVisibility(View.GONE);
            mWeddingDateErrorLayout.setVisibility(View.INVISIBLE);
            final TranslateAnimation up = getTranslateAnimation(0, 0, 0, -getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            up.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mAnimationLayoutThree.clearAnimation();
                    mWeddingDateErrorLayout.setVisibility(View.GONE);
                    mIvWeddingDateInValidated.setVisibility(View.VISIBLE);
                    mIvWeddingDateInValidated.setImageDrawable(mResources.getDrawable(R.drawable.validated));
                }
            });
            mAnimationLayoutThree.startAnimation(up);
        }
    }

    /**
     * At the end of the animation the rounded background replaced with white by
     * invalidPasswordView is put back.
     */
    private void setValidPasswordView() {
        if (mPasswordErrorLayout.getVisibility() == View.VISIBLE) {
            mIvPasswordErrorTriangle.setVisibility(View.GONE);
            mPasswordErrorLayout.setVisibility(View.INVISIBLE);
            final TranslateAnimation up = getTranslateAnimation(0, 0, 0, -getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            up.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mAnimationLayoutTwo.clearAnimation();
                    mPasswordErrorLayout.setVisibility(View.GONE);
                    mPasswordLine.setBackground(getResources().getDrawable(R.drawable.bg_login_circle_corner_down));
                }
            });
            mAnimationLayoutTwo.startAnimation(up);
        }
    }

    /**
     * Besides collapsing the row, this hides the two-line login part so a later single-line error
     * starts clean.
     */
    private void setValidEmailView() {
        if (mEmailErrorLayout.getVisibility() == View.VISIBLE) {
            mIvEmailErrorTriangle.setVisibility(View.GONE);
            mEmailErrorLayout.setVisibility(View.INVISIBLE);
            final TranslateAnimation up = getTranslateAnimation(0, 0, 0, -getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            up.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mAnimationLayoutOne.clearAnimation();
                    mEmailErrorLayout.setVisibility(View.GONE);
                    mTvEmailErrorMessageTwoLayout.setVisibility(View.GONE);
                    mIvEmailInValidated.setVisibility(View.VISIBLE);
                    mIvEmailInValidated.setImageDrawable(mResources.getDrawable(R.drawable.validated));
                    mIvEmailInValidated.setTag("validated");
                }
            });
            mAnimationLayoutOne.startAnimation(up);
        }
    }

    private void setInvalidPasswordView(int errorMessageResid) {
        mPasswordErrorLayout.setVisibility(View.VISIBLE);
        mTvPasswordErrorMessage.setText(errorMessageResid);
        mIvPasswordErrorTriangle.setVisibility(View.VISIBLE);
        mIvPasswordInValidated.setVisibility(View.VISIBLE);
        mIvPasswordInValidated.setImageDrawable(mResources.getDrawable(R.drawable.error));
    }

    /**
     * Live typing only clears errors: valid text collapses the error row, while invalid text
     * raises no new error. Errors appear on focus loss or on submit. The password icon is hidden
     * while the length is invalid.
     */
    @Override
    protected void onTextChanged(View v, CharSequence s) {
        switch (v.getId()) {
            case R.id.edit_email:
                if (!TextUtils.isEmpty(s) && isEmailValidate(s.toString())) {
                    setValidEmailView();
                }
                setJoinButtonState();
                break;
            case R.id.edit_password:
                if (!TextUtils.isEmpty(s) && isPasswordLengthValid(s.toString())) {
                    setValidPasswordView();
                    mIvPasswordInValidated.setVisibility(View.VISIBLE);
                    mIvPasswordInValidated.setImageDrawable(mResources.getDrawable(R.drawable.validated));
                } else {
                    mIvPasswordInValidated.setVisibility(View.GONE);
                }
                setJoinButtonState();
                break;

            default:
                break;
        }
    }

    // / unused for request

    @Override
    public void onResetPasswordSuccess() {

    }

    @Override
    public void onResetPasswordFailure(String message) {

    }

    /**
     * Starts the tips message controller; called only after a successful join.
     */
    private void startMessageController() {
        // Start the message controller
        TipsMessageController messageController = TipsMessageController.getInstance(getActivity(), getActivity().getSupportFragmentManager());
        messageController.setUp();
    }

    /**
     * Updates the join/next button background depending on whether the fields are valid
     */
    private void setJoinButtonState() {
        try {
            if (mIsSinglePageJoin) {
                if (!TextUtils.isEmpty(getEmail()) && isEmailValidate(getEmail()) && !TextUtils.isEmpty(getPassword()) && isPasswordLengthValid(getPassword()) && !TextUtils.isEmpty(getWeddingDate()) && !TextUtils.isEmpty(getWeddingLocation()) && isInFuture(mWeddingDateFormat.parse(getWeddingDate()))) {
                    mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
                } else {
                    mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
                }
            } else {
                if (mBtnNext.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(getEmail()) && isEmailValidate(getEmail()) && !TextUtils.isEmpty(getPassword()) && isPasswordLengthValid(getPassword())) {
                        mBtnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
                    } else {
                        mBtnNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
                    }
                } else {
                    if (!TextUtils.isEmpty(getWeddingDate()) && !TextUtils.isEmpty(getWeddingLocation()) && isInFuture(mWeddingDateFormat.parse(getWeddingDate()))) {
                        mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
                    } else {
                        mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
                    }
                }
            }
        } catch (ParseException e) {
            // an unparsable wedding date leaves the button state unchanged
        }
    }

    /**
     * Checks run in order: email empty, email format, password empty, password length. The first
     * failure shows its own message and returns false.
     */
    private boolean checkPageOneFieldsValid() {
        if (TextUtils.isEmpty(getEmail())) {
            return invalidEmailView(R.string.email_empty, -1);
        } else if (!isEmailValidate(getEmail())) {
            return invalidEmailView(R.string.email_invalid, -1);
        } else if (TextUtils.isEmpty(getPassword())) {
            return invalidPasswordView(R.string.password_empty);
        } else if (!isPasswordLengthValid(getPassword())) {
            return invalidPasswordView(R.string.on_boarding_join_password_message);
        }
        return true;
    }

    /**
     * check each field is right or not
     */
    private boolean checkAllFieldValid() {
        if (TextUtils.isEmpty(getEmail())) {
            return invalidEmailView(R.string.email_empty, -1);
        } else if (!isEmailValidate(getEmail())) {
            return invalidEmailView(R.string.email_invalid, -1);
        }  else if (TextUtils.isEmpty(getPassword())) {
            return invalidPasswordView(R.string.password_empty);
        } else if (!isPasswordLengthValid(getPassword())) {
            return invalidPasswordView(R.string.on_boarding_join_password_message);
        } else {
            final String weddingDate = mEditWeddingDate.getText().toString();
            if (TextUtils.isEmpty(weddingDate)) {
                return invalidWeddingView(R.string.weddingdate_empty);
            } else if (mWeddingDateErrorLayout.getVisibility() == View.VISIBLE || TextUtils.isEmpty(getWeddingLocation())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Slides scene two down by the error height; when the animation ends it shows the error and
     * gives the password row a plain white background. If the row is already open nothing changes,
     * so the shown message is not replaced. It always returns false so validators can return its
     * result directly.
     */
    private boolean invalidPasswordView(final int stringResId) {
        if (mPasswordErrorLayout.getVisibility() != View.VISIBLE) {
            final TranslateAnimation down = getTranslateAnimation(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            down.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mAnimationLayoutTwo.clearAnimation();
                    setInvalidPasswordView(stringResId);
                    mPasswordLine.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                }
            });
            mAnimationLayoutTwo.startAnimation(down);
        }
        return false;
    }

    /**
     * Works like invalidPasswordView for the date row. If the row is already open the message
     * stays as it is, and it always returns false.
     */
    private boolean invalidWeddingView(final int stringRedId) {
        if (mWeddingDateErrorLayout.getVisibility() != View.VISIBLE) {
            final TranslateAnimation down = getTranslateAnimation(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            down.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mAnimationLayoutThree.clearAnimation();
                    setInvalidWeddingView(stringRedId);
                }
            });
            mAnimationLayoutThree.startAnimation(down);
        }
        return false;
    }

    /**
     * email is invalid
     */
    private boolean invalidEmailView(final int errorMessageResId, final int errorMessageResId2) {
        if (mEmailErrorLayout.getVisibility() == View.VISIBLE) {
            mIvEmailInValidated.setVisibility(View.VISIBLE);
            mIvEmailInValidated.setImageDrawable(mResources.getDrawable(R.drawable.error));
            mIvEmailInValidated.setTag("error");
        } else {
            final TranslateAnimation down = getTranslateAnimation(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            down.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    mAnimationLayoutOne.clearAnimation();
                    setInvalidEmailView(errorMessageResId, errorMessageResId2);
                }
            });
            mAnimationLayoutOne.startAnimation(down);
        }
        return false;
    }

    /**
     * A negative second resource id hides the second line and its login link; any other id shows
     * that text.
     */
    private void setInvalidEmailView(int errorMessageResId, int errorMessageResId2) {
        mEmailErrorLayout.setVisibility(View.VISIBLE);
        mTvEmailErrorMessageOne.setText(errorMessageResId);
        if (errorMessageResId2 < 0) {
            mTvEmailErrorMessageTwoLayout.setVisibility(View.GONE);
        } else {
            mTvEmailErrorMessageTwoLayout.setVisibility(View.VISIBLE);
            mTvEmailErrorMessageTwo.setText(errorMessageResId2);
        }
        mIvEmailErrorTriangle.setVisibility(View.VISIBLE);
        mIvEmailInValidated.setVisibility(View.VISIBLE);
        mIvEmailInValidated.setImageDrawable(mResources.getDrawable(R.drawable.error));
        mIvEmailInValidated.setTag("error");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return LookBookApplication.getInstance().getIsAtOnBoarding() ? AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.on_boarding_push_up_in : R.anim.on_boarding_push_up_out) : AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.fragment_alpha_in : R.anim.fragment_alpha_out);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return LookBookApplication.getInstance().getIsAtOnBoarding();
    }

    /**
     * A Location with coordinates fills the text in the same caption format, shows the validated
     * icon and hides the edit hint. Any other argument, such as an empty array, null or a location
     * without coordinates, hides the icon and asks the geolocation provider again.
     */
    @Override
    public void refreshData(Object... refreshParameters) {
        if (refreshParameters != null && refreshParameters.length > 0 && refreshParameters[0] != null && refreshParameters[0] instanceof Location && ((Location) refreshParameters[0]).getLatLng() != null) {
            Location location = (Location) refreshParameters[0];
            mIvWeddingLocationValidated.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.tv_edit_wedding_location).setVisibility(View.GONE);
            mIvWeddingLocationValidated.setImageDrawable(getResources().getDrawable(R.drawable.validated));
            mTvWeddingLocation.setText(String.format("Wedding Location: %s", location.getCity() + ", " + location.getStateCode()));
            setJoinButtonState();
        } else {
            mIvWeddingLocationValidated.setVisibility(View.GONE);
            mRootView.findViewById(R.id.tv_edit_wedding_location).setVisibility(View.GONE);
            mLocationProvider.getGeoLocation();
        }
    }

    /**
     * Returns false on every path. While a request runs, back presses are ignored. On page two the
     * user is sent back to page one. Only from page one (or single-page mode) does it clear the
     * pending favorite and leave the screen.
     */
    @Override
    public boolean onBackPressed() {
        if (mIvLogo.getVisibility() == View.VISIBLE) {
            return false;
        } else if (returnToPageOne()) {
            return false;
        }

        if (mFavoriteDataObject != null) {
            MoreTabFragment.resetFavoriteDataObject();
        }
        navigateToPreviousScreenFromLogin();
        return false;
    }

    /**
     * An email row that is gone means page two is showing. The join button gets the ready style
     * before page one is restored.
     */
    private boolean returnToPageOne() {
        if (mEmailLine.getVisibility() == View.GONE) {
            mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
            showPartOneScreen();
            return true;
        }
        return false;
    }

    /**
     * A detected location shows the edit hint and no validated icon. An empty city sets empty
     * text, which getWeddingLocation returns as "", so join stays disabled.
     */
    @Override
    public void onLocationChange(Location location) {
        mIvWeddingLocationValidated.setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_edit_wedding_location).setVisibility(View.VISIBLE);
        mTvWeddingLocation.setText(TextUtils.isEmpty(location.getCity()) ? "" : String.format(WEDDING_LOCATION_FORMAT, location.getCity(), location.getStateCode()));
        setJoinButtonState();
    }

    /**
     * A failed lookup leaves the location text unchanged.
     */
    @Override
    public void onLocationFailed() {

    }

    /**
     * Starts the tips controller, then picks one route. With a pending favorite it replays the
     * add-favorite call through the stored listener, treating PRODUCT_TYPE as a product and any
     * other type as a shop, and returns to the earlier tab. During onboarding it records that the
     * gate was shown, ends onboarding and opens the coach marks. Otherwise it opens the account
     * screen.
     */
    @Override
    public void onLoadUserProfile(final UserProfile userProfile) {
        // start display tips message only for join/login
        startMessageController();
        if (mFavoriteDataObject != null) {
            int type = mFavoriteDataObject.getType();
            if (type == FavoriteDataObject.PRODUCT_TYPE) {
                ProductListAdapter.OnProductViewListener listener = (ProductListAdapter.OnProductViewListener) mFavoriteDataObject.getListener();
                listener.onAddProductFavorite((Product) mFavoriteDataObject.getObject(), mFavoriteDataObject.getProgressBar(), null);
            } else {
                // load shop profile page,click on favorites icon
                FavoriteActionListener listener = (FavoriteActionListener) mFavoriteDataObject.getListener();
                listener.onAddProductFavorite((ShopProfile) mFavoriteDataObject.getObject(), mFavoriteDataObject.getProgressBar(), null);

            }
            navigateToPreviousTabFromLoginOrJoin();
        } else if (LookBookApplication.getInstance().getIsAtOnBoarding()) {
            LookBookApplication.getInstance().addSetting(LookBookApplication.PREFERENCES_IS_GATE_MAIN_SHOWED, true);
            LookBookApplication.getInstance().setIsAtOnBoarding(false);
            this.navigateToCoachMarksPage();
        } else {
            // navigate to the account screen
            navigateToMyAccountScreen(userProfile, MyAccountFragment.NAV_FROM_JOIN);
        }
    }

}
