/*
 * Runs a login screen. It checks the email and password fields, slides error rows in and out, and
 * then asks a UserProfileProvider to load the profile. The provider's results come back through
 * the listener methods below. On success it shows a success state, replays any pending favorite
 * action from the FavoriteDataObject argument, tracks an event, and after a short delay moves to
 * the next screen. The same provider also handles password reset. The visibility of the error
 * rows, the logo and the progress bar serves as shared state: it decides whether an error is
 * already shown, whether back is allowed and whether loading is done.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.controller.AnimationController;
import com.torrovo.lookbook.findshop.FindBridalShopsFragment;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.fragment.tab.MoreTabFragment;
import com.torrovo.lookbook.listener.FavoriteActionListener;
import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;
import com.torrovo.lookbook.recommendation.model.AbstractCountObserver;
import com.torrovo.lookbook.recommendation.model.FavoritesCountObserver;
import com.torrovo.lookbook.utils.FastBlur;
import com.torrovo.lookbook.widget.LookBookEditText;
import com.torrovo.lookbook.widget.ProductListAdapter;

import java.util.List;

/**
 * Fragment for login /join feature.
 */
public class OnBoardingLoginFragment extends AbstractJoinAndLoginFragment implements
        UserProfileProvider.OnUserProfileListener, AbstractHttpRequestTask.OnHttpRequestTaskListener,
        UserFavoriteProvider.LoadWeddingDressFavoritesCountListener,
        UserFavoriteProvider.AddFavoritesSuccessListener {

    /**
     * Tag returned by getTransactionTag to identify this fragment's transaction.
     */
    public static final String TRANSACTION_TAG = "on_boarding_login_fragment";
    private ImageView mIvEmailErrorTriangle;
    private TextView mTvPasswordErrorMessage;
    private TextView mTvEmailErrorMessage;
    private UserFavoriteProvider mUserFavoriteProvider;
    /**
     * Keeps reset-failure dialogs from stacking. It is set when one is shown and cleared both by
     * its OK button and by its dismiss listener.
     */
    private boolean mIsShowResetFailed;
    /**
     * Check mark made visible by setLoginSuccessView next to the login button.
     */
    private View mIvJoinValidate;
    private ImageView mIvEmailInValidated;
    /**
     * Block that slides when the password error row appears or disappears.
     */
    private View mAnimationLayoutTwo;
    /**
     * Block that slides when the email error row appears or disappears.
     */
    private View mAnimationLayoutOne;
    /**
     * Visible only while a request runs, from onPreExecute to onPostExecute. onBackPressed ignores
     * back while it is shown.
     */
    private ImageView mIvLogo;
    /**
     * Its visibility also serves as the result of isLoadDone.
     */
    private View mProgressBar;
    private ImageView mIvPasswordErrorTriangle;
    private RelativeLayout mRlPassword;
    private View mErrorPasswordLayout;
    private View mErrorEmailLayout;
    private TextView mTvForgetPassword;
    private TextView mTvJoinText;

    /**
     * Builds the fragment with the pending favorite stored under "data_object", which onAttach
     * reads back. A null object leads to the voluntary-login path in onUserProfileDataReady.
     */
    public static OnBoardingLoginFragment getOnBoardingLoginFragment(FavoriteDataObject dataObject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_object", dataObject);
        OnBoardingLoginFragment loginFragment = new OnBoardingLoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    protected boolean isValidFieldsToLogin() {
        // Checks run in order and stop at the first failure, so only one error is raised per
        // attempt. For example, with both fields empty only the email-empty message appears. The
        // helpers always return false, so their result is the validation result.
        if (TextUtils.isEmpty(getEmail())) {
            return invalidEmailView(R.string.email_empty);
        }
        if (!isEmailValidate(getEmail())) {
            return invalidEmailView(R.string.email_invalid);
        }
        if (TextUtils.isEmpty(getPassword())) {
            // The password message is passed as text, not as a resource id, because
            // invalidPasswordView also receives server response text from onRequestFailure.
            return invalidPasswordView(getActivity().getResources().getString(R.string.password_empty));
        }
        return true;
    }

    /**
     * Runs only after the slide animation ends. The white background replaces the rounded drawable
     * that setValidPasswordView restores later.
     */
    private void setInvalidPasswordView(String string) {
        mErrorPasswordLayout.setVisibility(View.VISIBLE);
        mRlPassword.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mTvPasswordErrorMessage.setText(string);
        mIvPasswordErrorTriangle.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the error row is not yet visible. If it is already shown, the call changes
     * nothing, including the message text. Always returns false.
     */
    private boolean invalidPasswordView(final String string) {
        if (mErrorPasswordLayout.getVisibility() != View.VISIBLE) {
            // Slides the password block down by the error-row height before the row is shown.
            TranslateAnimation animation = getTranslateAnimation(0, 0, 0,
                    getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            animation.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared from the block before the row is made visible and
                    // filled in.
                    mAnimationLayoutTwo.clearAnimation();
                    setInvalidPasswordView(string);
                }
            });
            mAnimationLayoutTwo.startAnimation(animation);
        }
        return false;
    }

    /**
     * Email version of the error display. When the row is already visible it re-marks the error
     * icon and tag without animating, and the message text keeps its earlier value. The slide
     * distance reuses the password error-row height dimension.
     */
    private boolean invalidEmailView(final int stringResourceId) {
        if (mErrorEmailLayout.getVisibility() == View.VISIBLE) {
            mIvEmailInValidated.setVisibility(View.VISIBLE);
            mIvEmailInValidated.setImageDrawable(getResources().getDrawable(R.drawable.error));
            mIvEmailInValidated.setTag("error");
        } else {
            TranslateAnimation animation = getTranslateAnimation(0, 0, 0,
                    getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            animation.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationLayoutOne.clearAnimation();
                    setInvalidEmailView(stringResourceId);
                }
            });
            mAnimationLayoutOne.startAnimation(animation);
        }
        return false;
    }

    private void setInvalidEmailView(int stringResourceId) {
        mErrorEmailLayout.setVisibility(View.VISIBLE);
        mTvEmailErrorMessage.setText(stringResourceId);
        mIvEmailErrorTriangle.setVisibility(View.VISIBLE);
        mIvEmailInValidated.setVisibility(View.VISIBLE);
        mIvEmailInValidated.setImageDrawable(getResources().getDrawable(R.drawable.error));
        mIvEmailInValidated.setTag("error");
    }

    @Override
    protected void executeLoginOrJoin() {
        // The request starts only after all three field checks pass. Its outcome arrives through
        // this fragment's listener methods, since the fragment is both registered in onAttach and
        // passed here.
        if (isValidFieldsToLogin()) {
            mUserProfileProvider.loadUserProfile(this, getMainActivity());
        }
    }

    @Override
    protected int getLayoutFragmentResourceId() {
        return R.layout.onboarding_login;
    }

    @Override
    public String getTransactionTag() {
        return TRANSACTION_TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new provider is created on each attach and wired to this fragment. The pending
        // favorite is then restored from the arguments set by getOnBoardingLoginFragment.
        mUserProfileProvider = new UserProfileProvider(activity);
        mUserProfileProvider.setOnUserProfileFetchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFavoriteDataObject = (FavoriteDataObject) bundle.getSerializable("data_object");
        }
    }

    @Override
    protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        View view = super.onTabHostAppCreateView(inflater, container, savedInstanceState);
        final View layoutView = view.findViewById(R.id.fl_on_boarding_login);
        final View rlLayout = view.findViewById(R.id.rl_on_boarding_login);
        // Background choice: a blur of the previous screen when that bitmap exists, is not
        // recycled and isNoBlurBackground is false. Otherwise a transparent background during
        // onboarding, and plain colors in every other case. A recycled bitmap, for instance, falls
        // through to the onboarding check.
        Bitmap prevBitmap = getMainActivity().getPreviousScreenBlurBitmap();
        if (prevBitmap != null && !prevBitmap.isRecycled() && !isNoBlurBackground()) {
            setBlurBackground(layoutView, rlLayout, prevBitmap);
        } else if (LookBookApplication.getInstance().getIsAtOnBoarding()){
            setTransparentBackground(layoutView, rlLayout);
        } else {
            setNormalBackground(layoutView, rlLayout);
        }

        View ivClose = view.findViewById(R.id.fl_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mErrorPasswordLayout = view.findViewById(R.id.ll_password_error);
        mTvPasswordErrorMessage = (TextView) view.findViewById(R.id.tv_error_message);
        mIvPasswordErrorTriangle = (ImageView) view.findViewById(R.id.iv_password_error_triangle);

        mErrorEmailLayout = view.findViewById(R.id.ll_email_error);
        mTvEmailErrorMessage = (TextView) view.findViewById(R.id.tv_email_error_message);
        mIvEmailErrorTriangle = (ImageView) view.findViewById(R.id.iv_email_error_triangle);

        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAnimationLayoutOne = view.findViewById(R.id.rl_scene1);
        mAnimationLayoutTwo = view.findViewById(R.id.rl_scene2);
        mTvForgetPassword = (TextView) view.findViewById(R.id.label_forget_password);
        if (mTvForgetPassword != null) {
            mTvForgetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only null is filtered, so an empty email text still reaches resetPassword.
                    // The listener is registered again before each reset so that the reset
                    // callbacks reach this fragment.
                    if (getEmail() != null) {
                        mUserProfileProvider.setOnUserProfileFetchListener(OnBoardingLoginFragment.this);
                        mUserProfileProvider.resetPassword(OnBoardingLoginFragment.this, getEmail(), getMainActivity());
                    }
                }
            });
        }

        // On KitKat and later during onboarding, the top spacer gets the status bar height. This
        // matches isTransparentStatusBar returning true in that same case, so the content starts
        // below the bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && LookBookApplication.getInstance().getIsAtOnBoarding()) {
            View topView = view.findViewById(R.id.top_view);
            topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LookBookApplication.getInstance().getStatusBarHeight()));
        }
        mRlPassword = (RelativeLayout) view.findViewById(R.id.rl_password);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        mProgressBar = view.findViewById(R.id.pb_login);
        mIvJoinValidate = view.findViewById(R.id.iv_login_success_validate);
        mTvJoinText = (TextView) view.findViewById(R.id.tv_join_text);
        mTvJoinText.setTypeface(LookBookApplication.getInstance().getTypefaceRobotoRegular());
        mIvEmailInValidated = (ImageView) view.findViewById(R.id.iv_email_error);
        return view;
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
     * The blur is deferred to the first pre-draw, after layout, because FastBlur.blur is given the
     * layout view. The listener removes itself first so the blur runs once, and returning true
     * lets that frame draw.
     */
    private void setBlurBackground(final View layoutView, View rlLayout, final Bitmap bitmap) {
        layoutView.setAlpha(1.0f);
        rlLayout.setBackgroundColor(getResources().getColor(R.color.c_login_bg));
        layoutView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    public boolean onPreDraw() {
                        layoutView.getViewTreeObserver().removeOnPreDrawListener(this);
                        Drawable shadow = new BitmapDrawable(getResources(), FastBlur.blur(bitmap, layoutView));
                        layoutView.setBackgroundDrawable(shadow);
                        return true;
                    }
                });
    }

    /**
     * Looks at the current fragment of the tab two steps back. It returns true only when that
     * fragment is a FindBridalShopsFragment or a GoogleMapFragment, which turns the blur off. A
     * missing activity, an empty tab name or a missing manager or fragment all give false.
     */
    private boolean isNoBlurBackground() {
        LookBookFragment prevTwoFragment = null;
        if (getMainActivity() != null && !TextUtils.isEmpty(getMainActivity().getPrevTwoTab())) {
            BaseFragmentManager fragmentManager = getMainActivity().getSpecifiedFragmentManager(getMainActivity().getPrevTwoTab());
            if (fragmentManager != null && fragmentManager.getCurrentFragment() != null) {
                prevTwoFragment = fragmentManager.getCurrentFragment();
            }
        }
        return prevTwoFragment != null
                && (prevTwoFragment instanceof FindBridalShopsFragment
                || prevTwoFragment instanceof GoogleMapFragment);
    }


    /**
     * Join-only fields don't apply to login, so these overrides return null, 0 or false.
     */
    @Override
    public String getWeddingLocation() {
        return null;
    }

    @Override
    public String getWeddingCity() {
        return null;
    }

    @Override
    public String getWeddingState() {
        return null;
    }

    @Override
    public int getNavigationType() {
        return 0;
    }

    @Override
    public boolean isLoveSpam() {
        return false;
    }

    @Override
    public void onRequestFailure(String resultMessage) {
        // Resets the button text and touch first, so every failure leaves the screen usable.
        // Messages are then matched to resources ignoring case: the no-network text opens a
        // dialog, and the login-error text goes into the password error row. Any other message
        // only resets the button.
        setLoginFailedView();
        if (!TextUtils.isEmpty(resultMessage) && resultMessage
                .equalsIgnoreCase(getResources().getString(R.string.network_not_available))) {
            showNoNetworkDialog(resultMessage);
        } else if (!TextUtils.isEmpty(resultMessage) && getString(R.string.login_error_response)
                .equalsIgnoreCase(resultMessage)) {
            invalidPasswordView(resultMessage);
        }
    }

    @Override
    protected void emailFocusChange(LookBookEditText v, boolean hasFocus) {
        // The email is checked only when the field loses focus with text in it. An empty field is
        // left for the check at submit time.
        if (!TextUtils.isEmpty(v.getText())) {
            if (!hasFocus) {
                if (!isEmailValidate(getEmail())) {
                    invalidEmailView(R.string.email_invalid);
                }
            }
        }
    }

    @Override
    protected void passwordFocusChange(LookBookEditText v, boolean hasFocus) {

    }

    /**
     * Reverses invalidPasswordView. The row is made INVISIBLE, keeping its space, while the block
     * slides up by the same height. At the end of the slide it becomes GONE and the rounded
     * background returns. The visibility check makes this a no-op when no error is shown, so it is
     * cheap on every keystroke.
     */
    private void setValidPasswordView() {
        if (mErrorPasswordLayout.getVisibility() == View.VISIBLE) {
            mIvPasswordErrorTriangle.setVisibility(View.GONE);
            mErrorPasswordLayout.setVisibility(View.INVISIBLE);
            TranslateAnimation animation = getTranslateAnimation(0, 0, 0,
                    -getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            animation.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationLayoutTwo.clearAnimation();
                    mErrorPasswordLayout.setVisibility(View.GONE);
                    mRlPassword.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_login_circle_corner_down));
                }
            });
            mAnimationLayoutTwo.startAnimation(animation);
        }
    }

    /**
     * Email version of setValidPasswordView. It hides the triangle and the error icon at once, and
     * collapses the row when the slide ends.
     */
    private void setValidEmailView() {
        if (mErrorEmailLayout.getVisibility() == View.VISIBLE) {
            mIvEmailErrorTriangle.setVisibility(View.GONE);
            mIvEmailInValidated.setVisibility(View.GONE);
            mErrorEmailLayout.setVisibility(View.INVISIBLE);
            TranslateAnimation animation = getTranslateAnimation(0, 0, 0,
                    -getActivity().getResources().getDimensionPixelSize(R.dimen.on_boarding_ll_password_error_height));
            animation.setAnimationListener(new AnimationController.LookBookAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationLayoutOne.clearAnimation();
                    mErrorEmailLayout.setVisibility(View.GONE);
                }
            });
            mAnimationLayoutOne.startAnimation(animation);
        }
    }

    @Override
    protected void onTextChanged(View v, CharSequence s) {
        switch (v.getId()) {
            case R.id.edit_email:
                // A valid email clears the email error with animation and also hides the password
                // error row at once, without a slide. The button look is refreshed on every change
                // of either field.
                if (!TextUtils.isEmpty(s) && isEmailValidate(s.toString())) {
                    setValidEmailView();
                    mIvPasswordErrorTriangle.setVisibility(View.GONE);
                    mErrorPasswordLayout.setVisibility(View.GONE);
                }
                setJoinButtonState();
                break;

            case R.id.edit_password:
                if (!TextUtils.isEmpty(s)) {
                    setValidPasswordView();
                }
                setJoinButtonState();
                break;

            default:
                break;
        }
    }

    /**
     * The pressed drawable serves as the "not ready" look while any of the three checks fails.
     * Only the background changes, so a click still goes through isValidFieldsToLogin.
     */
    private void setJoinButtonState() {
        if (TextUtils.isEmpty(getEmail()) || !isEmailValidate(getEmail()) || TextUtils.isEmpty(getPassword())) {
            mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
        } else {
            mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
        }
    }

    @Override
    public void onUserProfileDataReady(final UserProfile userProfile) {
        setLoginSuccessView();
        setUserProfile(userProfile);
        // A pending favorite is replayed by its type: PRODUCT_TYPE casts the listener to
        // OnProductViewListener with a Product, and any other type casts it to
        // FavoriteActionListener with a ShopProfile. A mismatched listener or object would throw
        // ClassCastException. This fragment is passed as the success listener.
        if (mFavoriteDataObject != null) {
            LookBookEvent.getAttemptToFavoriteLogInEvent().track();
            int favoriteType = mFavoriteDataObject.getType();
            if (favoriteType == FavoriteDataObject.PRODUCT_TYPE) {
                ((ProductListAdapter.OnProductViewListener) mFavoriteDataObject.getListener())
                        .onAddProductFavorite((Product) mFavoriteDataObject.getObject(),
                                mFavoriteDataObject.getProgressBar(), this);
            } else {
                ((FavoriteActionListener) mFavoriteDataObject.getListener())
                        .onAddProductFavorite((ShopProfile) mFavoriteDataObject.getObject(),
                                mFavoriteDataObject.getProgressBar(), this);
            }
        } else {
            LookBookEvent.getVoluntaryLogInEvent().track();
        }
        // The 300 ms delay on the main looper lets the green success state show before onLoadDone
        // navigates away and touch input is re-enabled.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadDone(userProfile);
                enableTouchScreen(getActivity());
            }
        }, 300);
    }

    @Override
    public void onResetPasswordSuccess() {
        setResetPasswordSuccessView();
        showOkayDialog(R.string.dialog_title_reset_password_success, R.string.dialog_message_reset_password_success);
    }

    @Override
    public void onResetPasswordFailure(String resultMessage) {
        setLoginFailedView();
        // A dialog is shown only for the known reset-error response, and only while no other such
        // dialog is open. Other failure texts only reset the button.
        if (getString(R.string.reset_password_error_response).equalsIgnoreCase(resultMessage)
                && !mIsShowResetFailed) {
            mIsShowResetFailed = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_title_reset_password_failure));
            builder.setMessage(resultMessage);
            builder.setPositiveButton(R.string.dialog_button_caption_okay, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mIsShowResetFailed = false;
                }

            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsShowResetFailed = false;
                }
            });
            LookBookApplication.getInstance().showAlertDialog(alertDialog);
        }
    }

    @Override
    public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
        // Touch stays disabled after onPostExecute. It is turned back on by the success runnable,
        // setLoginFailedView or setResetPasswordSuccessView.
        disableTouchScreen(getActivity());
        mProgressBar.setVisibility(View.VISIBLE);
        mIvLogo.setVisibility(View.VISIBLE);
        mBtnJoinOrLogin.setText("");
    }

    @Override
    public void onPostExecute() {
        mProgressBar.setVisibility(View.GONE);
        mIvLogo.setVisibility(View.GONE);
    }

    private void setLoginSuccessView() {
        mBtnJoinOrLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_circle_corner));
        mIvJoinValidate.setVisibility(View.VISIBLE);
    }

    private void setResetPasswordSuccessView() {
        enableTouchScreen(getActivity());
        mBtnJoinOrLogin.setText(getString(R.string.on_boarding_login));
    }

    @Override
    public void onLoadDone(UserProfile userProfile) {
        // Navigation happens first. The extra tip and location steps run only for a pending
        // product favorite.
        navigateScreenAfterLogin(userProfile);
        if (mFavoriteDataObject != null && mFavoriteDataObject.getType() == FavoriteDataObject.PRODUCT_TYPE) {
            TipsMessageController controller = TipsMessageController.getInstance(getActivity(), getActivity().getSupportFragmentManager());
            controller.setUp();
            // The count defaults to 0 when unset. When it is 5 or less and the controller has
            // exactly three observers, the third one is told of a -1 change in favorites. This
            // happens only if it is a FavoritesCountObserver and the pending product is a wedding
            // dress.
            int count = LookBookApplication.getInstance().getSharedPreferences().getInt(LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, 0);
            //如果count不大于5做默认三个提示的补充
            if (count <= 5) {
                List<AbstractCountObserver> observers = controller.getObservers();
                if (observers != null && observers.size() == 3) {
                    AbstractCountObserver countObserver = observers.get(2);
                    if (countObserver instanceof FavoritesCountObserver &&
                            mFavoriteDataObject.getObject() instanceof Product &&
                            ((Product) mFavoriteDataObject.getObject()).getProductTypes() instanceof DressProductType.WeddingDressProductType) {
                        ((FavoritesCountObserver) countObserver).onChangeFavorites(-1);
                    }
                }
            }
            MainActivity mainActivity = getMainActivity();
            if (getMainActivity() != null) {
                showSetWeddingLocation(mainActivity);
            }
        }
    }

    private void setLoginFailedView() {
        mBtnJoinOrLogin.setText(getString(R.string.on_boarding_login));
        enableTouchScreen(getActivity());
    }

    @Override
    public void onLoadFailed() {
        setLoginFailedView();
    }

    @Override
    public boolean isLoadDone() {
        // Becomes true only once onPostExecute has hidden the progress bar.
        return mProgressBar.getVisibility() == View.GONE;
    }

    @Override
    public void onAddFavoritesSuccess(UserProfile userProfile) {

    }

    private void loadUserFavoriteCount(UserProfile userProfile) {
        SharedPreferences sPreferences = LookBookApplication.getInstance().getSharedPreferences();
        // Both counters default to 0 and the flag defaults to false. The count is fetched when
        // either counter is below 3 and recommendations are not yet open. For example, counts of 3
        // and 2 trigger a fetch, while 3 and 3 reset the button and navigate directly.
        int lastShowMessageCount = sPreferences.getInt("last_show_message_count", 0);
        int lastShowUnLockMessageCount = sPreferences.getInt("last_show_unlock_message_count", 0);
        boolean isAccessRecommendation = sPreferences.getBoolean("has_access_to_recommendation", false);
        if ((lastShowMessageCount < 3 || lastShowUnLockMessageCount < 3) && !isAccessRecommendation) {
            mUserFavoriteProvider = new UserFavoriteProvider(getActivity(), userProfile);
            mUserFavoriteProvider.setLoadWeddingDressFavoritesCountListener(this);
            mUserFavoriteProvider.getWeddingDressFavoritesCount(LookBookApplication.WEDDING_DRESS_FAVORITES_LIMIT_COUNT,
                    userProfile, new AbstractHttpRequestTask.OnDefaultHttpRequestTaskListener(true, false, null));
        } else {
            setLoginFailedView();
            navigateScreenAfterLogin(userProfile);
        }
    }

    /**
     * The send-tips page may open first, and then exactly one target is chosen. A pending favorite
     * returns to the previous tab. Onboarding marks the gate as shown, leaves onboarding and opens
     * the coach marks. Otherwise the user goes to My Account.
     */
    private void navigateScreenAfterLogin(UserProfile userProfile) {
        if (mIsInCanada && LookBookApplication.getInstance().isNeedOpenSendTipsPage()) {
            showSendTipsPage();
        }
        if (mFavoriteDataObject != null) {
            navigateToPreviousTabFromLoginOrJoin();
        } else if (LookBookApplication.getInstance().getIsAtOnBoarding()) {
            LookBookApplication.getInstance().addSetting(LookBookApplication.PREFERENCES_IS_GATE_MAIN_SHOWED,
                    true);
            LookBookApplication.getInstance().setIsAtOnBoarding(false);
            navigateToCoachMarksPage();
        } else {
            navigateToMyAccountScreen(userProfile, MyAccountFragment.NAV_FROM_LOGIN);
        }
    }

    private void showSetWeddingLocation(MainActivity mainActivity) {
        // Shown only when a stored profile exists and its wedding location is empty. The fragment
        // is added without a container and pushed on the back stack. It is committed allowing
        // state loss because this runs from a delayed callback. The shown-count preference is
        // reset to 0 each time.
        boolean needShow = LookBookApplication.getUserProfile() != null
                && android.text.TextUtils.isEmpty(LookBookApplication.getUserProfile().getWeddingLocation());
        if (needShow) {
            SetWeddingLocationFragment fragment = new SetWeddingLocationFragment();
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            String tag = "set_wedding_location_dialog";
            ft.addToBackStack(tag);
            ft.add(fragment, tag);
            ft.commitAllowingStateLoss();
            SharedPreferences sharedPreferences = LookBookApplication.getInstance().getSharedPreferences();
            sharedPreferences.edit().putInt("showed_wedding_location_count", 0).commit();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Onboarding uses push-up enter and exit animations, and every other case uses fades.
        return LookBookApplication.getInstance().getIsAtOnBoarding()
                ? AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.on_boarding_push_up_in : R.anim.on_boarding_push_up_out) : AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.fragment_alpha_in : R.anim.fragment_alpha_out);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return LookBookApplication.getInstance().getIsAtOnBoarding();
    }

    @Override
    public boolean onBackPressed() {
        // Back is ignored while the logo is visible, that is, while a request runs. When leaving,
        // a pending favorite is cleared. Always returns false.
        if (mIvLogo.getVisibility() != View.VISIBLE) {
            if (mFavoriteDataObject != null) {
                MoreTabFragment.resetFavoriteDataObject();
            }
            navigateToPreviousScreenFromLogin();
        }
        return false;
    }

    @Override
    public void refreshData(Object... params) {
        super.refreshData(params);
        // Reading params[0] throws if no arguments are passed. Returning with
        // BACK_TO_JOIN_OR_LOGIN hides the status bar view of the tab's fragment manager.
        if (params[0] != null && params[0] instanceof Integer) {
            if ((Integer) params[0] == BACK_TO_JOIN_OR_LOGIN) {
                if (getBaseFragmentManager() != null) {
                    getBaseFragmentManager().getViewStatusBar().setVisibility(View.GONE);
                }
            }
        }
    }
}
