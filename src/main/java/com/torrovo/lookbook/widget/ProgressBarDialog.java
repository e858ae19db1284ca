package com.torrovo.lookbook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torrovo.lookbook.R;

public class ProgressBarDialog {

    /**
     * Holds only the latest dialog. Every call to show creates a new Dialog and replaces this
     * reference; each caller dismisses its own dialog, and this reference is cleared then.
     */
    private static Dialog mProgressDialog;

    public static Dialog show(Context context, boolean indeterminate, boolean cancelable) {
        return ProgressBarDialog.show(context, indeterminate, cancelable, null);
    }

    public static Dialog show(Context context, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        mProgressDialog = new Dialog(context, R.style.progress_bar_style);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mProgressDialog == dialog) {
                    mProgressDialog = null;
                }
            }
        });
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(cancelListener);
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.progressdialog);
        return mProgressDialog;
    }
}
