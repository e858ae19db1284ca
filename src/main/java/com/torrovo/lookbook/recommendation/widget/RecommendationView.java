/*
 * Draws a card that is tilted and shifted according to swipe state, and turns swipe and button
 * events into favorite or remove animations. requestLayoutForImage sets the tilt while dragging.
 * pressRelease then slides the card off, rolls it back, or first shows a one-time tips dialog.
 * Button presses tilt the card step by step through moveProductView and then slide it off with
 * removeImage. Each animation runs on a java.util.Timer thread and posts redraws to the UI thread.
 * mIsRemoveImage is shared by all paths and backs isFinished, and the tips-shown flags persist in
 * SharedPreferences.
 */
package com.torrovo.lookbook.recommendation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.recommendation.listener.SwipeListener;

import java.util.Timer;
import java.util.TimerTask;

public class RecommendationView extends RelativeLayout implements SwipeListener {

	/**
	 * Tilt at which the button-driven tilt animation stops and the slide-off begins.
	 */
	public static final int ANIMATION_DEGREES = 15;
	/**
	 * Release threshold: a tilt of 13 commits to the right, while exactly 12 rolls back, because
	 * the comparisons are strict.
	 */
	public static final int TRANSLATE_DEGREES = 12;
	/**
	 * Timer period in milliseconds between animation ticks.
	 */
	private static final int TRANSLATE_TIME = 10;

	private float mDegrees;
	private int mXTranslate;
	private int mYTranslate;
	/**
	 * True while an animation or dialog flow is in progress; isFinished reports its negation.
	 */
	private boolean mIsRemoveImage = true;

	private FaceImageView mFaceImageView;
	private TipsDialog mTipsDialog;

	private final String HAS_SHOW_FAVORITES_DIALOG = "hasShowFavoriteTips";
	private final String HAS_SHOW_REMOVE_DIALOG = "hasShowRemoveTips";

	private boolean mHasShowFavoriteTips;
	private boolean mHasShowRemoveTips;

	/**
	 * removeImage runs 25 ticks of 25 px each, moving the card 625 px in about 250 ms.
	 */
	private final int REMOVE_LAYOUT_REQUEST_COUNT = 25;
	private final int REMOVE_LAYOUT_REQUEST_DISTANCE = 25;

	private SharedPreferences.Editor mTipsDialogEditor;

	/**
	 * The translation is applied before the rotation, so the pivot moves with the card as it
	 * slides.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Rotate around the bottom center so the card tilts like a swipe
		canvas.translate(mXTranslate, mYTranslate);
		canvas.rotate(mDegrees, getWidth() / 2, getHeight());
		super.onDraw(canvas);
	}

	public RecommendationView(Context context) {
		super(context);
		// Every constructor calls init so that onDraw runs and the saved tip flags are loaded.
		init();
	}

	public RecommendationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecommendationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only invalidates, so the view redraws through onDraw without a layout pass.
	 */
	private void requestLayouts() {
		this.invalidate();
	}

	@Override
	public void requestLayoutForImage(int degrees, FaceImageView faceImageView) {
		mDegrees = degrees;
		mXTranslate = 0;
		mYTranslate = 0;
		mFaceImageView = faceImageView;
		mFaceImageView.degreeChanged(degrees);
		requestLayouts();
	}

	@Override
	public void pressButtonToFavorite() {
		// On the first press a dialog appears instead, and its confirm button runs
		// moveViewToRight.
		if (!mHasShowFavoriteTips) {
			showTipsForTheFirst(new FavroiteFromButtonOnClickListener(true), true);
		} else {
			moveViewToRight(true);
		}
	}

	@Override
	public void pressButtonToRemove() {
		if (!mHasShowRemoveTips) {
			showTipsForTheFirst(new RemoveFromButtonOnClickListener(true), false);
		} else {
			moveViewToLeft(true);
		}
	}

	private void moveViewToLeft(boolean isTap) {
		mFaceImageView.postRemove(isTap);
		moveProductView(false, isTap);
	}

