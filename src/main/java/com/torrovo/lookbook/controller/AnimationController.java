/*
 * Animates views on and off screen: plain fades and slides, a tab host and list header that move
 * together as an action bar, and a card info panel that slides up. Slide-ins and fade-ins make the
 * view visible at or before the start. Fade-outs and slide-outs started through baseOut hide it
 * with GONE when they end. The tab host, header and card translate animations are built once on
 * first request and then reused, so their distances come from the first view or application size
 * seen. actionBarOut and actionBarIn share two flags, so only one toggle runs at a time and each
 * call only flips the current state; resetOnTouch clears both flags.
 */
package com.torrovo.lookbook.controller;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import com.torrovo.lookbook.LookBookApplication;

public class AnimationController {

    public final int rela1=1;
	public final int rela2=2;
	public final int Default=-1;
	
	/**
	 * The 500 ms duration and zero delay apply to the fade and bottom slides. The header takes 220
	 * ms and the tab host 250 ms, so when both start together the header ends 30 ms before the tab
	 * host.
	 */
	private final int durationMillis = 500;
	private final int delayMillis = 0;
	private final int durationDressListHeader = 220;
    private final int durationTabWidget = 250;
	
	private final int durationDressCard = 250;
	private final int durationDressCardInfo = 500;
    
    /**
     * Written by the header animation getters when they first build their animation, and read by
     * dressListHeaderOut for the hidden top margin.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * These cached animations are reused for the life of the controller. Each toggle call attaches
     * a new listener, which replaces the one set before, so only the listener attached last fires.
     */
    private TranslateAnimation mTabHostTranslateAnimationIn = null;
    private TranslateAnimation mTabHostTranslateAnimationOut = null;
    private TranslateAnimation mProductListHeaderTranslateAnimationIn = null;
    private TranslateAnimation mProductListHeaderTranslateAnimationOut = null;
    private TranslateAnimation mProductCardTranslateAnimation = null;
    private TranslateAnimation mProductCardInfoTranslateAnimation = null;

    /**
     * An adapter with empty callbacks, so callers can override only the ones they need. It holds
     * no state.
     */
    public static class LookBookAnimationListener implements AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {

        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    
    
    private class MyAnimationListener implements AnimationListener
    {
        private View view;
        
        public MyAnimationListener(View view)
        {
            this.view = view;
        }
       
        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE takes the view out of layout at the end. Without this the view would jump back
            // into place, because a view animation does not move the view itself.
            view.setVisibility(View.GONE);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    
	public AnimationController()
	{

	}
	
	private void baseIn(View view, Animation animation, long durationMillis, long delayMillis)
	{
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// The view is made visible before the animation starts, so an incoming view is drawn from
		// its first frame.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}
	
	private void baseOut(View view, Animation animation, long durationMillis, long delayMillis)
	{
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		// Visibility is left as it is until the end, when the listener hides the view.
		animation.setAnimationListener(new MyAnimationListener(view));
		view.startAnimation(animation);
	}
	
	public void show(View view)
	{
	    view.setVisibility(View.VISIBLE);
	}
	
	public void hide(View view)
	{
	    view.setVisibility(View.GONE);
	}
	
	public void transparent(View view)
	{
	    // INVISIBLE keeps the view's space in the layout, unlike hide, which uses GONE.
	    view.setVisibility(View.INVISIBLE);
	}
	
	public void fadeIn(View view)
	{
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		baseIn(view, animation, durationMillis, delayMillis);
	}
	
	public void fadeOut(View view)
	{
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		baseOut(view, animation, durationMillis, delayMillis);
	}
	
	public void bottomIn(View view)
	{
		// The Y offset runs from 1 to 0 of the parent's height, so the view starts one full parent
		// height below its place and ends in place.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, 
				TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
		baseIn(view, animation, durationMillis, delayMillis);
	}
	
	public void bottomOut(View view)
	{
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, 
				TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
		baseOut(view, animation, durationMillis, delayMillis);
	}
	
	
	/**
	 * tabwidgetInProgress blocks a new toggle while one is running. tabwidgetHidden records which
	 * way the last toggle ended.
	 */
	private boolean tabwidgetInProgress = false;
	private boolean tabwidgetHidden = false;
	/**
	 * After this, actionBarOut will start again, while actionBarIn will not start until an
	 * out-animation has ended.
	 */
	public void resetOnTouch()
	{
	    tabwidgetHidden = false;
	    tabwidgetInProgress = false;
	}
	
    /**
     * Only configures the animation; the caller must start it. The end callback clears both flags,
     * so the bar counts as shown and the next toggle may run.
     */
    public void tabwidgetIn(final View views, Animation animation)
    {
        animation.setDuration(durationTabWidget);
        animation.setStartOffset(0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation) {
                views.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                tabwidgetInProgress = false;
                tabwidgetHidden = false;
            }
        });
    }
    
