package com.torrovo.lbapp.utils;

/**
 * Text helpers used by the lbapp and lookbook code. Both hand on to android.text.TextUtils, so
 * they behave exactly like the framework ones.
 */
public class TextUtils {

    /**
     * True for null or a zero-length text.
     */
    public static boolean isEmpty(CharSequence str) {
        return android.text.TextUtils.isEmpty(str);
    }

    /**
     * Joins the String.valueOf of each token with the delimiter between them; an empty array gives
     * "".
     */
    public static String join(CharSequence delimiter, Object[] tokens) {
        return android.text.TextUtils.join(delimiter, tokens);
    }
}
