/*
 * Shows a change-password form with current, new and confirmation fields and submits it through
 * UserProfileProvider. Tapping save hides the keyboard and runs onVerifyInput. Only if it passes
 * does it start the provider request, with this fragment as both profile listener and HTTP task
 * listener, and track a change-password event. The HTTP callbacks show a progress dialog before
 * the request and dismiss it afterward. When the provider delivers profile data, the user is sent
 * to My Account.
 */
package com.torrovo.lookbook.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.LookBookEditText;
import com.torrovo.lookbook.widget.ProgressBarDialog;

public class ChangePasswordFragment extends LookBookFragment implements UserProfileProvider.OnUserProfileListener, AbstractHttpRequestTask.OnHttpRequestTaskListener{
    private static final String CHANGEPASSWORD_VIEW_CONTROLLER = "Change Password Form";

    private LookBookEditText mEditCurrentPassword;
    private LookBookEditText mEditNewPassword;
    private LookBookEditText mEditVerifyPassword;

    private Dialog mProgressDialog;

    @Override
    public String getTransactionTag() {
        return "change_password";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LookBookEvent.sentScreenTracking(CHANGEPASSWORD_VIEW_CONTROLLER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected IBinder getIBinder() {
        return mEditCurrentPassword.getWindowToken();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fragment_caption_change_password);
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
    protected int getLayoutResourceId() {
        return R.id.change_password_layout;
    }

    @Override
    protected int getContentResourceId() {
        return -1;
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        mEditCurrentPassword = (LookBookEditText) view.findViewById(R.id.edit_current_password);
        mEditNewPassword = (LookBookEditText) view.findViewById(R.id.edit_new_password);
        mEditVerifyPassword = (LookBookEditText) view.findViewById(R.id.edit_verify_password);

        ImageView buttonSave = (ImageView) view.findViewById(R.id.btn_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getIBinder returns the current-password field's window token, so that field must
                // already be inflated.
                hideKeyboard(getIBinder());

                if (onVerifyInput()) {
                    UserProfileProvider userProfileProvider = new UserProfileProvider(getActivity(), LookBookApplication.getUserProfile());
                    userProfileProvider.setOnUserProfileFetchListener(ChangePasswordFragment.this);
                    // Passwords are sent as raw text with no trimming, so leading or trailing
                    // spaces count toward the 6 to 20 length rule.
                    userProfileProvider.changePassword(ChangePasswordFragment.this, mEditCurrentPassword.getText().toString(), mEditNewPassword.getText().toString(), getMainActivity());

                    LookBookEvent.getChangePasswordEvent().track();
                }
            }
        });

        return view;
    }

    @Override
    public void onUserProfileDataReady(UserProfile userProfile) {
        // The provider calls this with profile data, and it navigates to My Account using
        // NAV_FROM_DEFAULT.
        navigateToMyAccountScreen(userProfile, MyAccountFragment.NAV_FROM_DEFAULT);
    }

    @Override
    public void onResetPasswordSuccess() {

    }

    @Override
    public void onResetPasswordFailure(String message) {

    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one alert: empty current
     * password, then empty new or confirmation, then mismatch, then length. For example, new "abc"
     * with confirmation "abd" reports a mismatch, not the short length.
     */
    private boolean onVerifyInput() {
        boolean isSucceed = false;
        String currentPassword = mEditCurrentPassword.getText().toString();
        if (TextUtils.isEmpty(currentPassword)) {
            showToast(R.string.enter_current_password);
        } else {
            String newPassword = mEditNewPassword.getText().toString();
            String verifyPassword = mEditVerifyPassword.getText().toString();
            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(verifyPassword)) {
                showToast(R.string.enter_new_password);
            } else if (!newPassword.equals(verifyPassword)) {
                showToast(R.string.password_not_match);
            } else if(!isPasswordLengthValid(newPassword)){
                showToast(R.string.change_password_page_password_tip);
            } else {
                isSucceed = true;
            }
        }

        return isSucceed;
    }

    /**
     * Despite its name, this builds a modal "Whoops!" alert with an OK button and has the
     * application show it, rather than a toast.
     */
    public void showToast(int stringId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Whoops!");
        dialog.setMessage(stringId);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = dialog.create();
        LookBookApplication.getInstance().showAlertDialog(alertDialog);
    }

    @Override
    public void onRequestFailure(String errMessage) {

    }

    @Override
    public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
        // Only one progress dialog exists at a time; a second onPreExecute while one is showing
        // keeps the existing dialog.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialog.show(context, true, false);
        }
    }

    @Override
    public void onPostExecute() {
        dismissProgressDialog();
    }

    /**
     * Clearing the field after dismissing lets the next onPreExecute create a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private static boolean isPasswordLengthValid(String password) {
        // Accepts lengths 6 through 20 inclusive, counted in UTF-16 chars: 5 fails, 6 and 20 pass,
        // 21 fails.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }
}
