/*
 * Base class for the app's screens, which run inside MainActivity and are stacked by its
 * BaseFragmentManager. onCreateView builds each fragment's view once and caches it: it inflates a
 * shared header bar, may place optional content under it, and wires the title and the left and
 * right buttons through overridable hooks. onCreate reads the display and tab heights, and each
 * onResume compares them with a height the subclass reports to enable or disable touch dispatch,
 * or to hide the header and tab. The navigation methods create the target fragment and hand it to
 * the activity's fragment manager, so they all need an attached MainActivity. Adapter
 * notifications are posted to the UI thread, and the recommendation message dialog is attached or
 * detached to match the product type of the current page.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.lbapp.utils.TextUtils;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.LookBookConfiguration;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.findshop.FindBridalShopsFragment;
import com.torrovo.lookbook.findshop.OnRequestFindShopsListener;
import com.torrovo.lookbook.fragment.tab.BaseFragmentManager;
import com.torrovo.lookbook.fragment.tab.FavoriteTabFragment;
import com.torrovo.lookbook.fragment.tab.FindShopTabFragment;
import com.torrovo.lookbook.fragment.tab.MoreTabFragment;
import com.torrovo.lookbook.fragment.tab.ProductListingFragment;
import com.torrovo.lookbook.listener.OnBackClickListener;
import com.torrovo.lookbook.listener.OnScreenNavigationListener;
import com.torrovo.lookbook.model.DressProductType;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.GeoLocationProfile;
import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.model.ProductCollection;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.model.ShareOption;
import com.torrovo.lookbook.model.ShareOptions;
import com.torrovo.lookbook.model.ShopProfile;
import com.torrovo.lookbook.model.ShopReview;
import com.torrovo.lookbook.model.UserFavorite;
import com.torrovo.lookbook.model.UserProfile;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;
import com.torrovo.lookbook.recommendation.fragment.MessageDialogFragment;
import com.torrovo.lookbook.recommendation.listener.OnRecommendationChangeListener;
import com.torrovo.lookbook.recommendation.model.TimeCountObserver;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;
import com.torrovo.lookbook.widget.LookBookBaseAdapter;
import com.torrovo.lookbook.widget.ProductListAdapter;
import com.torrovo.lookbook.widget.ProductViewBuilder;
import com.torrovo.lookbook.widget.ShareOptionListAdapter;
import com.torrovo.lookbook.widget.UiThread;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Base LookBook Fragment.
 * 
 */
public abstract class LookBookFragment extends Fragment implements UiThread, OnScreenNavigationListener {
	
	private boolean enableOnTouch = false;
    
	/**
	 * Checked by onStop; returning false skips hiding the soft keyboard even when getIBinder gives
	 * a token.
	 */
	protected boolean isKeyboardEnabled() {
        return true;
    }

    /**
     * Hook reporting whether this screen wants the tab bar; the base answer is true.
     */
    public boolean isNeedTab(){
        return true;
    }

	
	/**
	 * Window token that onStop uses to hide the soft keyboard; the default null means onStop hides
	 * nothing.
	 */
	protected IBinder getIBinder()
	{
		return null;
	}
	
	/**
	 * A null title makes setupActionBarTitle show the logo drawable instead of text.
	 */
	protected String getTitle()
	{
		return null;
	}

    // Caption typeface for the title text
    private Typeface mCaptionTypeface;
    /**
     * Loaded from assets on the first call and cached per instance, so the first call needs an
     * attached activity; later calls reuse the same Typeface.
     */
    protected Typeface getCaptionTypeface() {

        if (mCaptionTypeface == null)
        {
            mCaptionTypeface = Typeface.createFromAsset(getActivity().getAssets(), LookBookConfiguration
                    .getInstance().getDefaultCaptionTypefacePath());
        }

        return mCaptionTypeface;
    }

	
	/**
	 * displayShareOptionsOverlay calls getEnabledOptions on this result, so a fragment that shows
	 * the overlay must return a non-null ShareOptions.
	 */
	protected ShareOptions getShareOptions()
	{
		return null;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// Only an activity implementing the listener is stored; otherwise onBackButtonClick does
		// nothing.
		if (activity instanceof OnActionBarButtonClickListener) {
			mOnActionBarButtonClickListener = (OnActionBarButtonClickListener)activity;
		}
		
		// Subclass hook runs after super.onAttach, so getActivity is already valid inside it.
		onLookBookAttach(activity);
	}
	
	protected void setUserProfile(UserProfile userProfile){
		// Skipped while detached, so a profile set at that time is dropped.
		if (getMainActivity() != null) {
			getMainActivity().updateUserProfile(userProfile);
		}
	}
	
	protected ActionBarLeftButtonType getActionBarLeftButtonType()
	{
		// SlideMenuButton is hidden by setupActionBarLeftButton, so by default the left slot is
		// empty.
		return ActionBarLeftButtonType.SlideMenuButton;
	}
	
	protected ActionBarRightButtonType getActionBarRightButtonType()
	{
		// The default search button opens a new SearchFragment through onSearchButtonClick.
		return ActionBarRightButtonType.SearchButton;
	}

	/**
	 * Kept only for subclasses through the getter; nothing in this class invokes it.
	 */
	private OnBackClickListener mOnBackClickListener;
	protected OnBackClickListener getOnBackClickListener() {
		return mOnBackClickListener;
	}

	protected void setOnBackClickListener(OnBackClickListener listener) {
		mOnBackClickListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Hook runs after super.onCreate; the default reads display metrics used by
		// measureDisplayHeight.
		onLookBookCreate(savedInstanceState);
	}

