package com.torrovo.lookbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The product gallery's list, inflated from fragment_products. It behaves as a plain ListView.
 */
public class VListView extends ListView {

    public VListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
