/*
 * Wraps View.postOnAnimation, which needs API level 16, in a class annotated for that level.
 */
package com.torrovo.lookbook.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(final View view, final Runnable r) {
        view.postOnAnimation(r);
    }
}
