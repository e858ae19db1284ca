/*
 * Fixed set of left action-bar button kinds, each wrapping a drawable resource id. The private
 * constructor limits instances to these static ones, so callers pick a kind and read its drawable
 * through getResourceId. NullButton carries 0 in place of a drawable id.
 */
package com.torrovo.lookbook.widget;

import com.torrovo.lookbook.R;

public class ActionBarLeftButtonType {

    public static ActionBarLeftButtonType SlideMenuButton = new ActionBarLeftButtonType(R.drawable.selector_slide_menu);

    public static ActionBarLeftButtonType BackButton = new ActionBarLeftButtonType(R.drawable.general_arrow);

    public static ActionBarLeftButtonType ClearButton = new ActionBarLeftButtonType(R.drawable.selector_clear2);

    public static ActionBarLeftButtonType FilterButton = new ActionBarLeftButtonType(R.drawable.ic_filter_nomal);

    public static ActionBarLeftButtonType NullButton = new ActionBarLeftButtonType(0);

    private int resourceId;

    private ActionBarLeftButtonType(int id) {
        resourceId = id;
    }

    public int getResourceId() {
        return resourceId;
    }
}