    /**
     * onCreateView calls getCount on this for AbstractProductFragment instances, so those
     * subclasses must return a non-null adapter.
     */
    public ProductListAdapter getProductListAdapter() {
		return null;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// && binds tighter than ||, so the view is rebuilt when none is cached, or for a product
		// fragment whose list adapter is empty; any other fragment returns its cached view, which
		// keeps its state when it comes back from the back stack.
		if (mParentView == null || this instanceof AbstractProductFragment && getProductListAdapter().getCount() == 0)
		{
            // Id of the RelativeLayout inside the parent view that receives the header; a value of
            // 0 or less means no header is placed.
            int resourceId = getLayoutResourceId();
            // -1 means no content view; -2 also blocks header placement below even when the layout
            // id is positive.
            int contentResourceId = getContentResourceId();

	    	// Only ids of 0 or more are inflated, so both -1 and -2 leave mContentView unchanged.
	    	if(contentResourceId > -1) {
	    		mContentView = inflater.inflate(contentResourceId, container, false);
	    	}

			// Inflated with attachToRoot false; it only joins the tree through the addView calls
			// below.
			mHeaderLayout = (RelativeLayout)inflater.inflate(R.layout.header, container, false);
	        
			// The subclass must return a non-null view here, because findViewById and setClickable
			// are called on it below.
			mParentView = onLookBookCreateView(inflater, container, savedInstanceState);
			
			// Example: layout id positive and content id -1 puts the header without content into
			// the host; content id -2 skips this block entirely, including initActionBar.
			if (resourceId > 0 && contentResourceId != -2) {

			    RelativeLayout vFragment = (RelativeLayout)mParentView.findViewById(resourceId);

			    if (vFragment != null) {
			        View vContent = mHeaderLayout.findViewById(R.id.header_content);
			        // A search fragment without a title bar gets its content placed straight into
			        // the host, with no header.
			        if(this instanceof  SearchFragment && !isSearchTitleBar) {
			            vFragment.addView(mContentView);
                    } else {
			            if(mContentView != null) {
			                //显示titlebar
                            mHeaderLayout.addView(mContentView);
					        // The content sits inside the header below header_content, and
					        // WRAP_CONTENT lets the header grow to hold both.
					        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mContentView.getLayoutParams();
					        params.addRule(RelativeLayout.BELOW, vContent.getId());
							mHeaderLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        }
                        //将titlebar的layout 添加上去
                        vFragment.addView(mHeaderLayout);
                    }
				}

			    // Non-search fragments always set up the title and buttons; a search fragment does
			    // so only when isSearchTitleBar is true, and then also gets the "findshop_page"
			    // page type.
			    if(!(this instanceof  SearchFragment)) {
                    initActionBar();
                }
				if(isSearchTitleBar) {
					initActionBar();
                    ((SearchFragment) this).setPageType("findshop_page");
				}
			}

			mHeaderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//防中间点击
				}
			});

			// A clickable root consumes taps so they do not reach a fragment stacked underneath in
			// the same container.
			mParentView.setClickable(true);
		}
        // Returning the cached instance means onLookBookCreateView and the header setup run only
        // when the condition above rebuilds the view.
        return mParentView;
	}

	

    // When true, a SearchFragment shows the regular header title bar
    private final String sEllipsis = "...";
    /**
     * Read in onCreateView; set before the view is built for it to take effect.
     */
    protected boolean isSearchTitleBar = false;


	
	/**
	 * Initialize Action Bar common widgets. If the derived Fragment doesn't use
	 * these widgets, it can override the method to get rid of the initialization.
	 */
    protected void initActionBar()
    {
    	// Order is title, then left, then right; all three read mHeaderLayout, so this must run
    	// after onCreateView has inflated it.
    	setupActionBarTitle();
    	setupActionBarLeftButton();
    	setupActionBarRightButton();
    }
    
    /**
     * Also called by the right-side text filter button set up in setupActionBarRightButton, so an
     * override handles both.
     */
    protected void onActionBarLeftButtonClick(View v)
    {
    	// Override the method if you want to handle the button's click event
    }
    
    protected void onActionBarRightButtonClick(View v)
    {
    	// Override the method if you want to handle the button's click event
    }
    
    @Override
    public void onStart() {
        super.onStart();  // Always call the superclass method first
    }
    
    /**
     * Empty here; onCreateView calls it on a search fragment that shows a title bar.
     */
    public void setPageType(String pageTypes) {
		
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    	
		// Hides the keyboard on stop only when the subclass allows it and supplies a window token.
		if (isKeyboardEnabled())
		{
			IBinder ibinder = getIBinder();
			if (ibinder != null)
			{
				hideKeyboard(ibinder);
			}
		}
    }
    
    @Override
	public void onDestroy()
	{
		super.onDestroy();
	}
    
    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Subclass hook runs after the support library has dispatched the result.
		onLookBookActivityResult(requestCode, resultCode, data);
	}

	protected RelativeLayout getHeaderLayout() {
		return	mHeaderLayout;
	}
	
	/**
	 * Null until onCreateView inflates it; several methods below check for that before touching
	 * it.
	 */
	protected RelativeLayout mHeaderLayout;
	/**
	 * Resolved in setupActionBarLeftButton from one of two view ids, depending on the button type.
	 */
	protected ImageView mBtnActionBarLeft;
	protected View mContentView;
	
	/**
	 * Default -1 means onCreateView never places the header.
	 */
	protected int getLayoutResourceId()
	{
		return -1;
	}
	
	/**
	 * -1 means no content layout; -2 suppresses header placement entirely.
	 */
	protected int getContentResourceId() {
		return -1;
	}
	
	protected void onSearchButtonClick()
	{
		// Each tap pushes a new SearchFragment onto the back stack.
		navigeteToSearch();
	}
	
	protected void onBackButtonClick()
	{
		// Forwarded only when the host activity implemented OnActionBarButtonClickListener at
		// attach time.
		if (mOnActionBarButtonClickListener != null) {
			mOnActionBarButtonClickListener.onBackButtonClick();
		}
	}
	
	protected void setupActionBarTitle()
	{
		TextView vTitle = (TextView)mHeaderLayout.findViewById(R.id.label_title);

		StringBuilder sbTitle = new StringBuilder();

		String title = getTitle();
		if (title != null) {
			
			int maxLength = getResources().getInteger(R.integer.header_title_max_length);
			// Truncation keeps the result at maxLength characters: with maxLength 20 and a
			// 25-character title, the first 17 characters plus "..." are shown; a maxLength of 0
			// or less disables truncation.
			if (maxLength > 0 && title.length() > maxLength) {
				sbTitle.append(title.substring(0, maxLength - sEllipsis.length()));
				sbTitle.append(sEllipsis);
			} else {
				sbTitle.append(title);
			}

			vTitle.setText(sbTitle);

	        // Caption typeface for the title text
	        Typeface typeface = getCaptionTypeface();
	        if (typeface != null) {
			vTitle.setTypeface(typeface);
			}
        } else {
			// With no title the logo drawable becomes the label background and the text is
			// cleared.
			vTitle.setBackgroundResource(R.drawable.img_tk_logo);
			vTitle.setText("");
			
		}
	}
	
	protected void setupActionBarLeftButton()
	{
		ActionBarLeftButtonType buttonType = getActionBarLeftButtonType();
		if (mHeaderLayout != null)
		{
			
			// BackButton uses its own view id; every other non-null type uses
			// button_actionbar_left.
			if (buttonType != null && buttonType == ActionBarLeftButtonType.BackButton)
			{
				mBtnActionBarLeft = (ImageView)mHeaderLayout.findViewById(R.id.button_actionbar_left_back);
			}
			else if (buttonType != null)
			{
				mBtnActionBarLeft = (ImageView)mHeaderLayout.findViewById(R.id.button_actionbar_left);
			}
			
			// Setup background image
			if (buttonType != null) {
				// NullButton and SlideMenuButton hide the button; BackButton calls
				// onBackButtonClick; any other type shows its own image and calls
				// onActionBarLeftButtonClick.
				if (buttonType == ActionBarLeftButtonType.NullButton
						|| buttonType == ActionBarLeftButtonType.SlideMenuButton) {
					// Just hide button
					mBtnActionBarLeft.setVisibility(View.INVISIBLE);
				} else {
					mBtnActionBarLeft.setImageResource(buttonType.getResourceId());
					if (buttonType == ActionBarLeftButtonType.BackButton) {
						mBtnActionBarLeft.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								onBackButtonClick();
							}
						});
						mBtnActionBarLeft.setVisibility(View.VISIBLE);
					} else {
						mBtnActionBarLeft.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onActionBarLeftButtonClick(v);
							}
						});
					}
					mBtnActionBarLeft.setVisibility(View.VISIBLE);
				}
			} else if (mBtnActionBarLeft != null) {
				mBtnActionBarLeft.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	protected void setupActionBarRightButton()
	{
        // Any exception thrown during setup is caught and ignored, leaving the right side as far
        // as it was set up.
        try {
			if (mHeaderLayout != null)
			{
				ImageView btnActionBarRight = (ImageView)mHeaderLayout.findViewById(R.id.button_actionbar_right);
				TextView btnFilter = (TextView)mHeaderLayout.findViewById(R.id.header_filter);

				ActionBarRightButtonType buttonType = getActionBarRightButtonType();

				if (buttonType != null) {
					// The text type hides the image button and shows the filter label, whose text
					// comes from setActionBarRightButtonText.
					if (buttonType == ActionBarRightButtonType.textButton) {
						btnActionBarRight.setVisibility(View.GONE);

						setActionBarRightButtonText(btnFilter);
						btnFilter.setVisibility(View.VISIBLE);

						btnFilter.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onActionBarLeftButtonClick(v);
							}
						});

						Typeface typeface = getCaptionTypeface();
						if (typeface != null) {
							btnFilter.setTypeface(typeface);
						}

					} else if (buttonType == ActionBarRightButtonType.NullButton) {
						btnActionBarRight.setVisibility(View.INVISIBLE);
					} else {
						btnActionBarRight.setImageResource(buttonType.getResourceId());
						// SearchButton opens search; any other image type calls
						// onActionBarRightButtonClick.
						if (buttonType == ActionBarRightButtonType.SearchButton) {
							btnActionBarRight.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									onSearchButtonClick();
								}
							});
						} else {
							btnActionBarRight.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									onActionBarRightButtonClick(v);
								}
							});
						}
						btnActionBarRight.setVisibility(View.VISIBLE);
					}
				} else {
					// A null type hides the image button but leaves the filter label as inflated.
					btnActionBarRight.setVisibility(View.INVISIBLE);
				}
			}
		}catch (Exception e){
        }
	}
	
	protected void setActionBarRightButtonText(TextView filter) {
		// Override to change the filter label; the default is the header_filter string.
		filter.setText(getResources().getString(R.string.header_filter));
	}
	
	protected Context getApplicationContext() {
		// Needs an attached activity; getActivity is null otherwise.
		return getActivity().getApplicationContext();
	}

	/**
	 *
	 * @return Tag of the fragment used when it is added or removed
	 */
	public abstract String getTransactionTag();
	
	//
	// LBApp Framework
	//  	 
	
	protected void onLookBookAttach(Activity activity)
	{
		// To be overridden if needed
	}

    // display height value.
    private int mDisplayHeight;
    /**
     * Height of the listview_header_height dimension, used as the tab bar height in
     * measureDisplayHeight; stays 0 when the host is not MainActivity.
     */
    private int mTabWidgetHeight;
    /**
     * Cached root view returned by onCreateView; set from outside through setParentView.
     */
    private View mParentView;

    protected void onLookBookCreate(Bundle savedInstanceState)
	{
        // Only a MainActivity host fills these two heights; elsewhere both stay 0, so any positive
        // view height enables touch in measureDisplayHeight.
        if (getActivity() instanceof MainActivity) {
            mDisplayHeight = LookBookApplication.getInstance().getDisplayHeight();
			mTabWidgetHeight = (int) getResources().getDimension(R.dimen.listview_header_height);
		}
    }

    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
    	// The support Fragment default returns null, so subclasses that place a header must
    	// override this.
    	return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void onLookBookActivityResult(int requestCode, int resultCode, Intent data)
	{
		// To be overridden if needed
	}
	
	//
	// For Action Bar button click event handling
	//
	
	// To callback the interface
    public interface OnActionBarButtonClickListener {
		
    	/**
    	 * Implemented by the host activity to receive back taps from the header back button.
    	 */
    	public abstract void onBackButtonClick();
	}

    private OnActionBarButtonClickListener mOnActionBarButtonClickListener;
    
    
	// 
	// Keyboard hidden
	//
	
    protected void hideKeyboard(TextView textView)
	{
		// Uses the view's own window token, which is null if the view is not attached to a window.
		hideKeyboard(textView.getWindowToken());
	}
	
	protected void hideKeyboard(IBinder ibinder)
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(ibinder, 0);  //强制隐藏键盘  		
	}

	protected void showKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft input only when the manager reports it inactive; the passed view is not
		// used.
		if (imm != null && !imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	//
	// Share options
	//
	
	public void displayShareOptionsOverlay() {
		// Title-less, non-dimming dialog fixed at 600 by 450 pixels; both the adapter and the
		// click listener read getShareOptions.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(R.layout.overlay_share_options);
		ListView listView = (ListView)dialog.findViewById(R.id.list_share_options);
		listView.setAdapter(new ShareOptionListAdapter(getActivity(), getShareOptions()));
		listView.setOnItemClickListener(new ShareOptionsClickListener(getActivity(), dialog, getShareOptions()
				.getEnabledOptions()));

		dialog.getWindow().setLayout(600, 450);
		dialog.show();
	}
	
	/**
	 * Holds the dialog so a tap on any row dismisses the overlay; the option list passed in is not
	 * kept.
	 */
	private class ShareOptionsClickListener implements android.widget.AdapterView.OnItemClickListener {
		
		private Activity activity;
		private Dialog dialog;
		
		public ShareOptionsClickListener(Activity activity, Dialog dialog, List<ShareOption> shareOptions) {
			
			this.activity = activity;
			this.dialog = dialog;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// TODO: Handling share options click action
			dialog.dismiss();
		}
	}
	
	//
	// Misc
	//
	
	public MainActivity getMainActivity() {
		// Cast fails with ClassCastException if the host is another activity, and gives null while
		// detached, hence the null checks in callers.
		return (MainActivity) getActivity();
	}

	public void displayAlertMessage(String message) {
		
		Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
		// Shown through the application singleton, not by calling show on the toast directly.
		LookBookApplication.getInstance().showToast(toast);
	}
	
	protected String dumpException(Exception exception) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		
		exception.printStackTrace(pw);
		
		// Produces "message: stack trace"; a null message prints as "null".
		return String.format("%s: %s", exception.getMessage(), sw.toString());
	}
	
	@Override
	public void notifyDataSetChanged(final LookBookBaseAdapter newLookBookBaseAdapter) {
		
		// Notifications from any thread are posted to the UI thread; while detached they are
		// dropped.
		if (getActivity() != null && newLookBookBaseAdapter != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					newLookBookBaseAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void notifyDataSetInvalidated(final LookBookBaseAdapter newLookBookBaseAdapter) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Unlike the method above, the null check here runs inside the posted
					// Runnable.
					if (newLookBookBaseAdapter != null) {
						newLookBookBaseAdapter.notifyDataSetInvalidated();
					}
				}
			});
		}
	}

	@Override
	public void notifyDataSetChanged(final PagerAdapter pageAdapter) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (pageAdapter != null) {
						pageAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Empty hook; navigateToPreviousScreen passes its non-empty arguments to the fragment that
	 * becomes current.
	 */
	public void refreshData(Object... params) {
	}
	
	public boolean getEnableOnTouch() {
		return enableOnTouch;
	}

	/**
	 * Turns off touch dispatch in the activity, then resets the header's touch handling.
	 */
	public void disableOnTouch() {
		if (getMainActivity() != null) {
			getMainActivity().disableDispatchTouchEvent();
		}
		setOnTouch();
	}

	public void enableOnTouch() {
		if (getMainActivity() != null) {
			getMainActivity().enableDispatchTouchEvent();
		}

		setOnTouch();
	}

	/**
	 * Needs both an attached MainActivity and an inflated header.
	 */
	public void setOnTouch() {
		if (getMainActivity() != null && mHeaderLayout != null) {
			getMainActivity().resetOnTouch(mHeaderLayout);
		}
	}
	
	public void hideActionBar() {
		if (getMainActivity() != null) {
			// Hides both the header and the tab bar; showActionBar reverses both.
			getMainActivity().hideHeader(mHeaderLayout);
			getMainActivity().hideTab();
		}
	}
	//hide Tab only
	public void hideTabWidget() {
		if (getMainActivity() != null) {
			getMainActivity().hideTab();
		}
	}
	
	public void showActionBar() {
		if (getMainActivity() != null) {
			getMainActivity().showHeader(mHeaderLayout);
	        getMainActivity().showTab();
		}
	}
	
	public void hideActionBarAndDisableOntouch() {
		hideActionBar();
		// This static call runs even when the fragment is detached, unlike the instance calls in
		// hideActionBar.
		MainActivity.disableDispatchTouchEvent();
	}

	public void hideTabWidgetAndDisableOntouch() {

		hideTabWidget();
		MainActivity.disableDispatchTouchEvent();
	}
	
	public void showActionBarAndEnableOntouch() {
		showActionBar();
		MainActivity.enableDispatchTouchEvent();
	}

	/**
	 * Re-measures with the stored view height once the fragment is attached and its header exists.
	 */
	public void resetOnTouch() {
		if (getMainActivity() != null && mHeaderLayout != null) {
			measureDisplayHeight(getViewHeight());
		}
	}

	/**
	 * Half the tab height is added as a margin in measureDisplayHeight.
	 */
	public int getGapHeight() {
		return mTabWidgetHeight / 2;
	}

	// ViewHeight -1,hide ActionBar also disableOnTouch
	// ViewHeight -2,hide Tab also disableOnTouch
	// If Visible Height less than or equal DisplayHeight disableOnTouch
	public void measureDisplayHeight(int viewHeight) {

		if (viewHeight == -1) {
			hideActionBarAndDisableOntouch();
			return;
		}

		if (viewHeight == -2) {
			hideTabWidgetAndDisableOntouch();
			return;
		}

		// Example: display 1920, tab height 100, view height 1800 gives 50 + 1800 + 100 = 1950 >
		// 1920, so touch is enabled; a view height of 1700 gives 1850, so touch is disabled.
		if (getGapHeight() + viewHeight + mTabWidgetHeight > mDisplayHeight) {
			enableOnTouch();
		} else {
			disableOnTouch();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume with the stored height; with the default 0 the sum is 150 against
		// the display height, which in the example above disables touch.
		measureDisplayHeight(getViewHeight());
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Content height reported by subclasses; -1 and -2 act as commands to measureDisplayHeight,
	 * not heights.
	 */
	private int viewHeight;
	
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}
	
	public int getViewHeight() {
		return viewHeight;
	}
	
	/**
	 * This is to support onbackpress
	 */
	public boolean onBackPressed() {
		// Always pops the current tab's stack and returns false.
		navigateToPreviousScreen();
		return false;
	}

	public void backToFavoritesPage() {

		final LookBookFragment preFragment = getBaseFragmentManager().getPreviousFragment();
		// When the previous screen is the favorites list, the argument "onbackpress" reaches its
		// refreshData; otherwise the pop carries no arguments.
		if (preFragment == null || !(preFragment instanceof FavoritesFragment)) {
			navigateToPreviousScreen();
		}else {
			navigateToPreviousScreen("onbackpress");
		}
	}
	public void updateTab(boolean isTabNeeded){
        Activity activity = getActivity();
        // A null or non-MainActivity host leaves the tab bar unchanged.
        if(activity != null && activity instanceof MainActivity){
            if(isTabNeeded){
               ((MainActivity)activity).showTab();
            }else{
               ((MainActivity)activity).hideTab();
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void resetAdapter() {}

	public void onShowUnableLocateLocationAlert() {
		// Needs an attached activity; the dialog is shown through the application singleton.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(getString(R.string.whoops));
		builder.setMessage(getString(R.string.unable_locate_location));
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.dialog_button_caption_okay_upcase),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = builder.create();

		LookBookApplication.getInstance().showAlertDialog(alertDialog);
	}
	public boolean shouldUpdateStatus(){
		// Hook; the base answer is false.
		return false;
	}

	protected void scrollViewClearFocus(){
		// Needs an attached activity; with no focused view nothing happens.
		View view = getActivity().getCurrentFocus();
		if(view != null)
			view.clearFocus();

	}

	@Override
	public void navigateToJoinScreen(FavoriteDataObject object) {

		LookBookFragment fragment = OnBoardingJoinFragment.getOnBoardingJoinFragment(object);
		// Like most navigation methods here, this pushes a new fragment onto the current tab's
		// back stack under the fragment's transaction tag.
		displayFragment(fragment, true);
	}

	public void navigateToJoinScreenFromLogin(MainActivity mainActivity, FavoriteDataObject object) {

		LookBookFragment fragment = OnBoardingJoinFragment.getOnBoardingJoinFragment(object);
		// Uses the given activity's fragment manager instead of this fragment's own host.
		mainActivity.getBaseFragmentManager().addFragment(fragment, true, fragment.getTransactionTag());
	}

	public void navigateToJoinScreenFromPrompt(FavoriteDataObject favoriteDataObject) {

		LookBookFragment fragment = OnBoardingJoinFragment.getOnBoardingJoinFragment(favoriteDataObject);
		displayFragment(fragment, true);
	}
    public void logoutTask() {
		//mark the favorites tab as logged out
		BaseFragmentManager managerFav = getMainActivity().getFavoritesFragmentManager();
		if(managerFav != null && managerFav instanceof FavoriteTabFragment) {
			((FavoriteTabFragment) managerFav).setIsLogout(true);
		}

		// Resets the stored favorites count to 0 and the recommendation access flag to false.
		LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferences(),
				LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, 0);
		LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferencesRecommendation(),"is_permit_access_to_recommendation",false);
	}

	public void navigateToLoginScreenFromJoin(MainActivity mainActivity, FavoriteDataObject object) {

		LookBookFragment fragment = OnBoardingLoginFragment.getOnBoardingLoginFragment(object);
		mainActivity.getBaseFragmentManager().addFragment(fragment, true, fragment.getTransactionTag());
	}

	public void navigateToLoginScreenFromPrompt(FavoriteDataObject object) {

		LookBookFragment fragment = OnBoardingLoginFragment.getOnBoardingLoginFragment(object);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToLoginScreen(FavoriteDataObject object) {

		LookBookFragment fragment = OnBoardingLoginFragment.getOnBoardingLoginFragment(object);
		displayFragment(fragment, true);
	}
	
	@Override
	public void navigateToMyAccountScreen(UserProfile userProfile, int navType) {

		MyAccountFragment fragment = MyAccountFragment.getNewMyAccountFragment(userProfile, navType);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToTermsOfUseScreen() {

		TermsOfUseFragment fragment = new TermsOfUseFragment();
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToPrivacyPolicyScreen() {

		PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToChangePasswordScreen(UserProfile userProfile) {
		
		ChangePasswordFragment fragment = new ChangePasswordFragment();
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToBridalShopScreen(ShopProfile shopProfile, OnBackClickListener listener) {

		ShopFragment fragment = ShopFragment.getBridalShopFragment(shopProfile, listener);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToBridalShopScreen(LookBookFragment fromFragment, ShopProfile shopProfile) {
		
		ShopFragment fragment = ShopFragment.getBridalShopFragment(shopProfile);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToFindBridalShopsScreen(GeoLocationProfile geoLocationProfile) {
		
		// TODO: Do you plan to support it?
	}
	
	@Override
	public void navigateToFindBridalShopsScreen(OnRequestFindShopsListener requestFindShopsListener) {
		
		LookBookFragment fragment = FindBridalShopsFragment.getFindBridalShopsFragment(requestFindShopsListener);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToChangeLocationScreen() {
		
		LookBookFragment fragment = new ChangeLocationFragment();
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToBridalShopFavoriteDressesScreen(List<UserFavorite> userFavoritesList) {

		LookBookFragment fragment = ShopFavoriteProductFragment.getBridalShopFavoriteDressesFragment(userFavoritesList);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToBridalShopReviewScreen(ShopFragment shopFragment, String shopName, List<ShopReview> reviews) {

		LookBookFragment fragment = ShopReviewFragment.getShopReviewFragment(shopName, reviews);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToBridalShopWebsite(String bridalShopWebsite) {

		String url = bridalShopWebsite;
		if (!bridalShopWebsite.startsWith("http")) {
			url = String.format("https://%s", bridalShopWebsite);
		}

		LookBookFragment fragment = ShopWebsiteFragment.getBridalShopWebsiteFragment(url);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToProductFilterScreen(ProductType productType, Bundle arguments, String matchedDressCount, String filterOptionsUrlForFilterValue) {

		// The product type supplies the filter fragment, which is configured with the arguments
		// before being shown.
		AbstractProductFilterFragment fragment = productType.getProductFilterFragment();
		fragment.setArguments(fragment, arguments, matchedDressCount, filterOptionsUrlForFilterValue, productType);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToProductAnimationScreen(Product product, int showViewType, int animationPosition,
			boolean isFilteredResult, ProductViewBuilder.OnFavoriteToggleStatusChangesListener listener) {
		// Same as the overload below with a null recommendation listener.
		navigateToProductAnimationScreen(product, showViewType, animationPosition, isFilteredResult, listener, null);
	}

	@Override
	public void navigateToProductAnimationScreen(Product product, int showViewType, int animationPosition,
			boolean isFilteredResult, ProductViewBuilder.OnFavoriteToggleStatusChangesListener listener, OnRecommendationChangeListener changeListener) {

		// The product's own type decides which animation fragment is created.
		LookBookFragment fragment
				= product.getProductTypes().getProductAnimationFragment(product, showViewType, animationPosition, isFilteredResult, listener, changeListener);
		displayFragment(fragment, true);
	}

	public void navigateToBuyItFragment(Product product) {

		AccessoriesBuyItFragment buyItFragment = AccessoriesBuyItFragment.getAccessoriesBuyItFragment(product);
		displayFragment(buyItFragment, true);
	}

	@Override
	public void navigateToWeddingPlanner() {

		// Delegates to the activity without a null check, so this must run while attached.
		getMainActivity().navigateToWeddingPlanner();

	}

	/**
	 * Shows the product list of the given type, reusing an existing list
	 * fragment of the same tag if there is one.
	 *
	 * @param productType
	 */
	public void navigateToProductListScreen(ProductType productType) {

        // A new fragment is built on every call even when an existing one is reused; its tag is
        // used for the lookup.
        AbstractProductFragment fragment = productType.getProductFragment();
        fragment.setProductType(productType);
		String tag = fragment.getTransactionTag();
		LookBookFragment destFragment = getBaseFragmentManager().getProductListFragment(tag);
		// The new fragment is registered in the map before display so the next call with the same
		// tag finds it.
		if (destFragment == null) {
			destFragment = fragment;
			getBaseFragmentManager().addFragmentToMap(fragment);
			displayFragment(destFragment, true);
		} else {
            ((AbstractProductFragment)destFragment).refreshList();
			getBaseFragmentManager().attachFragment(destFragment);

			LookBookFragment currentFragment = getBaseFragmentManager().getCurrentFragment();
			if (currentFragment != null) {
				currentFragment.showRecommendationMessageDialog();
			}
		}
	}

	@Override
	public void navigateToCollectionsDressScreen(String designerCode, String designer, String designerType) {

		LookBookFragment fragment = ProductCollectionFragment.getProductCollectionFragment(designerCode, designer, designerType);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToDressZoomScreen(ProductAnimationFragment productAnimationFragment, Product dress, int scrollPosition, int animationPosition) {

		LookBookFragment fragment = ProductZoomFragment.getProductZoomFragment(dress, scrollPosition, animationPosition)
				.setDressAnimationFragment(productAnimationFragment);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToDressZoomScreen(Product dress, int animationPosition) {

		LookBookFragment fragment = ProductZoomFragment.getProductZoomFragment(dress, animationPosition);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToCollectionListScreen(ArrayList<ProductCollection> productCollections, String collectionTitle, String collectionType) {

		LookBookFragment fragment = ProductCollectionListFragment.getProductCollectionListFragment(productCollections, collectionTitle, collectionType);
		displayFragment(fragment, true);
	}

	@Override
	public void navigateToJoinAndLoginFragment() {
	}
	
	@Override
	public void navigateToBridalShopPortfolioScreen(String[] photoArray) {

		LookBookFragment fragment = ShopPortfolioFragment.getBridalShopPortfolioFragment(photoArray);
		displayFragment(fragment, true);
	}

	@Override
	public void navigeteToSearch() {
		// The constructor flag is passed through to SearchFragment.
		LookBookFragment fragment = new SearchFragment(true);
		displayFragment(fragment, true);
	}

	@Override
	public void navigeteToDefaultTab() {
		LookBookFragment preFragment = getBaseFragmentManager().getPreviousFragment();
		LookBookFragment currentFragment = getBaseFragmentManager().getCurrentFragment();
		// No previous fragment switches to the default tab; a previous fragment with the current
		// one's tag is popped first and then the tab switches; otherwise only one screen is
		// popped.
		if(preFragment == null){
			getMainActivity().navigateToDefaultTab();
		} else if (preFragment.getTransactionTag().equals(currentFragment.getTransactionTag())) {
			cleanAllFragmentInCurrentTab();
			getMainActivity().navigateToDefaultTab();
		}   else {
			navigateToPreviousScreen();
		}

	}
	
	@Override
	public void navigeteToPreviousTab() {
		getMainActivity().navigateToPreviousTab();
	}

    public boolean isTopFragmentInStack() {
        // Asks the tab's fragment manager whether this instance is on top.
        return getBaseFragmentManager().isTopInStack(this);
    }

	public int getFragmentId() {
		// Default -1; subclasses override to report their own id.
		return -1;
	}

	public void navigateToPreviousTabFromLoginOrJoin() {

		MainActivity mainActivity = getMainActivity();
		if (mainActivity != null) {
			// returning to the find shop tab after login / join
			if(mainActivity.getPrevTwoTab().equals(getMainActivity().getFindShopTabTag())){
				FindShopTabFragment.setIsFromLogin(true);
			}
			// Set before switching tabs; onCreateAnimation checks it and uses the default
			// animation.
			mainActivity.setIsChangeTab(true);
			// re-attach the recommendation message dialog for wedding dress pages
			Fragment msgDialogfragment = getMainActivity().getSupportFragmentManager().findFragmentByTag
					(MessageDialogFragment.getTransactionTag());
			BaseFragmentManager baseFragmentMangerTab = mainActivity.getSpecifiedFragmentManager(mainActivity.getPrevTwoTab());
			if(baseFragmentMangerTab != null){
				if(baseFragmentMangerTab.getCurrentFragment() != null) {
					LookBookFragment fragment = baseFragmentMangerTab.getCurrentFragment();
					ProductType productType = fragment.getProductType();
					// The message dialog is reattached, and touch disabled, only when it exists
					// and the destination tab's current fragment shows wedding dress products.
					if (msgDialogfragment != null) {
						if (productType != null && productType instanceof DressProductType.WeddingDressProductType) {
							FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
							fragmentTransaction.attach(msgDialogfragment).commitAllowingStateLoss();
							disableOnTouch();
						}
					}
				}
			}
			mainActivity.navigateToPreviousTab();
		}
	}

	/***
	 * Pops the back stack of the current tab
	 */
	protected void cleanAllFragmentInCurrentTab() {

		// Pops once through the tab's manager, removing the top fragment of the current tab.
		getBaseFragmentManager().popBackStackImmediate();
	}

	protected void navigateToPreviousScreenFromLogin() {

		MoreTabFragment.resetFavoriteDataObject();
		LookBookFragment fragment = getBaseFragmentManager().getSpecifiedFragment("gatepagefragment");
		boolean isCoachmarks = LookBookApplication.getInstance().isCoachMarks();
		// Coach marks, or a gate page outside onboarding, or no gate page at all, return to the
		// previous tab; only a gate page during onboarding pops one screen, passing 1 to
		// refreshData.
		if (isCoachmarks) {
			navigateToPreviousTabFromLoginOrJoin();
			LookBookApplication.getInstance().setCoachMarks(false);
		} else if(fragment != null && !LookBookApplication.getInstance().getIsAtOnBoarding()){
			navigateToPreviousTabFromLoginOrJoin();
		}else if(fragment == null){
			navigateToPreviousTabFromLoginOrJoin();
		}else{
			navigateToPreviousScreen(1);
		}
	}

	public void navigateToPreviousTabFromMyAccout(){
		navigateToPreviousTabFromLoginOrJoin();
	}
	/**
	 * If you only want display it and don't need do anything else, use it firstly
	 * @param fragment display target layer
	 * @param isBackStackEnabled whether the transaction is added to the back stack
	 */
	protected void displayFragment(LookBookFragment fragment, boolean isBackStackEnabled) {

		// Needs an attached MainActivity, since getBaseFragmentManager returns null otherwise.
		getBaseFragmentManager().addFragment(fragment, isBackStackEnabled, fragment.getTransactionTag());
    }

	/**
	 * Displays the coach marks page
	 */
	public void navigateToCoachMarksPage(){
		LookBookFragment fragment = new CoachMarksFragment();
		displayFragment(fragment, true);
	}

	protected void replaceFragment(LookBookFragment fragment, boolean isBackStackEnabled) {

		// Replaces instead of adding, under the fragment's own transaction tag.
		getBaseFragmentManager().replaceFragment(fragment, isBackStackEnabled, fragment.getTransactionTag());
	}

	protected void backToHomePage(String key){
		// The "categories" fragment is refreshed only if it is a ProductListingFragment; the key
		// argument is not used.
		LookBookFragment listFragment = getBaseFragmentManager().getSpecifiedFragment("categories");
		if (listFragment instanceof ProductListingFragment) {
			listFragment.refreshData();
		}
		getMainActivity().setIsHomePage(true);
	}

	protected BaseFragmentManager getBaseFragmentManager() {

		// Null while detached; callers such as navigateToPreviousScreen check, while
		// displayFragment does not.
		return getMainActivity() != null ? getMainActivity().getBaseFragmentManager() : null;
	}

	protected void refreshTabBarEnabled() {

		// Same measurement onResume does, for a fragment that becomes visible again by a pop.
		measureDisplayHeight(getViewHeight());
	}

	@Override
	public void navigateToPreviousScreen(Object... param) {
		BaseFragmentManager manager = getBaseFragmentManager();
		if (manager != null) {
			// Pops synchronously so getCurrentFragment returns the screen now shown.
			manager.popBackStackImmediate();
			LookBookFragment fragment = manager.getCurrentFragment();
			if (fragment != null) {
				fragment.refreshTabBarEnabled();
				// Calling with no arguments gives an empty array, so refreshData is skipped;
				// backToFavoritesPage passes one string.
				if (param != null && param.length > 0) {
					fragment.refreshData(param);
				}
			}
		}
	}

	public void navigateToSendMessageScreen(ShopProfile currentShop, String distance) {

		// Pushes the send-message screen for the given shop and distance.
		displayFragment(SendMessageFragment.newInstance(currentShop, distance), true);
	}

	public void navigateToMapScreen(ShopProfile shopProfile) {

		// Pushes the map screen for the given shop.
		LookBookFragment fragment = GoogleMapFragment.getGoogleMapFragment(shopProfile);
		displayFragment(fragment, true);
	}

	/**
	 * Writes nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	protected ProductType getProductType() {
		// A null type makes isShowRecommendationMessage false.
		return null;
	}

	public boolean isShowRecommendationMessage() {

		ProductType productType = getProductType();
		// Only wedding dress pages show the recommendation message.
		return productType != null && productType instanceof DressProductType.WeddingDressProductType;
	}

	public void showRecommendationMessageDialog() {
		boolean isRunning = false;
		if(getMainActivity() != null) {
			FragmentManager fragmentManager = getMainActivity().getSupportFragmentManager();
			TipsMessageController tipsMessageController = TipsMessageController.getInstance(getMainActivity(), fragmentManager);
			if (tipsMessageController.getObservers() != null && !tipsMessageController.getObservers().isEmpty()) {
				// The running state is read from the first observer, which must be a
				// TimeCountObserver.
				isRunning = ((TimeCountObserver) tipsMessageController.getObservers().get(0)).IsRunning();
			}
			// A wedding page with the timer stopped sends 2; another page with the timer running
			// sends 3, unless the current fragment is the bride dresses filter.
			if (isShowRecommendationMessage() && !isRunning) {
				tipsMessageController.notifyAllObservers(2);

			} else if (!isShowRecommendationMessage() && isRunning &&
					(getBaseFragmentManager().getCurrentFragment() != null && !(getBaseFragmentManager().getCurrentFragment () instanceof BrideDressesFilterFragment))) {
				tipsMessageController.notifyAllObservers(3);
			}

            Fragment msgDialogfragment = fragmentManager.findFragmentByTag(MessageDialogFragment.getTransactionTag());
			// An existing dialog is attached, with touch disabled, on wedding pages and detached
			// elsewhere; without it, or with a destroyed manager, the tab bar state is
			// re-measured.
			if(msgDialogfragment != null && !fragmentManager.isDestroyed()) {
				if (isShowRecommendationMessage()) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.attach(msgDialogfragment).commitAllowingStateLoss();
					disableOnTouch();
				} else {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.detach(msgDialogfragment).commitAllowingStateLoss();
				}
			}
			else {
				refreshTabBarEnabled();
			}
		}
	}

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While switching tabs, or when the previous tab tag is "tab_id_more", the default
        // animation is used; otherwise getAnimationStyle picks one.
        if (getMainActivity().getIsChangeTab() || !TextUtils.isEmpty(getMainActivity().getPreviousTabTag()) && getMainActivity().getPreviousTabTag().equals("tab_id_more")) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
                Animation animation = null;
                int styleId = getAnimationStyle();
                switch (styleId) {
                    case NO_ANIMATION:
                        animation = super.onCreateAnimation(transit, enter, nextAnim);
                        break;

                    case SHOW_RIGHT_IN:
                        animation = AnimationUtils.loadAnimation(getMainActivity(),
                                enter ? R.anim.fragment_show_in_right : R.anim.fragment_hide_in_right);
                        break;

                    case PUSH_UP_IN:
                        animation = AnimationUtils.loadAnimation(getMainActivity(),
                                enter ? R.anim.push_up_in : R.anim.push_up_out);
                        break;
                }

                // A style not matched by the switch, such as BACK_TO_JOIN_OR_LOGIN, returns null,
                // meaning no animation.
                return animation;
        }

    }

    /**
     * 0 means has no animation
     * 1 means show right in animation
     * 2 means push up in animation
     */
    protected static final int NO_ANIMATION = 0;
	protected static final int SHOW_RIGHT_IN = 1;
	protected static final int PUSH_UP_IN = 2;
	/**
	 * Not one of the cases in onCreateAnimation, so it yields no animation there.
	 */
	protected static final int BACK_TO_JOIN_OR_LOGIN = 11;

	protected int getAnimationStyle() {
		// Subclasses override to pick NO_ANIMATION or PUSH_UP_IN.
		return SHOW_RIGHT_IN;
	}

	public boolean isTransparentStatusBar() {
	    // Hook; the base answer is false.
	    return false;
	}

	public void setParentView(View view) {
		// Replaces the cached root view; passing null makes the next onCreateView rebuild the
		// view.
		mParentView = view;
	}

	public View getParentView() {
		return mParentView;
	}
}
