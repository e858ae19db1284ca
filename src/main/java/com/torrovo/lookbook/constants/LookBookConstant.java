/*
 * Shared string and int constants for page names, event sources, price filters, device types,
 * navigation types and action-bar states, plus one set of category names that is filled once when
 * the class loads.
 */
package com.torrovo.lookbook.constants;

import java.util.HashSet;

public class LookBookConstant {

    public static final String CAROUSEL_PRODUCT_ID = "carouseldress";

    //Product info related constants
    public static final String EVENT_SOURCE_LANDING_PAGE = "Category Landing Page";
    public static final String EVENT_SOURCE_RETURNING_TO_GALLERY_VIEW = "Returning to Gallery View";

    /**
     * Two separate sets of price-filter values follow: plain word keys, and _RING keys for ring
     * requests. The ring set has an under-1000 entry where the word set has under-1500.
     */
    public static final String  EXPENSIVE = "expensive";
    public static final String  INEXPENSIVE = "inexpensive";
    public static final String  UNDER5000 = "under-5000-dollars";
    public static final String  UNDER3000 = "under-3000-dollars";
    public static final String  UNDER1500 = "under-1500-dollars";
    public static final String  EXPENSIVE_RING = "%24%24%24%24%24";
    public static final String  INEXPENSIVE_RING = "%24";
    public static final String  UNDER5000_RING = "%24%24%24%24";
    public static final String  UNDER3000_RING = "%24%24%24";
    public static final String  UNDER1000_RING = "%24%24";
    public static final String JEWELRY = "jewelry";
    public static final String REQUEST_TYPE_FILTER_WEDDING_RING = "wedding_rings";
    public static final String REQUEST_TYPE_FILTER_ENGAGEMENT_RING = "engagement_rings";
    /**
     * Has the same value as PRODUCT_TYPE_RING, so a string comparison cannot tell these two apart.
     */
    public static final String REQUEST_TYPE_ENGAGEMENT_RING_BRIDE_SHOP = "ring";
    /**
     * The codes do not rise with screen size (XXXHDPI is 1008, below LARGE_XHDPI at 1010), so
     * compare them only for equality.
     */
    public static final int DEVICE_TYPE_DEFAULT = 1001;
    public static final int DEVICE_TYPE_LARGE_XHDPI = 1010;
    public static final int DEVICE_TYPE_XXXHDPI = 1008;
    public static final int DEVICE_TYPE_XLARGE_HDPI = 1020;
    public static final int DEVICE_TYPE_XLARGE_XXHDPI = 2160;
    public static final String COLLECTION_PAGE = "collection_page";

    public static final String FAVORITES_PAGE = "favorites_page";
    public static final String FINDSHOP_PAGE = "findshop_page";
    public static final String FINDSHOPLIST_PAGE = "findshoplist_page";
    /**
     * The stored value is dressinfo_page, so anything keyed on this page name sees that string.
     */
    public static final String PRODUCTINFO_PAGE = "dressinfo_page";
    public static final String SEARCH_PAGE = "search_page";

    public static final String VIEW_TYPE_IMPRESSION = "IMPRESSION";
    public static final String VIEW_TYPE_CAROUSEL = "CAROUSEL";
    public static final String PAGETYPE = "page_type";

    // EventSource
    public static final String ON_BACK_PRESS = "onbackpress";

    // Categories whose data is stored in favorites
    public static HashSet sLookBookFavoriteType = new HashSet();

    static {
        // This static block fills the set once, at class load. Lookups need these exact,
        // case-sensitive names. The set is public and not final, so other code can add to it or
        // replace it.
        sLookBookFavoriteType.add("Wedding Dresses");
        sLookBookFavoriteType.add("Rings");
        sLookBookFavoriteType.add("Accessories");
        sLookBookFavoriteType.add("Beauty");
        sLookBookFavoriteType.add("Bridal Fashions");
        sLookBookFavoriteType.add("Wedding Rings and Fine Jewelry");
        sLookBookFavoriteType.add("Fashion Jewelry and Accessories");
    }


    public static final String PRODUCT_TYPE_RING = "ring";
    public static final String PRODUCT_TYPE_FAVORITE = "favorite";

    // Tabwidget hide/show constants
    public static final int HIDE_ACTIONBAR = -1;
    /**
     * The hide values are negative and the touch values are 0 and 10000, so none of the four
     * collide.
     */
    public static final int HIDE_ACTIONBAR_TABWIDGET = -2;
    // Disable touching actionbar
    public static final int DISABLE_TOUCH_ACTIONBAR = 0;
    public static final int ENABLE_TOUCH_ACTIONBAR = 10000;


    /**
     * Navigation types use 0, 1, 3 and 4; no constant here takes 2.
     */
    public static final int NAVIGATION_TYPE_FROM_PREVIOUS_SCREEN = 0;
    public static final int NAVIGATION_TYPE_FROM_FAVORITE = 1;
    public static final int NAVIGATION_TYPE_FROM_PREVIOUS_SCREEN_JOIN = 3;
    //navigation type specially for MyAccount screen
    public static final int NAVIGATION_TYPE_FROM_MYACCOUNT = 4;

}
