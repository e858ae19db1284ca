/*
 * Shows up to three other salons in a dialog, with each row giving a name cut to a length set in
 * resources, the distance from the current shop in miles and a rating, and it sends an email to
 * every checked salon. newInstance must supply the salon list, the current shop and a base email
 * model before the view is built, because onCreateView reads all three. The fragment is itself the
 * EmailModel passed to NewSendEmailProvider. It forwards the sender's details to the wrapped model
 * and answers getProfileId with the salon id last set in sendEmail. Distances worked out while
 * building the rows are kept by shop id and reused for the tracking event on send. The provider's
 * callbacks show one progress dialog, then a single toast and dismissal on success, or an
 * immediate dismissal on failure.
 */
package com.torrovo.lookbook.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.core.network.OnHttpRequestListener;
import com.torrovo.lbapp.utils.LocationUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.provider.NewSendEmailProvider;
import com.torrovo.lookbook.provider.SendEmailProvider;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * A dialog to display other salons with their distance to the current salon.
 * A user can send email to one or more of the checked salons.
 */
public class OtherSalonsFragment extends DialogFragment implements
		View.OnClickListener, SendEmailProvider.EmailModel,
		SendEmailProvider.OnSendEmailListener {
	/**
	 * Shown when Send is pressed with no salon checked. Its OK button only closes it, allowing
	 * state loss, so a tap after the state is saved does not throw. Public and static, as the
	 * fragment manager requires of a fragment class.
	 */
	public static class WhoopsDialog extends DialogFragment {
		/**
		 * Tag under which showWhoopsDialog adds this dialog to the activity's fragment manager.
		 */
		private static final String TAG = "whoops_dialog";

		private View mRootView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A DialogFragment style has to be set before its dialog is created, so it is set here
			// in onCreate and not in onCreateView.
			setStyle(DialogFragment.STYLE_NO_TITLE,
					android.R.style.Theme_DeviceDefault_Light_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState) {
			mRootView = inflater.inflate(R.layout.whoops_dialog, container,
					false);
			TextView tvWhoops = (TextView) mRootView
					.findViewById(R.id.tv_whoops);

			tvWhoops.setTypeface(LookBookApplication.getInstance()
					.getTypefaceRobotoBold());
			TextView tvWhoopsContent = (TextView) mRootView
					.findViewById(R.id.tv_whoops_content);
			tvWhoopsContent.setTypeface(LookBookApplication.getInstance()
					.getTypefaceRobotoLight());
			Button btnOk = (Button) mRootView.findViewById(R.id.btn_ok);
			btnOk.setTypeface(LookBookApplication.getInstance()
					.getTypefaceOsloLight());
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissAllowingStateLoss();
				}
			});
			return mRootView;
		}
	}

	/**
	 * Appended after a shop name is cut to the maximum length from resources.
	 */
	private static final String ELLIPSIS = "...";

	public static final String TAG = "other_salons_fragment";

	/**
	 * Create a new instance.
	 * 
	 * @return new instance.
	 */
	public static OtherSalonsFragment newInstance(List<ShopProfile> salons,
			ShopProfile currentShop, SendEmailProvider.EmailModel emailModel) {
		OtherSalonsFragment f = new OtherSalonsFragment();
		f.setShopProfile(currentShop);
		f.setShopProfileList(salons);
		f.setEmailModel(emailModel);
		return f;
	}

	/**
	 * Maps shop id to the distance string shown in its row. onCreateView fills it for each row it
	 * builds, and sendEmail reads it for the contact event. The capacity of 3 matches the number
	 * of rows.
	 */
	private Map<String, String> mShopProfileDistance = new HashMap<String, String>(
			3);

	/** the same sequence for the ids corresponding to the LinearLayout. **/
	private static final int[] SALONS_LAYOUT_RESID = {
			R.id.ll_salon_item_one, R.id.ll_salon_item_two,
			R.id.ll_salon_item_three };

	/**
	 * Set by the first successful send, so that later success callbacks in the same dialog neither
	 * toast again nor dismiss again.
	 */
	private boolean isShow;
	private ShopProfile mCurrentShopProfile;
	private SendEmailProvider.EmailModel mEmailModel;

	private LinearLayout mLinearLayoutSalons;
	private Dialog mProgressBarDialog;
	/**
	 * Filled by getCheckedCount, which only adds to it. It must be zero before each count, so
	 * onClick resets it after a send. When no box is checked it stays at zero.
	 */
	private int mCheckedCount;
	/**
	 * Id of the salon whose email is being sent, reassigned for each checked row in sendEmail. The
	 * provider sees it through getProfileId.
	 */
	private String mSendShopProfileId;

	private List<ShopProfile> mShopProfiles;

	private void dismissProgressDialog() {
		if (mProgressBarDialog != null) {
			mProgressBarDialog.dismiss();
		}
	}

	@Override
	public String getDressFullUrl() {
		// A null URL from the wrapped model is returned as an empty string. The other getters pass
		// values through unchanged.
		return mEmailModel.getDressFullUrl() == null ? ""
				: mEmailModel.getDressFullUrl();
	}

	@Override
	public String getEmail() {
		return mEmailModel.getEmail();
	}

	@Override
	public String getEmailContent() {
		return mEmailModel.getEmailContent();
	}

	@Override
	public String getFirstName() {
		return mEmailModel.getFirstName();
	}

	@Override
	public String getLastName() {
		return mEmailModel.getLastName();
	}

	@Override
	public OnHttpRequestListener getOnHttpRequestListener() {
		// The host activity must implement OnHttpRequestListener, otherwise this cast throws
		// ClassCastException.
		return (OnHttpRequestListener) getActivity();
	}

	@Override
	public String getProfileId() {
		return mSendShopProfileId;
	}

	@Override
	public Date getWeddingDate() {
		return mEmailModel.getWeddingDate();
	}

	@Override
	public void onClick(View v) {
		// The three row cases are the same: a tap anywhere on a row flips that row's checkbox, so
		// the box need not be hit exactly.
		switch (v.getId()) {
		case R.id.ll_salon_item_one: {
			changeCheckBoxState(v);
			break;
		}

		case R.id.ll_salon_item_two: {
			changeCheckBoxState(v);
			break;
		}

		case R.id.ll_salon_item_three: {
			changeCheckBoxState(v);
			break;
		}
		case R.id.btn_no_thanks: {
			dismissAllowingStateLoss();

			break;
		}

		case R.id.btn_send: {
			// Counts the checked rows into mCheckedCount. With none checked the user gets the
			// whoops dialog, and nothing is sent.
			getCheckedCount();
			if (mCheckedCount == 0) {
				showWhoopsDialog();
			} else {
				sendEmail();
				// Reset here so that the next Send press counts from zero, since getCheckedCount
				// only increments.
				mCheckedCount = 0;
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Rows map to profiles by position through SALONS_LAYOUT_RESID, so only as many entries as
	 * there are rows are counted.
	 */
	private void getCheckedCount() {
		int length = Math.min(mShopProfiles.size(), SALONS_LAYOUT_RESID.length);
		for (int i = 0; i < length; i++) {
			View ll = mLinearLayoutSalons
					.findViewById(SALONS_LAYOUT_RESID[i]);
			CheckBox cb = (CheckBox) ll.findViewById(R.id.cb);
			if (cb.isChecked()) {
				mCheckedCount++;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_DeviceDefault_Light_Dialog);
		// When opened over a SendMessageFragment in MainActivity, that fragment is popped at once,
		// so it is no longer on the back stack beneath the dialog.
		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			BaseFragmentManager fragmentManager = activity
					.getBaseFragmentManager();
			LookBookFragment currentFragment = fragmentManager
					.getCurrentFragment();
			if (currentFragment != null
					&& currentFragment instanceof SendMessageFragment) {
				fragmentManager.popBackStackImmediate();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_fragment_other_salons,
				container, false);

		/** Set typeface for each views. **/
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvTitle.setTypeface(LookBookApplication.getInstance()
				.getTypefaceOsloLight());
		TextView tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
		tvTip.setTypeface(LookBookApplication.getInstance()
				.getTypefaceRobotoLight());
		Button btnNoThanks = (Button) rootView.findViewById(R.id.btn_no_thanks);
		btnNoThanks.setTypeface(LookBookApplication.getInstance()
				.getTypefaceOsloLight());
		btnNoThanks.setOnClickListener(this);
		Button btnSend = (Button) rootView.findViewById(R.id.btn_send);
		btnSend.setTypeface(LookBookApplication.getInstance()
				.getTypefaceOsloLight());
		btnSend.setOnClickListener(this);

		mLinearLayoutSalons = (LinearLayout) rootView
				.findViewById(R.id.ll_salons);
		List<ShopProfile> list = mShopProfiles;

		int length = list.size();
		// Rows are filled only when the list has at most three salons. For example, two salons
		// make rows one and two visible and leave row three as the layout defines it, while four
		// or more salons leave every row unfilled.
		for (int i = 0; (i < length) && (length < 4); i++) {
			ShopProfile shopProfile = list.get(i);
			View ll = mLinearLayoutSalons
					.findViewById(SALONS_LAYOUT_RESID[i]);
			// Row clicks reach onClick, which matches the row's id against the three row cases.
			ll.setOnClickListener(this);

			ll.setVisibility(View.VISIBLE);
			// Shop name
			TextView tvShopName = (TextView) ll
					.findViewById(R.id.tv_shop_name);
			tvShopName.setTypeface(LookBookApplication.getInstance()
					.getTypefaceRobotoLight());
			/** Shorten the shop name if it is too long. **/
			if ((shopProfile.getName().length() > getResources().getInteger(
					R.integer.salons_name_max_length))) {
				StringBuilder sb = new StringBuilder();
				sb.append(shopProfile.getName().substring(
						0,
						getResources().getInteger(
								R.integer.salons_name_max_length)));
				sb.append(ELLIPSIS);
				tvShopName.setText(sb.toString());
			} else {
				tvShopName.setText(shopProfile.getName());
			}

			// Distance
			TextView tvDistance = (TextView) ll.findViewById(R.id.tv_distance);
			tvDistance.setTypeface(LookBookApplication.getInstance()
					.getTypefaceRobotoLight());
			// Distance from the current shop to this row's shop, as a string. It is shown with a "
			// mi" suffix and stored for the tracking event sent when this salon is emailed.
			String distance = LocationUtils.getDistanceString(
					mCurrentShopProfile.getLatitude(),
					mCurrentShopProfile.getLongitude(),
					shopProfile.getLatitude(), shopProfile.getLongitude());
			mShopProfileDistance.put(shopProfile.getId(), distance);

			tvDistance.setText(String.format("%s mi", distance));

			// Rating
			RatingBar ratingBar = (RatingBar) ll.findViewById(R.id.ratingbar);

			// A rating of zero or less leaves the bar at whatever the layout sets.
			if (shopProfile.getRating() > 0) {
				ratingBar.setRating(shopProfile.getRating());
			}
		}

		return rootView;
	}

	@Override
	public void onPreSendEmail() {
		// The progress dialog is created only on the first send. Further sends from the same press
		// reuse it, so only one spinner is shown.
		if (mProgressBarDialog == null) {
			mProgressBarDialog = ProgressBarDialog.show(getActivity(), true,
					true);
		}
	}

	@Override
	public void onSendEmailFail() {
		// On failure both this dialog and the progress dialog close. The state-loss variant avoids
		// an exception if the callback arrives after the state is saved.
		dismissAllowingStateLoss();
		dismissProgressDialog();

	}

	@Override
	public void onSendEmailSuccess() {
		// showToast guards against repeats, so with several salons checked only the first success
		// toasts. Each call still dismisses the progress dialog, which is checked for null first.
		showToast();
		dismissProgressDialog();
	}

	private void sendEmail() {

		// One provider serves every checked salon, and this fragment receives its send callbacks.
		SendEmailProvider provider = new NewSendEmailProvider(getActivity());
		provider.setOnShopProfileChangeListener(this);

		List<ShopProfile> list = mShopProfiles;

		int length = list.size();
		for (int i = 0; i < length; i++) {
			ShopProfile shopProfile = list.get(i);
			View ll = mLinearLayoutSalons
					.findViewById(SALONS_LAYOUT_RESID[i]);
			CheckBox cb = (CheckBox) ll.findViewById(R.id.cb);

			if (cb.isChecked()) {
				// The id must be set before provider.sendEmail(this), because the provider reads
				// the target salon through getProfileId on this same object.
				mSendShopProfileId = shopProfile.getId();
				LookBookEvent.getContactVendorEvent(shopProfile,
						mShopProfileDistance.get(mSendShopProfileId), true)
						.track();
				provider.sendEmail(this);
			}
		}
	}

	/**
	 * Make sure there will be only one callback when send the email to
	 * multiple-shops success.
	 */
	private synchronized void showToast() {

		if (!isShow) {
			isShow = true;
			// The toast shows the other_salons_dialog_title string and is followed by closing the
			// dialog.
			LookBookApplication.getInstance().showToast(
					R.string.other_salons_dialog_title, Toast.LENGTH_LONG);
			dismissAllowingStateLoss();
		}
	}

	private void setEmailModel(SendEmailProvider.EmailModel model) {
		mEmailModel = model;
	}

	private void setShopProfile(ShopProfile shopProfile) {
		mCurrentShopProfile = shopProfile;
	}

	private void setShopProfileList(List<ShopProfile> list) {
		mShopProfiles = list;
	}

	private void showWhoopsDialog() {
		// The whoops dialog is added through the activity's fragment manager, not this fragment's
		// child manager. It is committed allowing state loss, like the other dismissals here.
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(new WhoopsDialog(), WhoopsDialog.TAG)
				.commitAllowingStateLoss();
	}

	private void changeCheckBoxState(View v) {

		// Flips the checkbox in the clicked row. The row views passed in from onClick each hold a
		// box with id cb.
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
		if (cb.isChecked()) {
			cb.setChecked(false);
		} else {
			cb.setChecked(true);
		}

	}

	/**
	 * Required by the listener interface. The salon list comes from newInstance, so loaded
	 * profiles are ignored.
	 */
	@Override
	public void onShopProfileLoadDone(List<ShopProfile> shopProfiles) {
		// Do nothing

	}

}
