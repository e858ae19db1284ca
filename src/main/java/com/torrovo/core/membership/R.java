package com.torrovo.core.membership;

public final class R {

    public R() {
    }

    public static final class string {
        public static final int app_name = 2131230897;

        public string() {
        }
    }
}