    public void tabwidgetOut(final View views, Animation animation)
    {
        animation.setDuration(durationTabWidget);
        animation.setStartOffset(0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the tab host once it has slid down, then marks the bar hidden so the next
                // actionBarOut does nothing.
                views.setVisibility(View.GONE);
                tabwidgetInProgress = false;
                tabwidgetHidden = true;
            }
        });
    }
    
    public TranslateAnimation getTabHostTranslateAnimationIn(View view)
    {
        // The height is read only on the first call and then cached. If the view has not been laid
        // out by then, the height is 0 and the animation never moves it.
        if (mTabHostTranslateAnimationIn == null)
            mTabHostTranslateAnimationIn = new TranslateAnimation(0f, 0f, view.getHeight(), 0f );
        return mTabHostTranslateAnimationIn;
    }
    
    public TranslateAnimation getTabHostTranslateAnimationOut(View view)
    {
        if (mTabHostTranslateAnimationOut == null)
            mTabHostTranslateAnimationOut = new TranslateAnimation(0f, 0f, 0f, view.getHeight());
        return mTabHostTranslateAnimationOut;
    }
    
    public void dressListHeaderIn(final View views, Animation animation)
    {
        animation.setDuration(durationDressListHeader);
        animation.setStartOffset(0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            // The header is cleared and its top margin set to 0. Trace with height h: the hidden
            // header sits at margin -h and slides down by h, which places it at 0, so setting the
            // margin to 0 keeps it there once the animation is removed. The layout params must be
            // RelativeLayout params, or the cast throws.
            @Override
            public void onAnimationEnd(Animation animation) {
                views.clearAnimation();
                android.widget.RelativeLayout.LayoutParams layoutParams
                =(android.widget.RelativeLayout.LayoutParams)views.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                views.setLayoutParams(layoutParams);
            }
        });
    }
    
    public void dressListHeaderOut(final View views, Animation animation)
    {
        animation.setDuration(durationDressListHeader);
        animation.setStartOffset(0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                views.clearAnimation();
                android.widget.RelativeLayout.LayoutParams layoutParams
                =(android.widget.RelativeLayout.LayoutParams)views.getLayoutParams();
                // After sliding up by h, the top margin becomes -h, so the header stays above its
                // place once the animation is cleared.
                layoutParams.setMargins(layoutParams.leftMargin, -getViewHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
                views.setLayoutParams(layoutParams);
            }
        });
    }
    
    public void actionBarOut(final View THview, final View HDview)
    {
        TranslateAnimation animationTH = getTabHostTranslateAnimationOut(THview);
        TranslateAnimation animationHD = getProductListHeaderTranslateAnimationOut(HDview);
        
        // The listeners are attached on every call, even when the guard below stops the start.
        tabwidgetOut(THview, animationTH);
        dressListHeaderOut(HDview, animationHD);
        
        // One guard covers both views. The first call starts them and sets in-progress; calls made
        // while they run do nothing. At the end, hidden becomes true, so further out-calls do
        // nothing until actionBarIn runs.
        if(!tabwidgetInProgress && !tabwidgetHidden)
        {
            tabwidgetInProgress = true;
            THview.startAnimation(animationTH);
            HDview.startAnimation(animationHD);
        }
    }
    
    public void actionBarIn(final View THview, final View HDview)
    {
        TranslateAnimation animationTH = getTabHostTranslateAnimationIn(THview);
        TranslateAnimation animationHD = getProductListHeaderTranslateAnimationIn(HDview);
        
        tabwidgetIn(THview, animationTH);
        dressListHeaderIn(HDview, animationHD);
        // This mirrors actionBarOut: it starts only when nothing is running and the last toggle
        // left the bar hidden.
        if(!tabwidgetInProgress && tabwidgetHidden)
        {
            tabwidgetInProgress = true;
            THview.startAnimation(animationTH);
            HDview.startAnimation(animationHD);
        }

    }
    

    
    /**
     * Unlike the action bar methods, this starts every time. The view slides up from the card-info
     * height below its place and is made visible when the animation starts.
     */
    public void dressCardInfoUp(final View IFview) {
        TranslateAnimation animationIF = getProductCardInfoTranslateAnimation(IFview);
        dressCardInfoUpAction(IFview, animationIF);
        IFview.startAnimation(animationIF);
        
    }
    
    /**
     * Runs for 500 ms and makes the view visible as it starts. The end callback does nothing, so
     * the view stays visible in its place.
     */
    public void dressCardInfoUpAction(final View views, Animation animation)
    {
        animation.setDuration(durationDressCardInfo);
        animation.setStartOffset(0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation) {
                views.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

	

	/**
	 * Returns the header height stored by the header animation getters. dressListHeaderOut uses
	 * this value for the header margin.
	 */
	public int getViewHeight() {
		return viewHeight;
	}
    
    public TranslateAnimation getProductListHeaderTranslateAnimationIn(View view)
    {
        if (mProductListHeaderTranslateAnimationIn == null)
        {
            // Both header getters store the same application header height here, and only when
            // they first build their animation.
            viewHeight = LookBookApplication.getInstance().getHeaderHeight();
            mProductListHeaderTranslateAnimationIn = new TranslateAnimation(0, 0, 0, viewHeight);
        }
        return mProductListHeaderTranslateAnimationIn;
    }
    
    public TranslateAnimation getProductListHeaderTranslateAnimationOut(View view)
    {
        if (mProductListHeaderTranslateAnimationOut == null)
        {
            viewHeight = LookBookApplication.getInstance().getHeaderHeight();
            mProductListHeaderTranslateAnimationOut = new TranslateAnimation(0, 0, 0, -viewHeight);
        }
        return mProductListHeaderTranslateAnimationOut;
    }
    
    /**
     * Slides the view in from one display width to the right until it is in place. No duration,
     * interpolator or listener is set here, so the caller must configure them.
     */
    public TranslateAnimation getProductCardTranslateAnimation(View view)
    {
        if (mProductCardTranslateAnimation == null)
        {
            viewWidth = LookBookApplication.getInstance().getDisplayWidth();
            mProductCardTranslateAnimation = new TranslateAnimation(viewWidth, 0, 0, 0);
        }
        return mProductCardTranslateAnimation;
    }
    
    public TranslateAnimation getProductCardInfoTranslateAnimation(View view)
    {
        if (mProductCardInfoTranslateAnimation == null)
        {
            // The panel starts this many pixels below its place and ends there. The height is read
            // once, when the animation is first built.
            int cardInfoHeight = LookBookApplication.getInstance().getProductCardInfoAnimationHeight();
            mProductCardInfoTranslateAnimation = new TranslateAnimation(0, 0, cardInfoHeight, 0);
        }
        return mProductCardInfoTranslateAnimation;
    }
}
