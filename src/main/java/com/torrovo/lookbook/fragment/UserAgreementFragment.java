/*
 * Base for agreement-style web pages. It sets a back button with no right button and an empty
 * attach step, leaving page loading and back handling to WebpageFragment.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;

import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

/**
 * The type User agreement fragment.
 */
public abstract class UserAgreementFragment extends WebpageFragment {

    @Override
    protected void onLookBookAttach(Activity activity) {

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
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
