/*
 * Shows and edits the signed-in user's account screen: email, wedding date and wedding location,
 * with links to change password, terms of use and privacy policy, plus logout. The factory packs
 * profile fields into the arguments, and view creation fills the labels from the application-wide
 * profile. The date picker and location callbacks write into mUserProfile, then call
 * checkFieldChange before updating a label, which sets mIsChange and restyles the save button.
 * Save sends the update through UserProfileProvider, passing this fragment, whose
 * UserProfileUpdateModel getters read the labels and mUserProfile. onStart reloads member info
 * only when no edits are pending, and the HTTP task callbacks share one progress dialog.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.model.Location;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.provider.XOGeoLocationProvider;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.ProgressBarDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is the listener for profile results, location lookups, the set-location dialog and
 * HTTP task progress, and is also the model the update request reads its field values from.
 */
public class MyAccountFragment extends AbstractTabHostAppFragment implements UserProfileProvider.OnUserProfileListener,
		UserProfileProvider.UserProfileUpdateModel, XOGeoLocationProvider.LocationChangeListener,
		SetWeddingLocationFragment.SetWeddingLocationListener, AbstractHttpRequestTask.OnHttpRequestTaskListener {

	/**
	 * The profile being edited, taken from LookBookApplication.getUserProfile() at view creation
	 * only when arguments exist and that profile is valid; date and location picks are written
	 * straight into it before any save, and logout sets it to null.
	 */
	private UserProfile mUserProfile;
	public static final String TAG = "myAccountFragment";
	/**
	 * Formats dates as month/day/year with a US locale, so 20 June 2015 shows as 06/20/2015; the
	 * same text is later returned by getWeddingDate for the update request.
	 */
	private static final DateFormat WEDDING_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

	/**
	 * Argument keys filled by getNewMyAccountFragment; of these, onTabHostAppCreateView reads the
	 * email key back.
	 */
	private static final String BUNDLE_KEY_USER_PROFILE_ID = "my_account_profile_id";
	private static final String BUNDLE_KEY_USER_SESSIONS_TOKEN = "my_account_sessions_token";
	private static final String BUNDLE_KEY_USER_PROFILE_MEMBER_ID = "my_account_member_id";
	private static final String BUNDLE_KEY_USER_PROFILE_USERNAME = "my_account_username";
	private static final String BUNDLE_KEY_USER_PROFILE_FIRST_NAME = "my_account_first_name";
	private static final String BUNDLE_KEY_USER_PROFILE_LAST_NAME = "my_account_last_name";
	private static final String BUNDLE_KEY_USER_PROFILE_EMAIL = "email";
	private static final String BUNDLE_KEY_USER_PROFILE_WEDDING_DATE = "my_account_wedding_date";
	private static final String BUNDLE_KEY_USER_PROFILE_WEDDING_LOCATION = "my_account_wedding_location";
	private static final String BUNDLE_KEY_USER_PROFILE_WEDDING_BUDGET = "my_account_wedding_budget";
	private static final String BUNDLE_KEY_USER_PROFILE_NEW_FAVORITE_IDS = "my_account_new_favorite_ids";
	private static final String BUNDLE_KEY_USER_PROFILE_AUTH_TOKEN = "my_account_auth_token";
	private static final String BUNDLE_KEY_USER_PROFILE_WEDDING_GUESTS_COUNT = "my_account_wedding_guests_count";
	private static final String BUNDLE_KEY_USER_PROFILE_FAVORITE_OBJECT_IDS = "my_account_favorite_object_ids";
	private static final String BUNDLE_KEY_USER_PROFILE_FAVORITE_REFERENCE_IDS = "my_account_favorite_reference_ids";
	private static final String BUNDLE_KEY_USER_PROFILE_FAVORITE_LAST_ETAG = "my_account_favorite_last_etag";

	/**
	 * Argument key for where the screen was opened from: NAV_FROM_JOIN hides the left action-bar
	 * button, NAV_FROM_LOGIN can pop up the set-location dialog, and NAV_FROM_DEFAULT triggers
	 * neither.
	 */
	private static final String BUNDLE_KEY_NAV_FROM = "navigate_from";
	public static final int NAV_FROM_LOGIN = 1;
	public static final int NAV_FROM_JOIN = 2;
	public static final int NAV_FROM_DEFAULT = 3;

	/**
	 * Screen name sent to screen tracking each time the view is created.
	 */
	private static final String PROFILEUPDATE_VIEW_CONTROLLER = "Profile";
	private TextView mTvWeddingLocation;
	private TextView mTvWeddingDate;
	private Dialog mProgressDialog;
	private Date mSelectedWeddingDate;

	private Button mBtnSaveChange;

	/**
	 * True once an edit produces text different from what a label showed; save proceeds only while
	 * it is true, onStart skips reloading while it is true, and only a successful update clears
	 * it.
	 */
	private boolean mIsChange;

	private Typeface mRobotoLightTypeface;
	private Typeface mOsloLightTypeface;
	private Typeface mRobotoBoldTypeface;
	private TextView mTvEmail;

	/**
	 * Requires a non-null profile, since its getters are called directly. navFrom should be one of
	 * the NAV_FROM_* values, which later decide the left button and the location popup.
	 */
	public static MyAccountFragment getNewMyAccountFragment(UserProfile userProfile, int navFrom) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_USER_PROFILE_ID, userProfile.getId());
		bundle.putString(BUNDLE_KEY_USER_SESSIONS_TOKEN, userProfile.getSessionToken());
		bundle.putLong(BUNDLE_KEY_USER_PROFILE_MEMBER_ID, userProfile.getMemberId());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_USERNAME, userProfile.getUsername());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_EMAIL, userProfile.getEmail());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_FIRST_NAME, userProfile.getFirstName());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_LAST_NAME, userProfile.getLastName());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_WEDDING_DATE, userProfile.getWeddingDateAsString());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_WEDDING_LOCATION, userProfile.getWeddingLocation());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_AUTH_TOKEN, userProfile.getAuthToken());
		bundle.putString(BUNDLE_KEY_USER_PROFILE_FAVORITE_LAST_ETAG, userProfile.getFavoriteLastETag());
		bundle.putStringArrayList(BUNDLE_KEY_USER_PROFILE_FAVORITE_OBJECT_IDS, userProfile.getFavoriteObjectIds());
		bundle.putStringArrayList(BUNDLE_KEY_USER_PROFILE_FAVORITE_REFERENCE_IDS, userProfile.getFavoriteReferenceIds());
		bundle.putStringArrayList(BUNDLE_KEY_USER_PROFILE_NEW_FAVORITE_IDS, userProfile.getNewUserFavoriteIds());
		bundle.putInt(BUNDLE_KEY_NAV_FROM, navFrom);
		MyAccountFragment fragment = new MyAccountFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.id.rl_new_my_acount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LookBookEvent.sentScreenTracking(PROFILEUPDATE_VIEW_CONTROLLER);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Typefaces are fetched here, on attach, because view creation runs later and applies them
		// to every label.
		mRobotoLightTypeface = LookBookApplication.getInstance().getTypefaceRobotoLight();
		mOsloLightTypeface = LookBookApplication.getInstance().getTypefaceOsloLight();
		mRobotoBoldTypeface = LookBookApplication.getInstance().getTypefaceRobotoBold();
	}

	@Override
	protected View onTabHostAppCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_account, container, false);
		Bundle bundle = getArguments();
		// Profile-bound views are set up only with arguments and a valid global profile; the
		// static labels further down are styled in every case.
		if (bundle != null) {
			if (LookBookApplication.getUserProfile() != null && LookBookApplication.getUserProfile().isValid()) {
				mUserProfile = LookBookApplication.getUserProfile();
				mBtnSaveChange = (Button) view.findViewById(R.id.btn_save_change);
				mBtnSaveChange.setOnClickListener(onClickListener);
				mTvEmail = ((TextView) view.findViewById(R.id.edit_email));
				mTvEmail.setTypeface(mRobotoLightTypeface);
				// The email text comes from the arguments, while the date and location below come
				// from the global profile.
				mTvEmail.setText(bundle.getString(BUNDLE_KEY_USER_PROFILE_EMAIL));

				mTvWeddingDate = ((TextView) view.findViewById(R.id.tv_wedding_date));
				mTvWeddingDate.setTypeface(mRobotoLightTypeface);
				Date weddingDate = mUserProfile.getWeddingDate();
				// With no stored date the label is empty, so getWeddingDate then returns an empty
				// string.
				mTvWeddingDate.setText(weddingDate == null ? "" : WEDDING_DATE_FORMAT.format(weddingDate));
				mTvWeddingDate.setOnClickListener(onClickListener);

				mTvWeddingLocation = ((TextView) view.findViewById(R.id.tv_wedding_location));
				mTvWeddingLocation.setTypeface(mRobotoLightTypeface);
				mTvWeddingLocation.setOnClickListener(onClickListener);
				String weddingLoaction = mUserProfile.getWeddingLocation();
				// If getWeddingLocation returned "Austin, TX" the label reads "Wedding Location:
				// Austin, TX"; an empty location leaves the label blank, with no prefix.
				mTvWeddingLocation.setText(TextUtils.isEmpty(weddingLoaction) ? "" : String.format("Wedding Location: %s", weddingLoaction));
			}
		}

		TextView label_your_password = (TextView) view.findViewById(R.id.tv_edit_password);
		label_your_password.setTypeface(mRobotoLightTypeface);

		TextView change_password = (TextView) view.findViewById(R.id.tv_change_password);
		change_password.setTypeface(mOsloLightTypeface);
		change_password.setOnClickListener(this.onClickListener);

		TextView label_terms_of_use = (TextView) view.findViewById(R.id.label_terms_of_use);
		label_terms_of_use.setTypeface(mRobotoLightTypeface);
		label_terms_of_use.setOnClickListener(this.onClickListener);

		TextView label_privacy_policy = (TextView) view.findViewById(R.id.label_privacy_policy);
		label_privacy_policy.setTypeface(mRobotoLightTypeface);
		label_privacy_policy.setOnClickListener(this.onClickListener);

		TextView tv_more_knot_version_info = (TextView) view.findViewById(R.id.tv_more_knot_version_info);
		tv_more_knot_version_info.setTypeface(mRobotoLightTypeface);
		tv_more_knot_version_info.setText(LookBookApplication.getInstance().getVersionLabel());

		TextView tx_more_khot_info = (TextView) view.findViewById(R.id.tx_more_knot_info);
		tx_more_khot_info.setTypeface(mRobotoLightTypeface);

		TextView tx_more_khot_info1 = (TextView) view.findViewById(R.id.tx_more_knot_info1);
		tx_more_khot_info1.setTypeface(mRobotoBoldTypeface);

		TextView tx_more_khot_and = (TextView) view.findViewById(R.id.tv_and);
		tx_more_khot_and.setTypeface(mRobotoLightTypeface);

		TextView tx_more_khot_views = (TextView) view.findViewById(R.id.tv_view);
		tx_more_khot_views.setTypeface(mRobotoLightTypeface);
		setViewHeight(0);
		return view;
	}

	/**
	 * One listener serves every clickable view here and dispatches on the clicked view's id;
	 * unknown ids do nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_wedding_location:
				navigateToChangeLocationScreen();
				break;
			case R.id.tv_wedding_date:
				selectWeddingDate(view);
				break;
			case R.id.label_terms_of_use:
				navigateToTermsOfUseScreen();
				break;
			case R.id.label_privacy_policy:
				navigateToPrivacyPolicyScreen();
				break;
			case R.id.tv_change_password:
				// The change-password screen gets the profile being edited, which is null after
				// logout.
				navigateToChangePasswordScreen(mUserProfile);
				break;
			case R.id.btn_save_change:
				changeUserProfile();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The picker opens on the stored wedding date, or on today when there is none. On confirmation
	 * only year, month and day are overwritten, so the time of day stays that of the stored date
	 * or of the moment the picker opened. DatePicker months are zero-based like Calendar.MONTH, so
	 * monthOfYear is passed through unchanged.
	 */
	private void selectWeddingDate(final View labelWeddingDate) {
		final Calendar calendar = Calendar.getInstance();
		final UserProfile userProfile = this.mUserProfile;
		if (userProfile != null && userProfile.getWeddingDate() != null) {
			calendar.setTime(userProfile.getWeddingDate());
		}
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// A logout while the picker is open sets mUserProfile to null, and the pick is
				// then dropped.
				UserProfile mUserProfile1 = mUserProfile;
				if (mUserProfile1 != null) {
					// set the selected wedding date in view
					MyAccountFragment.this.mSelectedWeddingDate = calendar.getTime();
					mUserProfile1.setWeddingDate(MyAccountFragment.this.mSelectedWeddingDate);
					if (labelWeddingDate instanceof TextView) {
						String weddingData = WEDDING_DATE_FORMAT.format(mUserProfile1.getWeddingDate());
						// The comparison must run before the label is overwritten; done
						// afterwards, the label would already equal the new text and the edit
						// would never be detected. Re-picking 06/20/2015 over "06/20/2015" leaves
						// mIsChange unchanged.
						checkFieldChange(weddingData, mTvWeddingDate);
						((TextView) labelWeddingDate).setText(weddingData);
					}
				}
			}
		};
		DatePickerDialog datePickerdialog = new DatePickerDialog(getActivity(), listener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerdialog.show();
	}

	/**
	 * Runs only with pending edits and when checkAndShowOffNetWorkDialog returns false. A member
	 * id of 0 on the edited profile is filled from the application profile first, then the request
	 * goes out with this fragment as listener; results come back in onUserProfileDataReady.
	 */
	private void changeUserProfile() {
		if (mIsChange && !LookBookApplication.getInstance().checkAndShowOffNetWorkDialog(getActivity())) {
			hideKeyboard(getIBinder());
			UserProfile localUserProfile = LookBookApplication.getUserProfile();
			if (localUserProfile != null && mUserProfile.getMemberId() == 0) {
				mUserProfile.setMemberId(localUserProfile.getMemberId());
			}
			LookBookEvent.getProfileUpdatedEvent().track();
			UserProfileProvider provider = new UserProfileProvider(getActivity(), mUserProfile);
			provider.setOnUserProfileFetchListener(this);
			provider.updateAccount(this, mUserProfile, this, getMainActivity());
		}
	}

	/**
	 * Marks the form dirty when newValue differs from the field's current text by switching the
	 * save button to its active drawable; it never clears the flag, which only
	 * onUserProfileDataReady does.
	 */
	private void checkFieldChange(String newValue, TextView resultField) {
		if (!newValue.equals(resultField.getText())) {
			mBtnSaveChange.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
			mIsChange = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Skipping the reload while edits are pending keeps server data from overwriting unsaved
		// labels when the fragment restarts.
		if (!mIsChange) {
			loadMemberInfo();
		}
	}

	/**
	 * Refreshes member info from the server when a profile is held. The success callback acts only
	 * if a MainActivity is still available and the user has not logged out, then stores the
	 * fetched profile and redraws the labels.
	 */
	private void loadMemberInfo() {
		if (mUserProfile != null) {
			UserProfileProvider provider = new UserProfileProvider(getActivity(), mUserProfile);
			provider.setOnSynchronizeListener(new UserProfileProvider.OnSynchronizeListener() {
				@Override
				public void onSynchronizeSuccess(UserProfile userProfile) {
					if (getMainActivity() != null && mUserProfile != null) {
						MyAccountFragment.this.setUserProfile(userProfile);
						MyAccountFragment.this.updateData();
					}
				}
			});
			provider.updateMemberInfo(mUserProfile, this, getMainActivity());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reads from the application-wide profile, not the callback argument, so the labels show
	 * whatever setUserProfile left there.
	 */
	private void updateData() {
		if (LookBookApplication.getUserProfile() != null) {
			UserProfile userProfile = LookBookApplication.getUserProfile();
			mTvEmail.setText(userProfile.getEmail());
			Date weddingDate = userProfile.getWeddingDate();
			mTvWeddingDate.setText(weddingDate == null ? "" : WEDDING_DATE_FORMAT.format(weddingDate));
			String weddingLoaction = userProfile.getWeddingLocation();
			mTvWeddingLocation.setText(TextUtils.isEmpty(weddingLoaction) ? "" : String.format("Wedding Location: %s", weddingLoaction));
		}
	}

	@Override
	public String getTransactionTag() {
		return TAG;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.fragment_caption_my_account);
	}

	@Override
	protected ActionBarRightButtonType getActionBarRightButtonType() {
		return ActionBarRightButtonType.textButton;
	}

	@Override
	protected ActionBarLeftButtonType getActionBarLeftButtonType() {
		Bundle bundle = getArguments();
		// Coming from the join flow, there is no back button.
		if (bundle != null && bundle.getInt(BUNDLE_KEY_NAV_FROM) == NAV_FROM_JOIN) {
			return ActionBarLeftButtonType.NullButton;
		}
		return ActionBarLeftButtonType.BackButton;
	}

	@Override
	protected void setActionBarRightButtonText(TextView tvBtnRight) {
		tvBtnRight.setText(getResources().getString(R.string.tv_text_logout));
	}

	@Override
	protected void onActionBarLeftButtonClick(View v) {
		// The local and shared profiles are cleared before the logout request and the jump to the
		// login screen, so later callbacks see no user.
		mUserProfile = null;
		setUserProfile(null);
		logoutTask();
		navigateToLoginScreen(null);
	}

	@Override
	public boolean onBackPressed() {
		// Returns false after navigating to the previous tab.
		navigateToPreviousTabFromMyAccout();
		return false;
	}

	/*******************************************************************************
	 * Override method > OnUserProfileListener & UserProfileUpdateModel
	 *******************************************************************************/

	@Override
	public void onRequestFailure(String failResult) {
	}

	@Override
	public void onUserProfileDataReady(UserProfile newUserProfile) {
		// A successful save resets the button to its inactive drawable and clears mIsChange, then
		// redraws the date from the server's answer, stores the new profile and confirms with a
		// dialog.
		mBtnSaveChange.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape_pressed));
		mIsChange = false;
		Date weddingDate = newUserProfile.getWeddingDate();
		mTvWeddingDate.setText(weddingDate == null ? "" : WEDDING_DATE_FORMAT.format(weddingDate));
		setUserProfile(newUserProfile);
		showSuccessDialog();
	}

	private void showSuccessDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setCancelable(true)
				.setTitle(getString(R.string.dialog_caption_saved))
				.setMessage(getString(R.string.dialog_message_your_changes_have_been_saved))
				.setPositiveButton(getString(R.string.dialog_button_caption_okay), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		LookBookApplication.getInstance().showAlertDialog(dialog);
	}

	@Override
	public void onResetPasswordSuccess() {
		showOkayDialog(R.string.dialog_title_reset_password_success, R.string.dialog_message_reset_password_success);
	}

	@Override
	public void onResetPasswordFailure(String errorMessage) {
		showOkayDialog(R.string.dialog_title_reset_password_failure, errorMessage);
	}

	/**
	 * Resolves the message resource, then defers to the String overload.
	 */
	protected void showOkayDialog(int titleResId, int msgResid) {
		showOkayDialog(titleResId, getString(msgResid));
	}

	protected void showOkayDialog(int titleResId, String errorMessage) {
		showAlertDialog(getString(titleResId), errorMessage, R.string.dialog_button_caption_okay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds a single-button dialog and hands it to the application to display rather than showing
	 * it directly.
	 */
	private void showAlertDialog(String title, String msg, int resId, final DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(resId, onClickListener);
		AlertDialog dialog = builder.create();
		LookBookApplication.getInstance().showAlertDialog(dialog);
	}

	/*******************************************************************************
	 * Override method > UserProfileUpdateModel
	 *******************************************************************************/

	private String getEmail() {
		// Reads the displayed email text.
		return mTvEmail.getText().toString();
	}

	@Override
	public String getFirstName() {
		return mUserProfile == null ? null : mUserProfile.getFirstName();
	}

	@Override
	public String getLastName() {
		return mUserProfile == null ? null : mUserProfile.getLastName();
	}

	@Override
	public String getWeddingCity() {
		// City, state and market code come from the profile, which onLocationChange updates when a
		// new location is chosen.
		return mUserProfile.getWeddingCity();
	}

	@Override
	public String getWeddingState() {
		return mUserProfile.getWeddingState();
	}

	@Override
	public String getWeddingMarketCode() {
		return mUserProfile.getWeddingMarketCode();
	}

	@Override
	public String getWeddingDate() {
		// Returns the label text in MM/dd/yyyy form, or an empty string when no date is set,
		// rather than a Date.
		return mTvWeddingDate.getText().toString();
	}

	/********************************************************************************
	 * Override Method
	 *********************************************************************************/
	@Override
	protected int getAnimationStyle() {
		return NO_ANIMATION;
	}

	@Override
	public void refreshData(Object... objects) {
		// Uses a Location passed as the first argument only when it carries coordinates; the
		// instanceof test also rules out null. Otherwise it starts a geolocation lookup that
		// reports back through onLocationChange or onLocationFailed.
		if (objects != null && objects.length > 0 && objects[0] != null && objects[0] instanceof Location
				&& ((Location) objects[0]).getLatLng() != null) {
			Location location = (Location) objects[0];
			onLocationChange(location);
		} else {
			XOGeoLocationProvider locationProvider = new XOGeoLocationProvider(getActivity());
			locationProvider.setLocationChangeListener(this);
			locationProvider.getGeoLocation();
		}
	}

	@Override
	public void onLocationChange(Location location) {
		// Writes city and state into the profile first, then compares the prefixed location text
		// with the label before overwriting it, so the save button turns active only when the
		// shown location changes. For city "Austin" and state "TX" the label becomes "Wedding
		// Location: Austin, TX".
		mUserProfile.setWeddingLocation(location.getCity(), location.getStateCode());
		checkFieldChange(String.format("Wedding Location: %s", mUserProfile.getWeddingLocation()), mTvWeddingLocation);
		mTvWeddingLocation.setText(String.format("Wedding Location: %s, %s", location.getCity(), location.getStateCode()));
	}

	@Override
	public void onLocationFailed() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast requires the host activity to be MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();
		showSetWeddingLocation(mainActivity);
	}

	/**
	 * Pops up the set-location dialog only when the application profile has an empty wedding
	 * location and the screen was opened from login. commitAllowingStateLoss lets the transaction
	 * go through even after state was saved. The listener is set after commit because the
	 * transaction runs later on the main thread, before the dialog can call back. The stored popup
	 * counter is reset to 0.
	 */
	private void showSetWeddingLocation(MainActivity mainActivity) {
		boolean isPopUpFrist = LookBookApplication.getUserProfile() != null && android.text.TextUtils
				.isEmpty(LookBookApplication.getUserProfile().getWeddingLocation());
		if (isPopUpFrist) {
			Bundle arguments = getArguments();
			if (arguments != null && arguments.getInt(BUNDLE_KEY_NAV_FROM) == NAV_FROM_LOGIN) {
				SetWeddingLocationFragment welocFragment = new SetWeddingLocationFragment();
				FragmentTransaction mFragmengTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
				mFragmengTransaction.addToBackStack("set_wedding_location_dialog");
				mFragmengTransaction.add(welocFragment, "set_wedding_location_dialog");
				mFragmengTransaction.commitAllowingStateLoss();
				welocFragment.setSetWeddingLocationListener(MyAccountFragment.this);
				SharedPreferences preferences = LookBookApplication.getInstance().getSharedPreferences();
				preferences.edit().putInt("showed_wedding_location_count", 0).commit();
			}
		}
	}

	@Override
	public void save(String location) {
		// Only the label changes here; neither the profile nor mIsChange is touched.
		mTvWeddingLocation.setText(String.format("Wedding Location: %s", location));
	}

	@Override
	public void onPreExecute(AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
		// Only one progress dialog exists at a time; overlapping requests reuse the one already
		// showing.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressBarDialog.show(context, true, false);
		}
	}

	@Override
	public void onPostExecute() {
		dismissProgressDialog();
	}

	private void dismissProgressDialog() {
		// Clearing the reference lets the next request's onPreExecute create a fresh dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
