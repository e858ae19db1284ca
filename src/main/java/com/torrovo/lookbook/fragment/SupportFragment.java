/*
 * Shows the support page in a WebView, taking its URL from the app configuration on first request
 * and caching it. While the page is open, the activity window resizes for the soft keyboard. The
 * window is switched back to pan when the user leaves by the back button, or by a back press that
 * the page does not handle.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

public class SupportFragment extends UserAgreementFragment {
    public static final String TAG = "supportfragment";
    private String mUrl;

    //not show keyboard for this page.
    @Override
    protected boolean isKeyboardEnabled(){
        return false;
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    public String getUrl() {
        // Fetched once; later calls return the cached value.
        if (mUrl == null) {
            mUrl = LookBookConfiguration.getInstance().getSupportPageUrl();
        }
        return mUrl;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected void onLookBookCreate(Bundle savedInstance) {
        super.onLookBookCreate(savedInstance);
        // Resize mode stays set while this page is showing; both exit paths below reset it to pan.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onBackPressed() {
        // Read before the super call, so the window changed afterwards is the one this fragment
        // was in when back was pressed.
        final Activity activity = getActivity();
        boolean isHandled = super.onBackPressed();
        // The keyboard mode is reset only when nothing handled the back press, for example a
        // WebView history step, because otherwise the page stays open.
        if(!isHandled) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return isHandled;
    }

    @Override
    protected void onBackButtonClick() {
        // Reset before super navigates away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onBackButtonClick();
    }
}
