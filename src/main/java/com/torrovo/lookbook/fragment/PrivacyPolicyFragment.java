/*
 * Shows the privacy policy as a web page, inheriting the page handling from UserAgreementFragment
 * and taking its address from LookBookConfiguration. During onboarding it opens with no animation,
 * and both the action bar back button and the device back button return to the join-or-login
 * screen. At other times the parent's behaviour applies. The device back button first steps back
 * through the web view's history.
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.view.View;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;

/***
 * A fragment to display the privacy policy page. All the content is from one
 * web page.
 * 
 * 
 */
public class PrivacyPolicyFragment extends UserAgreementFragment {
	private String mUrl;

	@Override
	protected int getAnimationStyle() {
		boolean isOnBoardingProcess = LookBookApplication.getInstance()
				.getIsAtOnBoarding();
		// Onboarding screens switch without animation. Otherwise the parent's style is used.
		return isOnBoardingProcess ? NO_ANIMATION : super.getAnimationStyle();
	}

	@Override
	public String getTransactionTag() {
		return "privacy_policy";
	}

	@Override
	public String getUrl() {
		// The URL is looked up once and cached for later calls.
		if (null == mUrl) {
			mUrl = LookBookConfiguration.getInstance()
					.getPrivacyPolicyPageUrl();
		}
		return mUrl;
	}

	@Override
	protected boolean isKeyboardEnabled() {
		return false;
	}

	/**
	 * Handle the action bar's back button.
	 */
	@Override
	protected void onBackButtonClick() {
		boolean isAtOnBoarding = LookBookApplication.getInstance()
				.getIsAtOnBoarding();
		if (isAtOnBoarding) {
			navigateToPreviousScreen(BACK_TO_JOIN_OR_LOGIN);
		} else {
			super.onBackButtonClick();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BaseFragmentManager baseFragmentManager = getBaseFragmentManager();
		if (baseFragmentManager != null) {
			// Makes the status bar visible when a fragment manager is available.
			baseFragmentManager.getViewStatusBar().setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Handle the device's back button.
	 */
	@Override
	public boolean onBackPressed() {
		// Web history is consumed first and the method returns true. When there is no history,
		// onboarding goes back to join-or-login and returns false, and otherwise the parent
		// decides the result.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			boolean isAtOnBoarding = LookBookApplication.getInstance()
					.getIsAtOnBoarding();
			if (isAtOnBoarding) {
				navigateToPreviousScreen(BACK_TO_JOIN_OR_LOGIN);
				return false;
			} else {
				return super.onBackPressed();
			}
		}

		return true;
	}
}
