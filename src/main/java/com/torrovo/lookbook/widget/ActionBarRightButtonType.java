/*
 * Fixed set of right action-bar button kinds, each wrapping a drawable resource id. The private
 * constructor limits instances to these static ones, and getResourceId returns the drawable.
 * NullButton carries 0 in place of a drawable id.
 */
package com.torrovo.lookbook.widget;

import com.torrovo.lookbook.R;

public class ActionBarRightButtonType {

    public static ActionBarRightButtonType SearchButton = new ActionBarRightButtonType(R.drawable.selector_search);

    public static ActionBarRightButtonType DoneButton = new ActionBarRightButtonType(R.drawable.selector_done);
    
    public static ActionBarRightButtonType ImportButtoon = new ActionBarRightButtonType(R.drawable.selector_import);

    public static ActionBarRightButtonType NullButton = new ActionBarRightButtonType(0);
    
    /**
     * Uses the same drawable as the left-side FilterButton.
     */
    public static ActionBarRightButtonType textButton = new ActionBarRightButtonType(R.drawable.ic_filter_nomal);

    private int resourceId;

    private ActionBarRightButtonType(int id) {
        resourceId = id;
    }

    public int getResourceId() {
        return resourceId;
    }
}
