/*
 * Declares notifications that take a list or pager adapter whose data has changed or been
 * invalidated.
 */
package com.torrovo.lookbook.widget;

import android.support.v4.view.PagerAdapter;

public interface UiThread {

    void notifyDataSetChanged(LookBookBaseAdapter adapter);

    void notifyDataSetInvalidated(LookBookBaseAdapter adapter);

    void notifyDataSetChanged(PagerAdapter adapter);
}
