/*
 * Shows a full-screen opt-in prompt that asks whether the user wants to receive tips and offers.
 * The user profile provider is created in onAttach, before any click can reach onClick. Building
 * the view logs a screen-tracking event, and each answer button sends the choice with the current
 * user profile through sendTipsAndOfferApi and closes the dialog. Cancelling closes it without
 * sending anything.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.provider.UserProfileProvider;

public class SendTipsDialogFragment extends DialogFragment implements View.OnClickListener{

    private static final String CANADIANOPT_VIEW_CONTROLLER = "Canadian Opt In Prompt";
    private TextView tvTheKnot;
    private Button btnNoSendTips;
    private Button btnSendTips;
    /**
     * Created in onAttach; onClick depends on it being set.
     */
    private UserProfileProvider mUserProfileProvider;

    /**
     * The fragment manager needs a public no-argument constructor to re-create the dialog.
     */
    public SendTipsDialogFragment() {}

    public static SendTipsDialogFragment newInstance() { return new SendTipsDialogFragment(); }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Window window = getDialog().getWindow();
        // A transparent window background plus MATCH_PARENT size let the inflated layout fill the
        // screen with its own background.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Called before the dialog's content is set, which requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_send_tips, null);
        tvTheKnot = (TextView) v.findViewById(R.id.tv_the_knot);
        tvTheKnot.setTypeface(LookBookApplication.getInstance().getTypefaceTKIcons(), Typeface.BOLD);
        // The string resource holds a hexadecimal code point; parsing it base 16 and passing it to
        // Character.toChars gives the characters drawn in the icon typeface set just above.
        tvTheKnot.setText(String.valueOf(Character.toChars(Integer.parseInt(getString(R.string.font_unicode_of_the_knot), 16))));
        btnNoSendTips = (Button)v.findViewById(R.id.btn_no_send_tips);
        btnSendTips = (Button)v.findViewById(R.id.btn_send_tips);
        btnNoSendTips.setOnClickListener(this);
        btnSendTips.setOnClickListener(this);
        LookBookApplication.getInstance().setSendTipsPageCloseStatus();
        LookBookEvent.sentScreenTracking(CANADIANOPT_VIEW_CONTROLLER);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send_tips:
                // true records an opt-in and false an opt-out.
                mUserProfileProvider.sendTipsAndOfferApi(true, LookBookApplication.getUserProfile());
                dismiss();
                break;
            case R.id.btn_no_send_tips:
                mUserProfileProvider.sendTipsAndOfferApi(false, LookBookApplication.getUserProfile());
                dismiss();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserProfileProvider = new UserProfileProvider(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }
}
