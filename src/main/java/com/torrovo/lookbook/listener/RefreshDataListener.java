package com.torrovo.lookbook.listener;

/**
 * A listener to notify refreshing data.
 */
public interface RefreshDataListener {

    /**
     * Refresh data if possible.
     *
     * @param objects
     *     parameter to guide refresh, it can be nothing.
     */
    public void refreshData(Object... objects);
}
