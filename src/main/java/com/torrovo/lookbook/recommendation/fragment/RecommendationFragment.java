/*
 * Runs a tab screen that shows exactly one of four frames: a locked message, a "favorite more"
 * message, the swipeable recommendation view, or an out-of-recommendations message. When a user
 * profile exists, creating the view loads the wedding-dress favorites count through one of two
 * providers, chosen by an application flag. onLoadDone then asks TipsMessageController which view
 * type to show. Each message frame stores its type in the static sMessageTypeFlag and sends an
 * impression event. A back press, the browse button or a tab switch then sends one interaction
 * event and resets the flag to -1. The recommendation view gives its widgets to a new
 * RecommendationAdapter, which also receives this fragment as two of its listeners.
 */
package com.torrovo.lookbook.recommendation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovo.lbapp.net.HttpRequestTaskResult;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.ProductAnimationFragment;
import com.torrovo.lookbook.fragment.tab.AbstractTabHostAppFragment;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.net.AbstractHttpRequestTask;
import com.torrovo.lookbook.provider.UserFavoriteProvider;
import com.torrovo.lookbook.provider.UserProfileProvider;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationPageChangeListener;
import com.torrovo.lookbook.recommendation.widget.FaceImageView;
import com.torrovo.lookbook.recommendation.widget.RecommendationAdapter;
import com.torrovo.lookbook.recommendation.widget.RecommendationView;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

