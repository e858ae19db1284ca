/*
 * Shows two text messages in a borderless panel docked to the bottom of the screen, with an arrow
 * image placed at a set distance from the right edge. newInstance stores the style, theme and both
 * messages in the arguments bundle. onCreate reads them back and applies the style before the
 * dialog exists, onCreateView fills in the texts and places the arrow, and onActivityCreated sets
 * up the window and the back key. A tap on the content or a back key-up closes the panel and
 * reports a dismiss type code to the optional listener.
 */
package com.torrovo.lookbook.recommendation.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;

public class MessageDialogFragment extends DialogFragment {
	private static final String BUNDLE_STYLE_KEY = "style";
	private static final String BUNDLE_THEME_KEY = "theme";
	private static final String BUNDLE_MESSAGE_KEY_01 = "message1";
	private static final String BUNDLE_MESSAGE_KEY_02 = "message2";
	private static final String TRANSACTION_TAG = "messageDialogFragment";

	/**
	 * Dismiss type codes passed to onMessageDismiss: 1 for a tap on the content area, 2 for the
	 * back key.
	 */
	public static final int TAP_CLOSE_DISMISS_DIALOG = 1;
	public static final int TAP_BACK_KEY_DISMISS_DIALOG = 2;

	private int mStyle;
	private int mTheme;
	private String mMessage01;
	private String mMessage02;

	public static String getTransactionTag() {
		return TRANSACTION_TAG;
	}

	private MessageDismissListener mListener;

	public interface MessageDismissListener {
		public void onMessageDismiss(int dismissType);
	}

	/**
	 * Uses a style with no title and the platform's light panel theme.
	 */
	public static MessageDialogFragment newInstance(String message1,
			String message2) {
		return newInstance(STYLE_NO_TITLE, android.R.style.Theme_Light_Panel,
				message1, message2);
	}

	/**
	 * Values go into the arguments bundle rather than fields, so the framework can restore them
	 * when it recreates the fragment through its no-argument constructor.
	 */
	public static MessageDialogFragment newInstance(int style, int theme,
			String message1, String message2) {

		MessageDialogFragment fragment = new MessageDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_STYLE_KEY, style);
		bundle.putInt(BUNDLE_THEME_KEY, theme);
		bundle.putString(BUNDLE_MESSAGE_KEY_01, message1);
		bundle.putString(BUNDLE_MESSAGE_KEY_02, message2);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mStyle = getArguments().getInt(BUNDLE_STYLE_KEY);
			mTheme = getArguments().getInt(BUNDLE_THEME_KEY);
			mMessage01 = getArguments().getString(BUNDLE_MESSAGE_KEY_01);
			mMessage02 = getArguments().getString(BUNDLE_MESSAGE_KEY_02);
			// setStyle only takes effect before the dialog is created, which is why it runs here.
			// Without arguments, style and theme stay 0 and both messages stay null.
			setStyle(mStyle, mTheme);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_message_dialog, container,
				false);

		ImageView ivArrow = (ImageView) view
				.findViewById(R.id.iv_arrow_bottom);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ivArrow.getLayoutParams());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.rl_dialog_message_content);

		// Each term is truncated separately. Example with a 1080 px display and a 40 px arrow: 216
		// + 108 - 20 = 304 px. This puts the arrow's centre 3/10 of the display width in from the
		// right edge.
		int rightMargin = LookBookApplication.getInstance().getDisplayWidth()
				/ 5
				+ LookBookApplication.getInstance().getDisplayWidth()
				/ 10
				- LookBookApplication
						.getInstance()
						.getResources()
						.getDimensionPixelSize(
								R.dimen.recommendation_message_buttom_arrow_width)
				/ 2;
		// The top margin is the content height minus the bottom-margin dimension, which lowers the
		// arrow to the bottom of the content box.
		params.setMargins(
				0,
				getResources().getDimensionPixelSize(
						R.dimen.recommendation_message_rl_height)
						- getResources()
								.getDimensionPixelSize(
										R.dimen.recommendation_message_margin_buttom),
				rightMargin, 0);

		ivArrow.setLayoutParams(params);

		TextView tvMessageAbove = (TextView) view
				.findViewById(R.id.tv_dialog_message_above);

		tvMessageAbove.setText(mMessage01);

		TextView tvMessageBelow = (TextView) view
				.findViewById(R.id.tv_dialog_message_blow);

		tvMessageBelow.setText(mMessage02);

		view.findViewById(R.id.rl_dialog_message_content).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// dismiss() and the listener call run as a later message on this thread's
						// looper, after the click dispatch has returned; the listener is called
						// after dismiss() is requested.
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								dismiss();
								if (mListener != null) {
									mListener
											.onMessageDismiss(MessageDialogFragment.TAP_CLOSE_DISMISS_DIALOG);
								}
							}
						});

					}
				});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;

		// With BOTTOM gravity, y is measured upward from the bottom edge of the screen.
		params.y = getActivity().getResources().getDimensionPixelSize(
				R.dimen.recommendation_message_buttom_arrow_margin_buttom);
		// Assigning the flag replaces all other flags on these attributes. FLAG_NOT_TOUCH_MODAL
		// passes touches outside the window to the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// With a transparent background, only the inflated layout and its arrow are drawn.
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				boolean isConsumed = false;
				// Every back key event, down or up, is consumed; only the key-up dismisses and
				// reports. Other keys are not consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dismiss();
						if (mListener != null) {
							mListener
									.onMessageDismiss(MessageDialogFragment.TAP_BACK_KEY_DISMISS_DIALOG);
						}
					}
					isConsumed = true;
				}
				return isConsumed;
			}
		});
	}

	/**
	 * The listener lives only in this field and is not kept in the arguments, so it has to be set
	 * again if the fragment is recreated.
	 */
	public void setMessageDismissListener(MessageDismissListener listener) {
		mListener = listener;
	}
}
