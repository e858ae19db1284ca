/*
 * Onboarding gate screen that plays a looping background video and fades in logo images, two
 * divider lines and three choices (log in, sign up, browse as guest) on a staggered timeline. The
 * nine animated views are gathered into mGatePageViewArray so hideView and showView can toggle
 * them together. Log in and sign up set the application's onboarding flag, hide the views and
 * navigate. Browse as guest instead stores the gate-shown setting and clears the flag. refreshData
 * makes the views visible again, and onResume restarts the video.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.controller.AnimationController;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.model.LookBookEvent;

public class GatePageFragment extends AbstractTabHostAppFragment {
    public static final String TAG = "gatepagefragment";
    public static final int FLAG_REFRESH_DATA = 1;

    private static final String ONBOARDING_SCREEN_SELECTION_LOGIN = "log in";
    private static final String ONBOARDING_SCREEN_SELECTION_JOIN = "sign up";
    private static final String ONBOARDING_SCREEN_SELECTION_BROWSE = "browse as guest";

    /**
     * Filled only in onTabHostAppCreateView, so hideView or showView called before the view exists
     * would throw NullPointerException.
     */
    public View[] mGatePageViewArray;
    private ImageView mIvtheKnotTop;
    private ImageView mIvWelcomeTo;
    private ImageView mIvLeftLine;
    private ImageView mIvRightLine;
    private ImageView mIvYourNew;
    private ImageView mIvLookBook;
    private Button mBtnJoin;
    private Button mBtnLogin;
    private TextView mTvJoinLater;
    private Typeface mOsloLightTypeface;
    private VideoView mVideoView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched in onAttach so the typeface is ready before onTabHostAppCreateView applies it to
        // both buttons and the join-later text.
        mOsloLightTypeface = LookBookApplication.getInstance().getTypefaceOsloLight();
    }

    @Override
    public View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gate_main_dialog, container, false);
        mIvtheKnotTop = (ImageView) view.findViewById(R.id.iv_the_knot_top);
        mIvWelcomeTo = (ImageView) view.findViewById(R.id.iv_welcome_to);
        mIvLeftLine = (ImageView) view.findViewById(R.id.iv_left_line);
        mIvRightLine = (ImageView) view.findViewById(R.id.iv_right_line);
        mIvYourNew = (ImageView) view.findViewById(R.id.iv_your_new);
        mIvLookBook = (ImageView) view.findViewById(R.id.iv_look_book);
        mBtnJoin = (Button) view.findViewById(R.id.join_button);
        mBtnLogin = (Button) view.findViewById(R.id.login_button);
        mTvJoinLater = (TextView) view.findViewById(R.id.tv_join_later);
        mGatePageViewArray = new View[] {mIvtheKnotTop, mIvWelcomeTo, mIvLeftLine, mIvRightLine, mIvYourNew,
                mIvLookBook, mBtnJoin, mBtnLogin, mTvJoinLater};
        mBtnJoin.setTypeface(mOsloLightTypeface);
        mBtnLogin.setTypeface(mOsloLightTypeface);
        mTvJoinLater.setTypeface(mOsloLightTypeface);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookBookApplication.getInstance().setIsAtOnBoarding(true);
                // Hiding happens before navigation, and clearAnimation inside hideView drops any
                // fade still running or held by fill-after.
                hideView();
                navigateToLoginScreen(null);
                LookBookEvent.getOnboadingScreenEvent(ONBOARDING_SCREEN_SELECTION_LOGIN).track();
            }
        });

        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookBookApplication.getInstance().setIsAtOnBoarding(true);
                hideView();
                navigateToJoinScreen(null);
                LookBookEvent.getOnboadingScreenEvent(ONBOARDING_SCREEN_SELECTION_JOIN).track();
            }
        });

        mTvJoinLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browse as guest records that the gate was shown and leaves onboarding; unlike
                // the other two choices it does not hide the gate views.
                LookBookApplication.getInstance().addSetting(LookBookApplication
                        .PREFERENCES_IS_GATE_MAIN_SHOWED, true);
                LookBookApplication.getInstance().setIsAtOnBoarding(false);
                navigateToCoachMarksPage();
                LookBookEvent.getOnboadingScreenEvent(ONBOARDING_SCREEN_SELECTION_BROWSE).track();
            }
        });
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        // Loop the background video
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop endlessly.
                mVideoView.start();
            }
        });
        // Swallow touches so the video cannot be paused or controlled
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the video view never reacts to taps.
                return true;
            }
        });
        // The video comes from the app package through an android.resource URI built from the
        // package name and a fixed numeric id.
        mVideoView.setVideoPath("android.resource://" + getActivity().getPackageName() + "/2131099648");
        mVideoView.start();
        mVideoView.requestFocus();
        setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationTools();

        return view;
    }

    /**
     * Timeline: the top logo fades over 0–1 s, welcome-to over 1–2.5 s, the lines grow over 2–4 s,
     * your-new over 2–3 s, look-book over 3–4 s, log in over 5–6 s, join over 6–7 s and join-later
     * over 7–8 s.
     */
    private void setAnimationTools() {
        // X scales from 0 to 1 with Y fixed, pivoted at the view's right edge (relative 1f), so
        // the left line grows leftward from its inner end; the right line pivots at 0f and grows
        // rightward.
        ScaleAnimation leftLineScale = new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0);
        leftLineScale.setDuration(2000L);
        leftLineScale.setFillAfter(true);
        leftLineScale.setStartOffset(2000L);

        ScaleAnimation rightLineScale = new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0);
        rightLineScale.setDuration(2000L);
        rightLineScale.setFillAfter(true);
        rightLineScale.setStartOffset(2000L);

        AlphaAnimation theKnotAlpha = new AlphaAnimation(0, 1);
        AlphaAnimation welcomeToAlpha = new AlphaAnimation(0, 1);
        // welcomeToAlpha is left out of the loop below, so it keeps this 1500 ms duration and is
        // the only fade without fill-after.
        welcomeToAlpha.setDuration(1500L);
        welcomeToAlpha.setStartOffset(1000L);

        AlphaAnimation yourNewAlpha = new AlphaAnimation(0, 1);
        yourNewAlpha.setStartOffset(2000L);

        AlphaAnimation lookBookAlpha = new AlphaAnimation(0, 1);
        lookBookAlpha.setStartOffset(3000L);

        AlphaAnimation logInAlpha = new AlphaAnimation(0, 1);
        logInAlpha.setStartOffset(5000L);

        AlphaAnimation JoinAlpha = new AlphaAnimation(0, 1);
        JoinAlpha.setStartOffset(6000L);

        AlphaAnimation TextAlpha = new AlphaAnimation(0, 1);
        TextAlpha.setStartOffset(7000L);
        TextAlpha.setAnimationListener(new AnimationController.LookBookAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The three choices are enabled only when the last fade ends, about 8 s after the
                // view is created.
                mBtnLogin.setEnabled(true);
                mBtnJoin.setEnabled(true);
                mTvJoinLater.setEnabled(true);
            }
        });

        AlphaAnimation[] fadeAnimations = {theKnotAlpha, yourNewAlpha, lookBookAlpha, logInAlpha, JoinAlpha,
                TextAlpha};
        // Gives the six listed fades a 1000 ms duration and fill-after, so they stay at full
        // opacity instead of snapping back after ending.
        for (AlphaAnimation fadeAnimation : fadeAnimations) {
            fadeAnimation.setDuration(1000L);
            fadeAnimation.setFillAfter(true);
        }
        mIvtheKnotTop.startAnimation(theKnotAlpha);
        mIvWelcomeTo.startAnimation(welcomeToAlpha);
        mIvLeftLine.startAnimation(leftLineScale);
        mIvRightLine.startAnimation(rightLineScale);
        mIvYourNew.startAnimation(yourNewAlpha);
        mIvLookBook.startAnimation(lookBookAlpha);
        mBtnJoin.startAnimation(JoinAlpha);
        mBtnLogin.startAnimation(logInAlpha);
        mTvJoinLater.startAnimation(TextAlpha);
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    public void refreshData(Object... params) {
        super.refreshData(params);
        // Only visibility is restored; the fade animations are not replayed.
        showView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video is restarted on each resume.
        mVideoView.start();
        mVideoView.requestFocus();
    }

    public void hideView() {
        for (View view : mGatePageViewArray) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    public void showView() {
        for (View view : mGatePageViewArray) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
