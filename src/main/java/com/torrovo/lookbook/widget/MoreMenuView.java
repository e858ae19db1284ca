/*
 * Shows a three-item overlay menu (account, support, feedback) inside this RelativeLayout, with
 * enter and exit animations. initView inflates the overlay once; show() adds it as this view's
 * only child and plays the enter animation, and dismiss() plays the exit animation, whose end
 * listener removes all children. mIsShowing guards show and dismiss, and OverLayCallBack is told
 * of each show and dismiss. Item taps reach onClick, which closes the menu and passes a MOREMENU_
 * constant to onMoreMenuClickListener; for the account item, the listener's boolean result decides
 * whether that item is highlighted.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.MyAccountFragment;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;

public class MoreMenuView extends RelativeLayout implements View.OnClickListener {

	public static final int MOREMENU_MYACCOUNT = 1;
	public static final int MOREMENU_SUPPORT = 2;
	public static final int MOREMENU_FEEDBACK = 3;


	/**
	 * True from the moment show() passes its guards until a dismiss call starts, so a second
	 * dismiss during the exit animation does nothing.
	 */
	private boolean mIsShowing;

	private View mOverLayView;

	private LinearLayout mContentView;

	private TextView mTvAccount;

	private TextView mTvSupport;

	private TextView mTvFeedback;

	private Animation mAnimationEnter;

	private Animation mAnimationExit;

	private LayoutAnimationController mEnterAnimController;

	private onMoreMenuClickListener mMoreItemClickListener;

	private OverLayCallBack mOverLayCallback;

	private Context mContext;

	/**
	 * Only stored and returned through the getter and setter; the starting 0 matches none of the
	 * MOREMENU_ constants.
	 */
	private int mCurrentMenuItem = 0;

	public MoreMenuView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public MoreMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MoreMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {

		// Inflated without a parent, so the overlay stays detached until show() adds it to this
		// view.
		mOverLayView = LayoutInflater.from(mContext).inflate(R.layout.frame_moremenu_overlay, null);
		// Touches that no menu item consumes reach the overlay, which closes the menu and consumes
		// them.
		mOverLayView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
		mContentView = (LinearLayout) mOverLayView.findViewById(R.id.ll_more_menu);
		Typeface tf = LookBookApplication.getInstance().getTypefaceOsloLight();
		
		mAnimationEnter = AnimationUtils.loadAnimation(mContext, R.anim.enter);

		mAnimationExit = AnimationUtils.loadAnimation(mContext, R.anim.exit);

		mEnterAnimController = new LayoutAnimationController(mAnimationEnter);

		// Removing the children waits for the end of the exit animation, so the menu stays visible
		// while it slides out.
		mAnimationExit.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mContentView.setVisibility(VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				mContentView.clearAnimation();
				MoreMenuView.this.removeAllViews();
			}
		});

		mTvAccount = (TextView) mContentView.findViewById(R.id.moremenu_account);
		mTvAccount.setTypeface(tf);
		mTvAccount.setOnClickListener(this);

		mTvSupport = (TextView) mContentView.findViewById(R.id.moremenu_support);
		mTvSupport.setTypeface(tf);
		mTvSupport.setOnClickListener(this);
		
		mTvFeedback = (TextView) mContentView.findViewById(R.id.moremenu_feedback);
		mTvFeedback.setTypeface(tf);
		mTvFeedback.setOnClickListener(this);


	}

	public boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * The callback runs as soon as the exit animation starts, not when it ends and the views are
	 * removed.
	 */
	public void dismiss() {
		if (isShowing()) {
			mIsShowing = false;
			mContentView.startAnimation(mAnimationExit);
			if (mOverLayCallback != null) {
				mOverLayCallback.onMoreMenuDismiss();
			}
		}
	}

	/**
	 * The callback fires only if the menu was showing, so an already closed menu gives no second
	 * dismiss notice; the children are removed either way.
	 */
	public void dismissWithOutAnimation() {
		if (mIsShowing && mOverLayCallback != null) {
			mOverLayCallback.onMoreMenuDismiss();
		}
		mIsShowing = false;
		MoreMenuView.this.removeAllViews();
	}

	/**
	 * Returns early if the menu is already showing or was never initialized. It highlights the
	 * account item only when the current fragment is a MyAccountFragment.
	 */
	public void show(boolean isLogin,boolean isShowNotification) {

		if (isShowing()) {
			return;
		}

		if (mContentView == null || mContext == null) {
			return;
		}
		mIsShowing = true;

		notifyLoginState(isLogin);
		
		// The context must be a MainActivity, because this cast throws ClassCastException
		// otherwise.
		BaseFragmentManager baseFragmentManager = ((MainActivity) mContext).getBaseFragmentManager();
		Fragment fragment = null;
		if(baseFragmentManager != null){
			fragment = baseFragmentManager.getCurrentFragment();
		}
		if(fragment != null && fragment instanceof MyAccountFragment){
			notifyTextViewStyleChange(MOREMENU_MYACCOUNT,mTvAccount,true);
		}else{
			notifyTextViewStyleChange(MOREMENU_MYACCOUNT,mTvAccount,false);
		}

		mContentView.clearAnimation();
		// Children are removed before addView, because adding mOverLayView while it still has a
		// parent throws IllegalStateException.
		MoreMenuView.this.removeAllViews();
		setVisibility(VISIBLE);
		MoreMenuView.this.addView(mOverLayView);
		mContentView.startAnimation(mAnimationEnter);
		if (mOverLayCallback != null) {
			mOverLayCallback.onMoreMenuShow();
		}

	}

	/**
	 * The return value is read only for MOREMENU_MYACCOUNT, where true highlights the account
	 * item.
	 */
	public interface onMoreMenuClickListener {
		public boolean onMoreMenuClickListener(final int action);
	}
	
	public interface OverLayCallBack {
		public void onMoreMenuShow();
		public void onMoreMenuDismiss();
	}



	/**
	 * Must be called before any item is tapped, because onClick calls the listener without a null
	 * check.
	 */
	public void setonMenuClickListener(onMoreMenuClickListener listener,OverLayCallBack callback) {
		mMoreItemClickListener = listener;
		mOverLayCallback = callback;
	}

	public int getCurrentMenuItem() {
		return mCurrentMenuItem;
	}
	
	public void setmCurrentMenuItem(int currentMenuItem){
		mCurrentMenuItem = currentMenuItem;
	}


	/**
	 * All three items are reset to the default color first, so at most one item shows the
	 * highlight color.
	 */
	private void notifyTextViewStyleChange(int menuItem,TextView textView,boolean isNeedSelectStyle){

		mTvAccount.setTextColor(mContext.getResources().getColor(R.color.more_text_color));
		mTvSupport.setTextColor(mContext.getResources().getColor(R.color.more_text_color));
		mTvFeedback.setTextColor(mContext.getResources().getColor(R.color.more_text_color));

		if(isNeedSelectStyle && textView != null){
			textView.setTextColor(mContext.getResources().getColor(R.color.c_blue_no_thanks));

		}

	}

	private void notifyLoginState(boolean isLogin){
		if(isLogin){
			mTvAccount.setText(mContext.getResources().getString(R.string.moremenu_account));
		}else{
			mTvAccount.setText(mContext.getResources().getString(R.string.moremenu_account));
		}
	}

	/**
	 * Every branch closes the menu without animation before or after restyling. The account branch
	 * closes first and then styles the item from the listener's result; support and feedback clear
	 * the highlight before closing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moremenu_account:
			dismissWithOutAnimation();
			boolean isNeedSelectStyle = mMoreItemClickListener.onMoreMenuClickListener(MOREMENU_MYACCOUNT);
			notifyTextViewStyleChange(MOREMENU_MYACCOUNT,mTvAccount,isNeedSelectStyle);
			break;
		case R.id.moremenu_support:
			notifyTextViewStyleChange(MOREMENU_SUPPORT,mTvSupport,false);
			dismissWithOutAnimation();
			mMoreItemClickListener.onMoreMenuClickListener(MOREMENU_SUPPORT);
			break;
		case R.id.moremenu_feedback:
			notifyTextViewStyleChange(MOREMENU_FEEDBACK,mTvFeedback,false);
			dismissWithOutAnimation();
			mMoreItemClickListener.onMoreMenuClickListener(MOREMENU_FEEDBACK);
			break;
		}
	}
}