public class RecommendationFragment extends AbstractTabHostAppFragment
		implements OnRecommendationPageChangeListener,
		AbstractHttpRequestTask.OnHttpRequestTaskListener,UserFavoriteProvider.LoadWeddingDressFavoritesCountListener {
	private static final String RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_BACK_DIMISS = "tapped back";
	private static final String RECOMMENDATION_MESSAGE_INTERACTION_SWITCHED_TABS_TO_DISMISS = "switched tabs to dismiss";
	private static final String RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_TO_BROWSE_DRESSES = "tapped to browse dresses";
	private static final String DISCOVER_VIEW_CONTROLLER = "Recommendations";
	private static final int WEDDING_DRESS_FAVORITES_LIMIT = 5;
	public static final String TRANSACTIONTAG = "recommendation";

	// display view types returned by TipsMessageController
	public static final int LOGIN_NO_ACTIVATE_VIEW_TYPE = 2;
	public static final int UNLOCK_VIEW_TYPE = 1;
	public static final int UNLOCKED_LESS_FAVORITE_VIEW_TYPE = 0;

	// message view type
	private static final int UNLOCKED_LESS_FAVORITE_MESSAGE_TYPE = 0;
	private static final int LOCK_MESSAGE_TYPE = 1;
	private static final int RECOMMENDATION_OUT_OF_MESSAGE_TYPE = 2;

	/**
	 * Reference size used only for the width-to-height ratio in measureHeight.
	 */
	private static final int PRODUCT_VIEW_WIDTH = 520;
	private static final int PRODUCT_VIEW_HEIGHT = 746;

	/**
	 * mProduct is static and outlives any single instance. displayUnlockView binds the views below
	 * each time it runs.
	 */
	private static Product mProduct;

	private FaceImageView mFaceImageView;
	private TextView mDesignerNamePre;
	private TextView mDesignerNameNext;
	private TextView mPricePre;
	private TextView mPriceNext;
	private ImageView mBtFavorite;
	private ImageView mBtRemove;
	private ImageView mBtFavoriteHide;
	private ImageView mBtRemoveHide;
	private ImageView mBtFavoriteShow;
	private ImageView mBtRemoveShow;
	private TextView mTitleView;
	private ImageView mNextView;
	private TextView mSkipText;
	private RecommendationView mFaceView;

	private View mFavoriteMore;
	private View mDepleteRecommendation;
	private View mLockView;
	private View mDisplayRecommendation;

	/**
	 * Reassigned on every getRecommendationFragmentInstance call. onDetach clears it only while it
	 * still points at the detaching instance, so a newer instance is left in place.
	 */
	private static RecommendationFragment mRecommendationFragment;
	private MainActivity mActivity;

	private RecommendationAdapter mRecommendationAdapter;
	private UserProfile mUserProfile;
	private TipsMessageController mTipsMessageController;

	private ProgressBar mProgressBar;
	private View mRootView;
	/**
	 * Becomes true the first time onLoadDone runs, and loadFavoritesCount then skips further
	 * requests. isLoadDone() does not read this field.
	 */
	private boolean mIsLoadDone;

	/*
	 * message type currently shown, -1 if no message is shown.
	 */
	private static int sMessageTypeFlag = -1;

	/*
	 * set when the browse dresses button was pressed.
	 */
	public static boolean sIsPressBroseDresses = false;

	/**
	 * Every call builds a new fragment and overwrites the static reference.
	 */
	public static RecommendationFragment getRecommendationFragmentInstance() {
		mRecommendationFragment = new RecommendationFragment();
		return mRecommendationFragment;
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.fragment_caption_Recommendation);
	}

	@Override
	public String getTransactionTag() {
		return TRANSACTIONTAG;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.id.ll_recomendation;
	}

	@Override
	protected int getContentResourceId() {
		return R.layout.content_product;
	}

	@Override
	protected ActionBarRightButtonType getActionBarRightButtonType() {
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
		LookBookEvent.sentScreenTracking(DISCOVER_VIEW_CONTROLLER);
		mUserProfile = LookBookApplication.getUserProfile();
		mTipsMessageController = TipsMessageController.getInstance(activity,
				getActivity().getSupportFragmentManager());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mRecommendationFragment == this) {
			mRecommendationFragment = null;
		}
	}

	@Override
	protected View onTabHostAppCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_recommendation, container, false);
		mProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.pb_recommendation);

		mDisplayRecommendation = mRootView
				.findViewById(R.id.frame_display);
		mLockView = mRootView.findViewById(R.id.frame_lock);
		mFavoriteMore = mRootView.findViewById(R.id.frame_tips_favorite_more);
		mDepleteRecommendation = mRootView
				.findViewById(R.id.frame_tips_deplete_recommendation);


		// mUserProfile is read once in onAttach. Without a profile, the lock message appears at
		// once and no load is started.
		if (mUserProfile != null) {
			loadFavoritesCount();
		} else {
			displayLoginNoActivateView();
		}

		setViewHeight(0);

		return mRootView;
	}

	private void displayLoginNoActivateView() {
		// setBrowseButton looks up bt_recommendation_refer_to_dress inside the frame it is given,
		// so every message frame's layout must contain that button.
		setBrowseButton(mLockView, LOCK_MESSAGE_TYPE);

		disableAllFrame();
		mLockView.setVisibility(View.VISIBLE);

		// Recording the type lets a later back press, browse tap or tab switch report an
		// interaction for this message.
		sMessageTypeFlag = LOCK_MESSAGE_TYPE;
		setViewHeight(0);

		LookBookEvent.getRecommendationMessageImpressionEvent(
				getLookBookEventMessage(LOCK_MESSAGE_TYPE),
				LookBookApplication.getInstance()
						.getRecommendationMessageCount()).track();
	}

	private void displayUnlockedLessFavoriteView() {
		setBrowseButton(mFavoriteMore, UNLOCKED_LESS_FAVORITE_MESSAGE_TYPE);

		disableAllFrame();
		mFavoriteMore.setVisibility(View.VISIBLE);

		sMessageTypeFlag = UNLOCKED_LESS_FAVORITE_MESSAGE_TYPE;
		setViewHeight(0);

		LookBookEvent.getRecommendationMessageImpressionEvent(
				getLookBookEventMessage(UNLOCKED_LESS_FAVORITE_MESSAGE_TYPE),
				LookBookApplication.getInstance()
						.getRecommendationMessageCount()).track();
	}

	private void displayUnlockView() {
		// Every call looks up the views again and replaces mRecommendationAdapter with a new
		// adapter bound to them. Unlike the message views, it neither records a message type nor
		// sends an impression.
		mTipsMessageController.onHasAccessToRecommendationChange();

		mDesignerNamePre = (TextView) mDisplayRecommendation
				.findViewById(R.id.tv_designer_name_1);
		mDesignerNameNext = (TextView) mDisplayRecommendation
				.findViewById(R.id.tv_designer_name_2);
		mPricePre = (TextView) mDisplayRecommendation
				.findViewById(R.id.tv_price_1);
		mPriceNext = (TextView) mDisplayRecommendation
				.findViewById(R.id.tv_price_2);
		mFaceView = (RecommendationView)mDisplayRecommendation
				.findViewById(R.id.frame_recommendation_swipe);
		mFaceImageView = (FaceImageView) mFaceView
				.findViewById(R.id.img_recommendation_pre);
		// Both image heights come from measureHeight, which keeps the 520:746 product ratio at the
		// configured width.
		mFaceImageView.getLayoutParams().height = measureHeight();
		mFaceImageView.setSwipeListener(mFaceView);
		mFaceImageView.setLoadWeddingDressFavoritesCountListener(this);
		mNextView = (ImageView) mDisplayRecommendation
				.findViewById(R.id.img_recommendation_next);
		mNextView.getLayoutParams().height = measureHeight();

		mBtFavorite = (ImageView) mDisplayRecommendation
				.findViewById(R.id.bt_favorite);
		mBtRemove = (ImageView) mDisplayRecommendation
				.findViewById(R.id.bt_remove);
		mBtFavoriteHide = (ImageView) mDisplayRecommendation
				.findViewById(R.id.bt_favorite_hide);

		// The hidden-variant buttons carry the click handlers. They read mRecommendationAdapter at
		// click time, so they use the adapter created further down.
		mBtFavoriteHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRecommendationAdapter.pressFavoriteBtn();
			}
		});
		mBtRemoveHide = (ImageView) mDisplayRecommendation
				.findViewById(R.id.bt_remove_hide);
		mBtRemoveHide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mRecommendationAdapter.pressRemoveBtn();
			}
		});
		mBtFavoriteShow = (ImageView) mDisplayRecommendation
				.findViewById(R.id.bt_favorite_show);
		mBtRemoveShow = (ImageView) mDisplayRecommendation
				.findViewById(R.id.bt_remove_show);
		mSkipText = (TextView) mDisplayRecommendation
				.findViewById(R.id.tv_skip);
		mSkipText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mRecommendationAdapter.pressSkipBtn();
			}
		});

		mRecommendationAdapter = new RecommendationAdapter(mActivity, this,this,
				mFaceImageView, mDesignerNamePre, mDesignerNameNext, mPricePre,
				mPriceNext, mNextView);

		disableAllFrame();

		// The swipe counter restarts each time the recommendation view is shown.
		LookBookApplication.getInstance().resetRecommendationSwipeCount();

		mDisplayRecommendation.setVisibility(View.VISIBLE);
		setViewHeight(0);

	}

	private void loadFavoritesCount() {
		// After one completed load, recreating the view sends no new request.
		if (!mIsLoadDone) {
			// The old API path registers this fragment both as the count listener and as the task
			// listener, so onPreExecute can show the progress bar. The new path ignores
			// onPreExecute and calls onLoadDone with the application's current profile rather than
			// mUserProfile.
			if (!LookBookApplication.getInstance().isNewFavoriteAPI()) {
				UserFavoriteProvider provider = new UserFavoriteProvider(
						getActivity(), mUserProfile);
				provider.setLoadWeddingDressFavoritesCountListener(this);

				// Passes the limit of 5 favorites to the provider.
				provider.getWeddingDressFavoritesCount(
						WEDDING_DRESS_FAVORITES_LIMIT, mUserProfile, this);
			} else {
				UserProfileProvider provider = new UserProfileProvider(
						getActivity(), LookBookApplication.getUserProfile());
				provider.getWeddingDressFavoritesCount(new AbstractHttpRequestTask.OnHttpRequestTaskListener() {
					
					@Override
					public void onPreExecute(
							AsyncTask<Void, Void, HttpRequestTaskResult> task,
							Context context) {
						
					}
					
					@Override
					public void onPostExecute() {
						onLoadDone(LookBookApplication.getUserProfile());
					}
				});
			}
		}
	};

	private void setBrowseButton(View view, final int eventType) {
		TextView tvButton = (TextView) view
				.findViewById(R.id.bt_recommendation_refer_to_dress);

		// A tap sets the browse flag and switches to the default tab, then reports the interaction
		// for the given message type and clears sMessageTypeFlag.
		tvButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWeddingDressPage();
				performTabToBrowseEventTrack(eventType);
			}
		});
	}

	/**
	 * The null checks let this run before onTabHostAppCreateView has looked up the frames.
	 */
	private void disableAllFrame() {
		if (mDisplayRecommendation != null) {
			mDisplayRecommendation.setVisibility(View.GONE);
		}

		if (mLockView != null) {
			mLockView.setVisibility(View.GONE);
		}
		if (mFavoriteMore != null) {
			mFavoriteMore.setVisibility(View.GONE);
		}

		if (mDepleteRecommendation != null) {
			mDepleteRecommendation.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the product held in the static mProduct, which setNextProduct fills in. Does nothing
	 * when there is no user profile.
	 */
	public void openProductDetailPage() {
		if (mUserProfile != null) {
			navigateToProductAnimationScreen(mProduct,
					ProductAnimationFragment.BUNDLE_KEY_SHOW_INFO_VIEW_ON_RECOMMENDATION,
					0, false, null, mRecommendationAdapter);
		}
	}

	public void depleteRecommendation() {
		// Hiding the progress bar here also makes isLoadDone() return true.
		showProgressBar(false);
		setBrowseButton(mDepleteRecommendation,
				RECOMMENDATION_OUT_OF_MESSAGE_TYPE);

		disableAllFrame();
		mDepleteRecommendation.setVisibility(View.VISIBLE);
		sMessageTypeFlag = RECOMMENDATION_OUT_OF_MESSAGE_TYPE;
		setViewHeight(0);

		LookBookEvent.getRecommendationMessageImpressionEvent(
				getLookBookEventMessage(RECOMMENDATION_OUT_OF_MESSAGE_TYPE),
				LookBookApplication.getInstance()
						.getRecommendationMessageCount()).track();
	}

	private void openWeddingDressPage() {
		// The flag is set before navigateToDefaultTab runs, so isPressBroseDresses() already
		// returns true during the tab change.
		setIsPressBroseDresses(true);

		getMainActivity().navigateToDefaultTab();
	}

	public static boolean isPressBroseDresses() {
		return sIsPressBroseDresses;
	}

	public static void setIsPressBroseDresses(boolean isPressBroseDresses) {
		sIsPressBroseDresses = isPressBroseDresses;
	}

	private int measureHeight() {
		int width = getResources().getDimensionPixelSize(R.dimen.img_recommendation_width);
		// The multiplication is done in int and only the division is done in long. Example: width
		// 300 gives 300 * 746 = 223800, and 223800 / 520 truncates to 430.
		return (int) (width * PRODUCT_VIEW_HEIGHT/(long) PRODUCT_VIEW_WIDTH);
	}

	/**
	 * Each show/hide pair switches three views together: the icon and its "show" variant against
	 * the clickable "hide" variant. These methods need displayUnlockView to have bound the views
	 * first.
	 */
	public void showRemoveIcon() {
		mBtRemove.setVisibility(View.VISIBLE);
		mBtRemoveShow.setVisibility(View.VISIBLE);
		mBtRemoveHide.setVisibility(View.GONE);
	}

	public void hideRemoveIcon() {
		mBtRemove.setVisibility(View.GONE);
		mBtRemoveShow.setVisibility(View.GONE);
		mBtRemoveHide.setVisibility(View.VISIBLE);
	}

	public void showFavoriteIcon() {
		mBtFavorite.setVisibility(View.VISIBLE);
		mBtFavoriteShow.setVisibility(View.VISIBLE);
		mBtFavoriteHide.setVisibility(View.GONE);

	}

	public void hideFavoriteIcon() {
		mBtFavorite.setVisibility(View.GONE);
		mBtFavoriteShow.setVisibility(View.GONE);
		mBtFavoriteHide.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onBackPressed() {
		// Whatever is on screen, back marks a tab change and goes to the default tab. A recorded
		// message additionally gets one "tapped back" interaction event, and the flag is cleared.
		getMainActivity().setIsChangeTab(true);
		navigeteToDefaultTab();
		if (sMessageTypeFlag != -1) {
			LookBookEvent.getRecommendationMessageInteractionEvent(
					getLookBookEventMessage(sMessageTypeFlag),
					RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_BACK_DIMISS,
					LookBookApplication.getInstance()
							.getRecommendationMessageInteractionCount())
					.track();

			sMessageTypeFlag = -1;
		}

		return false;
	}

	@Override
	public void onPreExecute(
			AsyncTask<Void, Void, HttpRequestTaskResult> task, Context context) {
		// The progress bar is shown only when the network is available. Only the old API load path
		// reaches this callback.
		if (LookBookApplication.isNetworkAvailable(getMainActivity())) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPostExecute() {
		
	}

	@Override
	public void onLoadDone(UserProfile userProfile) {
		mIsLoadDone = true;
		// Hiding the bar is what makes isLoadDone() return true.
		mProgressBar.setVisibility(View.GONE);
		int type = mTipsMessageController.getDisplayViewType(userProfile);
		switch (type) {
		// Maps the controller's view type to a frame. Any other value leaves every frame as it is.
		case UNLOCKED_LESS_FAVORITE_VIEW_TYPE:
			displayUnlockedLessFavoriteView();
			break;
		case UNLOCK_VIEW_TYPE:
			displayUnlockView();
			break;
		case LOGIN_NO_ACTIVATE_VIEW_TYPE:
			displayLoginNoActivateView();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onLoadFailed() {
		// The progress bar is hidden only when checkAndShowOffNetWorkDialog returns false;
		// otherwise it stays visible.
		if (!LookBookApplication.getInstance().checkAndShowOffNetWorkDialog(getMainActivity())) {
			mProgressBar.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void setNextProduct(Product product) {
		// Stored in a static field, so openProductDetailPage uses the product most recently set by
		// any instance.
		mProduct = product;
	}

	@Override
	public void showProgressBar(boolean isShowProgressBar) {
		if (isShowProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void performTabToBrowseEventTrack(int eventType) {
		LookBookEvent.getRecommendationMessageInteractionEvent(
				getLookBookEventMessage(eventType),
				RECOMMENDATION_MESSAGE_INTERACTION_TAPPED_TO_BROWSE_DRESSES,
				LookBookApplication.getInstance()
						.getRecommendationMessageInteractionCount()).track();

		sMessageTypeFlag = -1;
	}

	/**
	 * Being static, this can be called on a tab switch without an instance. It reports only when a
	 * message type is recorded, so repeated calls send at most one event.
	 */
	public static void sendSwitchTapDismissMessageEventTrack() {
		if (sMessageTypeFlag != -1) {
			LookBookEvent
					.getRecommendationMessageInteractionEvent(
							getLookBookEventMessage(sMessageTypeFlag),
							RECOMMENDATION_MESSAGE_INTERACTION_SWITCHED_TABS_TO_DISMISS,
							LookBookApplication.getInstance()
									.getRecommendationMessageInteractionCount())
					.track();

			sMessageTypeFlag = -1;
		}
	}

	/**
	 * Builds the event text by joining string resources with single spaces, for example "tips_01
	 * tips_02" for the less-favorite message. An unknown type returns null.
	 */
	private static String getLookBookEventMessage(int type) {
		Resources resources = LookBookApplication.getInstance().getResources();
		String message = null;
		switch (type) {
		case UNLOCKED_LESS_FAVORITE_MESSAGE_TYPE:
			message = String.format("%s %s",
					resources.getString(R.string.recommendation_less_tips_01),
					resources.getString(R.string.recommendation_less_tips_02));
			break;
		case LOCK_MESSAGE_TYPE:
			message = String
					.format("%s %s %s %s",
							resources
									.getString(R.string.recommendation_cover_get_recommendations),
							resources
									.getString(R.string.recommendation_cover_favorite_tips_line1),
							resources
									.getString(R.string.recommendation_cover_favorite_tips_line2),
							resources
									.getString(R.string.recommendation_cover_favorite_tips_line3));
			break;
		case RECOMMENDATION_OUT_OF_MESSAGE_TYPE:
			message = String.format("%s %s %s %s",
					resources.getString(R.string.recommendation_outof_tips_01),
					resources.getString(R.string.recommendation_outof_tips_02),
					resources.getString(R.string.recommendation_outof_tips_03),
					resources.getString(R.string.recommendation_outof_tips_04));
			break;
		default:
			break;
		}
		return message;
	}

	@Override
	public boolean isLoadDone() {
		// Completion is judged from the bar's visibility alone, so this is true whenever the bar
		// is gone, including after showProgressBar(false) or onLoadFailed hiding it.
		return (mProgressBar.getVisibility() == View.GONE);
	}
}
