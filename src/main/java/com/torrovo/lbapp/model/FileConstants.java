/*
 * Shared cache names, folder names, content type values and page ids, plus one mutable flag.
 */
package com.torrovo.lbapp.model;

public class FileConstants {

    public static final String USER_CACHE = "user.cache";
     /**
      * 60 * 60 * 1000 = 3,600,000 milliseconds.
      */
     public static final long ONEHOUR = 60 * 60 * 1000;
    public static final String THUMBNAILS = "thumbnails";
    public static final String DESIGNERS = "Designer";

    public static final String NEWPHTOTSLIST = "newphotoslist";
    public static final String NEWPHTOTS = "newphotos";

    public static final String FAVORITES_IMAGE = "favorites_image";

    public static final String CAMERA_PHOTO_DIRECTORY = "The Knot";

    public static final String PARENT_DIRECTORY = "The Knot";

    /**
     * The only non-final member, so any code may change it at run time for every reader.
     */
    public static boolean ISTEST_RUN = false;

    /**
     * FavoriteObject compares its "type" field against TYPE_VENDOR with exact string equality.
     */
    public static final String TYPE_PRODUCT = "dress";
    public static final String TYPE_VENDOR = "vendor";

    public static final int SUPPORT_ID = 0;
    public static final int PRIVACY_POLICY_ID = 1;
    public static final int TERMS_OF_USE_ID = 2;

}
