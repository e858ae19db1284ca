package com.torrovo.lookbook;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a text toast the view a device gives it for an app targeting Android 10 or lower: the
 * framework's transient_notification layout, a LinearLayout whose first child is the message
 * TextView. LookBookApplication.showToast styles that TextView. Robolectric's ShadowToast makes a
 * text toast with no view at all, so the app's toasts would stop with a NullPointerException.
 * Everything else (recording shown toasts, their text) stays ShadowToast's. Registered in
 * robolectric.properties.
 */
@Implements(Toast.class)
public class TextToastView extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        try {
            // the framework's own builder of that view (android.widget.ToastPresenter, API 30+)
            View view = (View) Class.forName("android.widget.ToastPresenter")
                    .getMethod("getTextToastView", Context.class, CharSequence.class)
                    .invoke(null, context, text);
            toast.setView(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
