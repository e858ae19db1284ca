package com.torrovo.sharing;

import android.app.Dialog;

/**
 * Listener for opening a share session.
 */

public interface OpenSessionListener {
    /**
     * Opens the given share session dialog.
     * @param shareSessionDialog ShareSessionDialog
     */
    void openShareSession(Dialog shareSessionDialog);
}
