// Stand-in for the UserVoice SDK (not served on Maven Central): keeps the config; launching shows nothing.
package com.uservoice.uservoicesdk;

import android.content.Context;

public final class UserVoice {

    private static Config sConfig;

    private UserVoice() {
    }

    public static synchronized void init(Config config, Context context) {
        sConfig = config;
    }

    public static void launchUserVoice(Context context) {
    }

    /**
     * For tests: the config given to init, or null.
     */
    public static synchronized Config getConfig() {
        return sConfig;
    }
}
