package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MainActivity's tab host. The support library's FragmentTabHost already switches one fragment per
 * tab (setup with a FragmentManager and container id, addTab with the fragment class).
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