	private void moveViewToRight(boolean isTap) {
		mFaceImageView.postFavorite(isTap);
		moveProductView(true, isTap);
	}

	/**
	 * Steps the tilt from ±1 by one degree per tick, drawing 1 through 14. The runnable that sees
	 * 15 cancels the timer and starts removeImage. Runnables still queued see values above 15 and
	 * do nothing, so the slide starts only once. The card is left at ±14, which sets the slide
	 * direction.
	 */
	private void moveProductView(final boolean isToFavorite, boolean isTap) {
		mFaceImageView.enableTouchSwipeView(false);
		mIsRemoveImage = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			int incremental = 0;
			int degrees;

			{
				incremental = isToFavorite ? 1 : -1;
				degrees = incremental;
			}

			@Override
			public void run() {
				post(new Runnable() {

					@Override
					public void run() {
						if (Math.abs(degrees) == ANIMATION_DEGREES) {
							timer.cancel();
							removeImage();
						} else if (Math.abs(degrees) < ANIMATION_DEGREES) {
							requestLayoutForImage(degrees, mFaceImageView);
						}
						degrees += incremental;
					}
				});
			}

		}, 0, TRANSLATE_TIME);
	}

	@Override
	public void resetImage() {
		mXTranslate = 0;
		mYTranslate = 0;
		mDegrees = 0;
	}

	/**
	 * Each tick moves the card 25 px toward its tilt; a tilt of zero or less moves it left. At
	 * tick 20 the icon is reset. At tick 25 the finish work is posted and the timer is cancelled,
	 * and that last tick still posts a redraw.
	 */
	private void removeImage() {
		mFaceImageView.enableTouchSwipeView(false);

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			int layoutCount = 0;

			@Override
			public void run() {

				// Slide the card off screen in the direction it is tilted
				if (mDegrees > 0) {
					mXTranslate += REMOVE_LAYOUT_REQUEST_DISTANCE;
				} else {
					mXTranslate -= REMOVE_LAYOUT_REQUEST_DISTANCE;
				}

				layoutCount++;

				if (layoutCount == REMOVE_LAYOUT_REQUEST_COUNT - 5) {
					post(new Runnable() {
						@Override
						public void run() {
							mFaceImageView.resetIcon();
						}
					});
				}
				if (layoutCount == REMOVE_LAYOUT_REQUEST_COUNT) {
					post(new Runnable() {

						@Override
						public void run() {
							mFaceImageView.requestFinished();
							resetImage();
							mIsRemoveImage = false;

						}
					});
					timer.cancel();
				}

				// This guard stops the timer if a tick runs after the count has passed 25.
				if (layoutCount <= REMOVE_LAYOUT_REQUEST_COUNT) {
					postRequestLayout();
				} else {
					timer.cancel();
				}
			}

		}, 0, TRANSLATE_TIME);
	}

	/**
	 * Moves the tilt one degree toward zero on each tick and redraws. From 8 it takes 8 ticks to
	 * reach 0, and the ninth tick clears state, resets the icon and cancels.
	 */
	private void rollbackForImage() {
		mFaceImageView.enableTouchSwipeView(false);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// This check comes before the step, so the tick that finds 0 still posts one final
				// redraw.
				if (mDegrees == 0) {
					resetImage();
					mIsRemoveImage = false;
					post(new Runnable() {

						@Override
						public void run() {
							mFaceImageView.resetIcon();
						}
					});
					timer.cancel();
				}

				// Step the tilt back toward zero one degree per tick
				if (mDegrees > 0) {
					mDegrees--;
				} else if (mDegrees < 0) {
					mDegrees++;
				}
				postRequestLayout();
			}
		}, 0, TRANSLATE_TIME);
	}

	private void postRequestLayout() {
		post(new Runnable() {

			@Override
			public void run() {
				requestLayouts();
			}
		});
	}

	@Override
	public void pressRelease() {

		// Both thresholds are strict, so a tilt inside ±12 inclusive rolls back.
		boolean isRight = mDegrees > TRANSLATE_DEGREES;
		boolean isLeft = mDegrees < -TRANSLATE_DEGREES;

		if (isRight || isLeft) {
			// The first time past a threshold only shows the tips. Confirm then slides the card
			// and posts the action, and cancel rolls it back.
			if (!mHasShowFavoriteTips && isRight) {
				showTipsForTheFirst(new FavroiteOnClickListener(false), false);
			} else if (!mHasShowRemoveTips && isLeft) {
				showTipsForTheFirst(new RemoveOnClickListener(false), false);
			} else {
				// The busy flag is set before the timer starts, so isFinished is false for the
				// whole slide.
				mIsRemoveImage = true;
				removeImage();
				if (isRight) {
					mFaceImageView.postFavorite(false);
				} else if (isLeft) {
					mFaceImageView.postRemove(false);
				}
			}
		} else {
			rollbackForImage();
		}
	}

	private void dismissDialog() {
		if (mTipsDialog != null) {
			mTipsDialog.dismiss();
		}
	}

	private void init() {
		// RelativeLayout skips onDraw by default, and the tilt drawing depends on it.
		setWillNotDraw(false);
		mTipsDialogEditor = LookBookApplication.getInstance().getSharedPreferencesRecommendationTipsDialog().edit();
		mHasShowFavoriteTips = LookBookApplication.getInstance().getSharedPreferencesRecommendationTipsDialog()
				.getBoolean(HAS_SHOW_FAVORITES_DIALOG, false);
		mHasShowRemoveTips = LookBookApplication.getInstance().getSharedPreferencesRecommendationTipsDialog()
				.getBoolean(HAS_SHOW_REMOVE_DIALOG, false);
	}

	@Override
	public void enableOnTouchSwipeView(boolean enable) {
		// Enabling touch means no animation is pending.
		mIsRemoveImage = !enable;
	}

	@Override
	public boolean isFinished() {
		return !mIsRemoveImage;
	}

	/**
	 * Picks the favorite text when the card is tilted right past the threshold or the call came
	 * from the favorite button. Otherwise it picks the remove text when tilted left or not from
	 * the favorite button. For example, a right swipe passes false but still gets the favorite
	 * text because the tilt is checked first.
	 */
	public void showTipsForTheFirst(View.OnClickListener onClickListener, boolean isFromFavoriteButton) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_recommendation_favorite_tips, null);
		RecommendationBoldTextView tvTitle = (RecommendationBoldTextView) dialogView.findViewById(R.id.title);
		RecommendationRegularTextView tvMessage01 = (RecommendationRegularTextView) dialogView
				.findViewById(R.id.message01);
		RecommendationRegularTextView tvMessage02 = (RecommendationRegularTextView) dialogView
				.findViewById(R.id.message02);
		RecommendationRegularTextView tvMessage03 = (RecommendationRegularTextView) dialogView
				.findViewById(R.id.message03);

		RecommendationRegularButton btCancel = (RecommendationRegularButton) dialogView.findViewById(R.id.button1);
		btCancel.setText(R.string.recommendation_cancel_tips_bt);
		btCancel.setOnClickListener(mCancelOnClickListener);

		RecommendationRegularButton btConfirm = (RecommendationRegularButton) dialogView.findViewById(R.id.button2);
		btConfirm.setOnClickListener(onClickListener);

		// The flag is saved as soon as the dialog is built, so each tip appears once even if the
		// user cancels.
		if (mDegrees > TRANSLATE_DEGREES && !mHasShowFavoriteTips || isFromFavoriteButton && !mHasShowFavoriteTips) {
			tvTitle.setText(R.string.recommendation_loveit_tips_title);
			tvMessage01.setText(R.string.recommendation_loveit_tips_01);
			tvMessage01.setVisibility(View.VISIBLE);
			tvMessage02.setText(R.string.recommendation_loveit_tips_02);
			tvMessage02.setVisibility(View.VISIBLE);
			btConfirm.setText(R.string.recommendation_loveit_tips_bt);
			mHasShowFavoriteTips = true;
			mTipsDialogEditor.putBoolean(HAS_SHOW_FAVORITES_DIALOG, mHasShowFavoriteTips);
			mTipsDialogEditor.commit();
		} else if (mDegrees < -TRANSLATE_DEGREES && !mHasShowRemoveTips || !isFromFavoriteButton && !mHasShowRemoveTips) {
			tvTitle.setText(R.string.recommendation_remove_tips_title);
			tvMessage01.setText(R.string.recommendation_remove_tips_01);
			tvMessage02.setText(R.string.recommendation_remove_tips_02);
			tvMessage03.setText(R.string.recommendation_remove_tips_03);
			tvMessage01.setVisibility(View.VISIBLE);
			tvMessage02.setVisibility(View.VISIBLE);
			tvMessage03.setVisibility(View.VISIBLE);
			btConfirm.setText(R.string.recommendation_remove_tips_bt);
			mHasShowRemoveTips = true;
			mTipsDialogEditor.putBoolean(HAS_SHOW_REMOVE_DIALOG, mHasShowRemoveTips);
			mTipsDialogEditor.commit();
		}
		mTipsDialog = new TipsDialog(getContext(), dialogView, R.style.recommendatinTipsDialog);
		// The dialog cannot be cancelled, so only its two buttons close it.
		mTipsDialog.setCancelable(false);
		mTipsDialog.show();
	}

	/**
	 * Cancel undoes a pending action. After a button press the tilt is already 0, so the rollback
	 * finishes on its first tick.
	 */
	private OnClickListener mCancelOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dismissDialog();
			rollbackForImage();
		}
	};

	@Override
	public void setFaceImageView(FaceImageView faceImageView) {
		mFaceImageView = faceImageView;
	}

	/**
	 * Centres the dialog with its width taken from a dimension resource and its height wrapping
	 * the content.
	 */
	private static class TipsDialog extends Dialog {

		public TipsDialog(Context context, View dialogView, int theme) {
			super(context, theme);
			setContentView(dialogView);
			Window window = getWindow();
			WindowManager.LayoutParams windowLayout = window.getAttributes();
			windowLayout.width = context.getResources().getDimensionPixelSize(R.dimen.first_dialog_recommendation_width);
			windowLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowLayout.gravity = Gravity.CENTER;
			window.setAttributes(windowLayout);
		}
	}

	/**
	 * The button variants run the tilt animation before the slide, because the card starts
	 * untilted.
	 */
	private class RemoveFromButtonOnClickListener implements View.OnClickListener {

		boolean mIsTap;

		public RemoveFromButtonOnClickListener(boolean isTap) {
			mIsTap = isTap;
		}

		@Override
		public void onClick(View v) {
			dismissDialog();
			moveViewToLeft(mIsTap);
		}
	}

	private class FavroiteFromButtonOnClickListener implements View.OnClickListener {

		boolean mIsTap;

		public FavroiteFromButtonOnClickListener(boolean isTap) {
			mIsTap = isTap;
		}

		@Override
		public void onClick(View v) {
			dismissDialog();
			moveViewToRight(mIsTap);
		}
	}

	/**
	 * The swipe variants slide straight off, because the card is already tilted past the
	 * threshold.
	 */
	private class RemoveOnClickListener implements View.OnClickListener {

		boolean mIsTap;

		public RemoveOnClickListener(boolean isTap) {
			mIsTap = isTap;
		}

		@Override
		public void onClick(View v) {
			dismissDialog();
			removeImage();
			mFaceImageView.postRemove(mIsTap);
		}
	}

	private class FavroiteOnClickListener implements View.OnClickListener {

		boolean mIsTap;

		public FavroiteOnClickListener(boolean isTap) {
			mIsTap = isTap;
		}

		@Override
		public void onClick(View v) {
			dismissDialog();
			removeImage();
			mFaceImageView.postFavorite(mIsTap);
		}
	}
}
