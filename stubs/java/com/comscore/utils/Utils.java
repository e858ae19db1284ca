// Stand-in for the comScore analytics SDK (not served on Maven Central): its string helper.
package com.comscore.utils;

public final class Utils {

    private Utils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
