/*
 * Shows the terms of use page, whose URL comes from the app configuration. During onboarding, back
 * leaves for the join or login screen and the screen has no animation. Otherwise it follows the
 * shared web page behaviour. The status bar is made visible once the activity is created.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.View;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;

/**
 * The type Terms of use fragment.
 */
public class TermsOfUseFragment extends UserAgreementFragment {
    private String mUrl;

    //not show keyboard for this page.
    @Override
    protected boolean isKeyboardEnabled(){
        return false;
    }

    @Override
    public String getTransactionTag() {
        return "terms_of_use";
    }

    @Override
    public String getUrl() {
        if (this.mUrl == null) {
            // Fetched on first call and cached for later calls.
            this.mUrl = LookBookConfiguration.getInstance().getTermsOfUsePageUrl();
        }

        return this.mUrl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skipped when there is no base fragment manager.
        if (getBaseFragmentManager() !=null) getBaseFragmentManager().getViewStatusBar().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled = true;

        // WebView history is tried first, so back steps through visited pages before leaving the
        // screen.
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            LookBookApplication application = LookBookApplication.getInstance();

            if (application.getIsAtOnBoarding()) {
                // During onboarding this returns false, even though navigation has already been
                // started.
                this.navigateToPreviousScreen(BACK_TO_JOIN_OR_LOGIN);
                isHandled = false;
            } else {
                isHandled = super.onBackPressed();
            }
        }

        return isHandled;
    }

    @Override
    protected void onBackButtonClick() {
        LookBookApplication application = LookBookApplication.getInstance();

        if (application.getIsAtOnBoarding()) {
            this.navigateToPreviousScreen(BACK_TO_JOIN_OR_LOGIN);
        } else {
            super.onBackButtonClick();
        }
    }

    @Override
    protected int getAnimationStyle() {
        LookBookApplication application = LookBookApplication.getInstance();
        // No animation during onboarding; otherwise the base class's style is used.
        return application.getIsAtOnBoarding() ? NO_ANIMATION : super.getAnimationStyle();
    }
}
