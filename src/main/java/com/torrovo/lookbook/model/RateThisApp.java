/*
 * Decides when to ask the user to rate the app and shows that prompt. onStart records the
 * first-launch time once, bumps a stored launch counter and copies the stored values into static
 * fields. showRateDialogIfNeeded then decides from those fields alone, so onStart must run first
 * in each process for the decision to reflect stored state. The dialog buttons write back to the
 * same preferences file: rating or declining sets the opt-out flag, while deferring or cancelling
 * restarts the count and the clock.
 */
package com.torrovo.lookbook.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;

import java.util.Date;

public class RateThisApp {
    private static final String TAG = RateThisApp.class.getSimpleName();
    public static final boolean DEBUG = false;

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_FIRST_LAUNCH_DATE = "rta_first_launch_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static final int REOPEN_DAYS = 5;
    private static final int LAUNCH_TIMES = 2;

    /**
     * Process-wide copies of the stored state, refreshed only in onStart. Before the first onStart
     * they hold the class-load time, zero launches and no opt-out. Writes made by the dialog
     * buttons reach preferences but not these fields until the next onStart.
     */
    private static Date mFirstLaunchDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * When set, the reopen interval drops to zero, so any state that is not opted out qualifies at
     * once.
     */
    private static boolean mOnlyForTest = false;

    private static void log(String message) {
    }

    public static void setTestDateExpireFlag(boolean expire){
        mOnlyForTest = expire;
    }

    public static SharedPreferences getRateThisAppSharedPreferences(Context context){
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences pref = getRateThisAppSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // If it is the first launch, save the date in shared preference.
        if (pref.getLong(KEY_FIRST_LAUNCH_DATE, 0) == 0) {
            Date now = new Date();
            editor.putLong(KEY_FIRST_LAUNCH_DATE, now.getTime());
            log("First install: " + now.toString());
        }

        // Increment launch times
        int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        launchTimes++;
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
        log("Launch times; " + launchTimes);

        // Committed before the reads below, so they see the values just written, even on the very
        // first launch.
        editor.commit();

        mFirstLaunchDate = new Date(pref.getLong(KEY_FIRST_LAUNCH_DATE, 0));
        mLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        mOptOut = pref.getBoolean(KEY_OPT_OUT, false);

        printStatus(context);
    }

    public static void showRateDialogIfNeeded(final Context context) {
        if (shouldShowRateDialog()) {
            showRateDialog(context);
        }
    }

    /**
     * Rules apply in order: opt-out wins; otherwise two or more launches show the dialog;
     * otherwise it shows once the first launch is at least REOPEN_DAYS old. Example: with one
     * recorded launch at time T, the dialog shows when now minus T is at least 5 * 24 * 60 * 60 *
     * 1000 = 432,000,000 ms.
     */
    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {
            if (mLaunchTimes >= LAUNCH_TIMES) {
                return true;
            }
            // The 24L literal makes the multiplication long from that factor on, avoiding int
            // overflow.
            long reopenTime = mOnlyForTest ? 0 : REOPEN_DAYS * 24L * 60 * 60 * 1000;
            long elapsedTime = new Date().getTime() - mFirstLaunchDate.getTime();
            return elapsedTime >= reopenTime;
        }
    }

    private static void showRateDialog(final Context context) {
        // The message view is built in code so its padding and text size come from dimension
        // resources. COMPLEX_UNIT_PX applies the pixel size as given, without scaling it again.
        TextView tvMsg = new TextView(context);
        tvMsg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.d_rate_this_app_dialog_msg_padding);
        tvMsg.setPadding(padding, padding, padding, padding);
        tvMsg.setText(R.string.rta_dialog_message);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.d_rate_this_app_dialog_msg_text_size));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(tvMsg);
        builder.setTitle(R.string.rta_dialog_title);
        builder.setPositiveButton(R.string.rta_dialog_rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store listing for this package, then sets opt-out so the dialog is not
                // shown again once onStart reloads the flag.
                final String appPackage = context.getPackageName();
                String url = "https://play.google.com/store/apps/details?id=" + appPackage;

                Intent openStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(openStoreIntent);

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
                // If cancel handle same as remind me later
                resetState(context);
            }
        });

        AlertDialog alertDialog = builder.create();
        LookBookApplication.getInstance().showAlertDialog(alertDialog);
    }

    /**
     * Restarts both triggers. With the count removed, the next onStart records 1 launch, and the
     * age check measures from now. Opt-out is left unchanged.
     */
    private static void resetState(Context context) {
        SharedPreferences pref = getRateThisAppSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Update first launch date so that can re-open after REOPEN_DAYS days
        editor.putLong(KEY_FIRST_LAUNCH_DATE, new Date().getTime());
        // remove launch times data
        editor.remove(KEY_LAUNCH_TIMES);
        editor.commit();
    }

    private static void setOptOut(final Context context, boolean optOut) {
        SharedPreferences pref = getRateThisAppSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    }

    /**
     * Reads the stored values back for logging only and changes no state.
     */
    private static void printStatus(final Context context) {
        SharedPreferences pref = getRateThisAppSharedPreferences(context);
        log("*** RateThisApp Status ***");
        log("Install Date: " + new Date(pref.getLong(KEY_FIRST_LAUNCH_DATE, 0)));
        log("Launch Times: " + pref.getInt(KEY_LAUNCH_TIMES, 0));
        log("Opt out: " + pref.getBoolean(KEY_OPT_OUT, false));
    }
}
