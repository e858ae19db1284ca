/*
 * Shared bundle keys, integer view and back-press codes, and folder names, with no behavior of
 * their own.
 */
package com.torrovo.lbapp.model;

public class CommonConstant {

    /**
     * Holds the same string value as FIND_IT below, so the two are interchangeable wherever they
     * are compared by value.
     */
    public static final String BUNDLE_KEY_FIND_IT = "find_it";

    public static final String BUNDLE_KEY_SET_LOCATION = "set_location";

    public static final String BUNDLE_KEY_CURRENT_LOCATION = "current_location";
    public static final String BUNDLE_KEY_CHANGE_LOCATION = "change_location";
    public static final String BUNDLE_KEY_SEARCH_THIS_AREA = "search_this_area";

    /**
     * Six distinct codes, 1 to 6, so a receiver can switch on them.
     */
    public static final int BUNDLE_KEY_SHOW_PAGER_VIEW_ON_PRODUCT_LIST = 1;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_PRODUCT_LIST = 2;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_SEARCH_LIST = 3;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_FAVORITES_LIST = 4;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_CARSOUSEL = 5;
    public static final int BUNDLE_KEY_SHOW_INFO_VIEW_ON_RECOMMENDATION = 6;

    /**
     * Three distinct outcome codes, 1 to 3, for handling a back press.
     */
    public static final int BACK_PRESS_POP_SUCCESS = 1;
    public static final int BACK_PRESS_EXIT = 2;
    public static final int BACK_PRESS_JUMP_TO_PRODUCT_VIEW = 3;

    public static final String PHOTOS_FOLDER = "The Knot/The Knot";
    public static final String FIND_IT = "find_it";
}
