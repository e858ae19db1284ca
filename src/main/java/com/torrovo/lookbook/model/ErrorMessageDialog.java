/*
 * Wraps an AlertDialog.Builder so one object can show error alerts with an OK button. Title and
 * message changes are written into the builder. A changed value also cancels and drops any dialog
 * already built, so the next show() creates a fresh one from the updated builder. show() reuses
 * the cached dialog when nothing changed and passes it to LookBookApplication.showAlertDialog.
 */
package com.torrovo.lookbook.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torrovo.lookbook.LookBookApplication;

public class ErrorMessageDialog {

    /**
     * The context is kept so the builder can be rebuilt later if it is ever null.
     */
    private Context mContext;
    private AlertDialog.Builder mBuilder;
    private String mTitle;
    private String message;
    private Dialog mDialog;

    public ErrorMessageDialog(Context context) {
        this.mContext = context;
        buildDialog(context);
    }

    private void buildDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
        // Defaults: the dialog can be cancelled, the title is "Whoops!" until setTitle changes it,
        // and OK only dismisses.
        mBuilder.setCancelable(true);
        mBuilder.setTitle("Whoops!");
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setTitle(String title) {
        if (null == mBuilder) {
            buildDialog(mContext);
        }

        // The first call only stores the title. A later call with a different title also cancels
        // the built dialog. Repeating the same title does nothing.
        if (null == mTitle) {
            mTitle = title;
            if (mBuilder != null) {
                mBuilder.setTitle(title);
            }
        } else if (!mTitle.equals(title)) {
            mTitle = title;
            if (mBuilder != null) {
                mBuilder.setTitle(title);
            }
            if (mDialog != null) {
                mDialog.cancel();
                mDialog = null;
            }
        }
    }

    /**
     * A message that differs from the current one, the first included, is set on the builder
     * and cancels any dialog already built, so the next show() rebuilds.
     */
    public void setMessage(String msg) {
        if (null == mBuilder) {
            buildDialog(mContext);
        }

        if (null == message || !message.equals(msg)) {
            message = msg;
            if (mBuilder != null) {
                mBuilder.setMessage(msg);
            }
            if (mDialog != null) {
                mDialog.cancel();
                mDialog = null;
            }
        }
    }

    public void show() {
        // Reusing the cached dialog means repeated show() calls with no changes in between display
        // the same Dialog object.
        if (null == mDialog) {
            if (mBuilder != null) {
                mDialog = mBuilder.create();
            } else {
                // Fallback path: the builder is recreated with defaults, so any title or message
                // set earlier would not be carried over.
                buildDialog(mContext);
                mDialog = mBuilder.create();
            }
        }
        if (mDialog != null) {
            LookBookApplication.getInstance().showAlertDialog(mDialog);
        }

    }
}
