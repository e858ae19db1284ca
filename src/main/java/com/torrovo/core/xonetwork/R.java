package com.torrovo.core.xonetwork;

public final class R {

    public static final class string {

        /**
         * The app name.
         */
        public static final int app_name = 2131230897;

    }

}
