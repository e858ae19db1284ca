/*
 * Decides when to prompt the user to rate the app and shows that prompt. It stores the
 * first-launch time, the launch count and an opt-out flag in a private SharedPreferences file.
 * onStart updates those values and copies them into static fields. showRateDialogIfNeeded then
 * decides only from those cached fields, so onStart must run first in each process. The dialog
 * buttons write back to the preferences, either opting out or restarting the count.
 */
package com.torrovo.lookbook.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;

import java.util.Date;

public class RateThisApp {

	/**
	 * Being false, this makes log() a no-op, so none of the status messages are printed.
	 */
	public static final boolean		DEBUG				= false;
	private static final String		TAG                 = RateThisApp.class.getSimpleName();
	private static final String		PREF_NAME			= "RateThisApp";
	private static final String		KEY_FIRST_LAUNCH_DATE	= "rta_first_launch_date";
	private static final String		KEY_LAUNCH_TIMES	= "rta_launch_times";
	private static final String		KEY_OPT_OUT			= "rta_opt_out";

	/**
	 * Two launches, or five days since the stored first launch, are enough to show the dialog.
	 */
	private static final int		LAUNCH_TIMES		= 2;
	private static final int		REOPEN_DAYS		= 5;



	// Private Data
	private static Date		mFirstLaunchDate	= new Date();
	/**
	 * These caches are written only by onStart. Before it runs, the count is 0, opt-out is false
	 * and the first-launch date is the class-load time.
	 */
	private static int		mLaunchTimes		= 0;
	private static boolean	mOptOut				= false;
	private static boolean	mOnlyForTest		= false;


	/**
	 * When true, the day threshold becomes 0, so the elapsed-time check passes whenever the user
	 * has not opted out.
	 */
	public static void setTestDateExpireFlag(boolean flag) {
		mOnlyForTest = flag;
	}

	public static SharedPreferences getRateThisAppSharedPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * On a fresh install, this stores now and a count of 1. Each later call adds 1 to the count.
	 * After commit, the statics are reloaded from the preferences.
	 */
	public static void onStart(Context context) {
		SharedPreferences pref = getRateThisAppSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		if (pref.getLong(KEY_FIRST_LAUNCH_DATE, 0) == 0) {
			Date now = new Date();
			editor.putLong(KEY_FIRST_LAUNCH_DATE, now.getTime());
			log("First install: " + now.toString());
		}

		int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
		launchTimes++;
		editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
		log("Launch times; " + launchTimes);

		editor.commit();

		mFirstLaunchDate = new Date(pref.getLong(KEY_FIRST_LAUNCH_DATE, 0));
		mLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
		mOptOut = pref.getBoolean(KEY_OPT_OUT, false);

		printStatus(context);
	}

	public static void showRateDialogIfNeeded(Context context) {
		if (shouldShowRateDialog()) {
			showRateDialog(context);
		}
	}

	/**
	 * Never true after opt-out. Otherwise it is true at two or more launches, for example on the
	 * second onStart, or once 432,000,000 ms (5 days) have passed since the first launch.
	 */
	private static boolean shouldShowRateDialog() {
		if (!mOptOut &&
			mLaunchTimes >= LAUNCH_TIMES) {
			return true;
		} else if (!mOptOut) {
            long threashold = mOnlyForTest ? 0 : REOPEN_DAYS * 24L * 60 * 60 * 1000;
            Date now = new Date();
            long pastTime = now.getTime() - mFirstLaunchDate.getTime();
            if (pastTime >= threashold ){
                return true;
            }
        }
        return false;
	}

	/**
	 * "Rate now" opens the store page for this package and opts out. "No thanks" also opts out.
	 * "Remind me later" and dismissing the dialog both restart the counters.
	 */
	private static void showRateDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rta_dialog_title);
		builder.setMessage(R.string.rta_dialog_message);
		builder.setPositiveButton(R.string.rta_dialog_rate_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                String appPackage = context.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                context.startActivity(intent);
                setOptOut(context, true);
			}
		});
		builder.setNeutralButton(R.string.rta_dialog_remind_me_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetState(context);
			}
		});
		builder.setNegativeButton(R.string.rta_dialog_no_thanks, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setOptOut(context, true);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				resetState(context);
			}
		});

		AlertDialog alertDialog = builder.create();
        // The application singleton shows the built dialog, not this class.
        LookBookApplication.getInstance().showAlertDialog(alertDialog);
	}

	// For next try
	private static void resetState(Context context) {
		SharedPreferences pref = getRateThisAppSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(KEY_FIRST_LAUNCH_DATE, (new Date()).getTime());
		editor.remove(KEY_LAUNCH_TIMES);
		editor.commit();
	}

	private static void setOptOut(Context context, boolean optOut) {
		SharedPreferences pref = getRateThisAppSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_OPT_OUT, optOut);
		editor.commit();
	}

	/**
	 * Reads values straight from the preferences, so it reflects the commit made just before.
	 */
	private static void printStatus(Context context) {
		SharedPreferences pref = getRateThisAppSharedPreferences(context);
		log("*** RateThisApp Status ***");
		log("Install Date: " + new Date(pref.getLong(KEY_FIRST_LAUNCH_DATE, 0)));
		log("Launch Times: " + pref.getInt(KEY_LAUNCH_TIMES, 0));
		log("Opt out: " + pref.getBoolean(KEY_OPT_OUT, false));
	}

    private static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
