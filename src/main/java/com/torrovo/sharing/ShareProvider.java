package com.torrovo.sharing;

import android.content.Intent;

/**
 * Interface for share
 */

public interface ShareProvider {

    /**
     * Begin to share to a provider
     */
    void share();

    /**
     * Activity result for Activity Provider
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Builder for ShareProvider
     */
    interface Builder<P extends ShareProvider> {
        /**
         * Returns the provider typed as P, so callers need no cast.
         */
        P build();
    }
}
