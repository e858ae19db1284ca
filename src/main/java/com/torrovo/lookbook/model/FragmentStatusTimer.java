/*
 * Keeps process-wide static flags for six shop-designer product groups, plus the currently chosen
 * shop scope. Each setWaiting method sets its flag true and starts a java.util.Timer whose task
 * sets the flag false after delay, so the isKeepStatus getters tell whether that interval has run
 * out. setShopScope compares the new scope with the stored one and records the result in
 * shopchanged. resetShopChanged makes the next comparison report a change.
 */
package com.torrovo.lookbook.model;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentStatusTimer {
	public static final String SHOP_DESIGNER_WEDDING_PRODUCT = "dress,wedding_gown";
	public static final String SHOP_DESIGNER_BRIDESMAID_PRODUCT = "dress,bridesmaid";
	public static final String SHOP_DESIGNER_MOB_PRODUCT = "dress,mother_of_bride";
	public static final String SHOP_DESIGNER_FLOWERGIRL_PRODUCT = "dress,flower_girl";
	public static final String SHOP_DESIGNER_WEDDING_RING = "ring,wedding_ring";
	public static final String SHOP_DESIGNER_ENGAGEMENT_RING = "ring,engagement_ring";
	/**
	 * Only the wedding-dress timer is kept here, so setWaitingWeddingDress can cancel it on its
	 * next call.
	 */
	static Timer timerWeddingDress;
	static Timer timerBrideDress;
	static Timer timerMOBDress;
	static Timer timerFlowerGirlDress;
	static Timer timerWeddingRings;
	static Timer timerEngagementRings;
	/**
	 * The flags start true, so they read true until a started timer fires.
	 */
	public static boolean isKeepStatusWD = true;
	public static boolean isKeepStatusBD = true;
	public static boolean isKeepStatusMOB = true;
	public static boolean isKeepStatusFG = true;
	public static boolean isKeepStatusWR = true;
	public static boolean isKeepStatusER = true;
	/**
	 * Starts true, so the first check reports a change before any scope has been set.
	 */
	public static boolean shopchanged = true;
	public static String shopScope = null;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds.
	 */
	public static final long delay = 1000 * 60 * 60 * 24 ; // 24 hour


	/**
	 * Each call sets the flag true, cancels the previous Timer and starts a new one, so the
	 * flag clears one delay after the latest call.
	 */
	public static void setWaitingWeddingDress() {
		isKeepStatusWD = true;
		if (timerWeddingDress != null)
			timerWeddingDress.cancel();
		final Timer timer = new Timer();
		timerWeddingDress = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isKeepStatusWD = false;
				// Cancelling the Timer after its single task ends its background thread; a Timer
				// thread is non-daemon by default and would otherwise stay alive.
				timer.cancel();
			}
		}, delay);
	}

	/**
	 * Same steps as setWaitingWeddingDress, except that the Timer is neither stored nor cancelled,
	 * so timers from earlier calls keep running alongside the new one.
	 */
	public static void setWaitingBrideDress() {
		isKeepStatusBD = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isKeepStatusBD = false;
				timer.cancel();
			}
		}, delay);
	}
	public static void setWaitingMOBDress() {
		isKeepStatusMOB = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isKeepStatusMOB = false;
				timer.cancel();
			}
		}, delay);
	}
	public static void setWaitingFlowerGirlDress() {
		isKeepStatusFG = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isKeepStatusFG = false;
				timer.cancel();
			}
		}, delay);
	}
	public static void setWaitingWeddingRings() {
		isKeepStatusWR = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isKeepStatusWR = false;
				timer.cancel();
			}
		}, delay);
	}

	public static void setWaitingEngagementRings() {
		isKeepStatusER = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isKeepStatusER = false;
				timer.cancel();
			}
		}, delay);
	}

	public static boolean isKeepStatusWD() {
		return isKeepStatusWD;
	}

	public static boolean isKeepStatusBD() {
		return isKeepStatusBD;
	}
	public static boolean isKeepStatusMOB() {
		return isKeepStatusMOB;
	}
	public static boolean isKeepStatusFG() {
		return isKeepStatusFG;
	}
	public static boolean isKeepStatusWR() {
		return isKeepStatusWR;
	}
	public static boolean isKeepStatusER() {
		return isKeepStatusER;
	}
	
	public static String getShopScope()
	{
		return shopScope;
	}
	public static void setShopScope(String shopScopes) 
	{
		// The stored scope is compared before it is replaced: with "a" stored, passing "a" gives
		// false and passing "b" gives true. A null argument while a scope is stored makes equals
		// throw NullPointerException.
		if (shopScope == null || !shopScopes.equals(shopScope))
		{
			shopchanged = true;
		}
		else
			shopchanged = false;
			
		shopScope = shopScopes;
	}
	public static boolean isShopchanged() {
		return shopchanged;
	}
	/**
	 * Overrides the flag directly and leaves shopScope unchanged.
	 */
	public static void setShopchanged(boolean shopchanged) {
		FragmentStatusTimer.shopchanged = shopchanged;
	}
	
	/**
	 * Clearing shopScope makes the next setShopScope call report a change whatever value it gets.
	 */
	public static void resetShopChanged()
	{
		shopchanged = true;
		shopScope = null;
	}
}
