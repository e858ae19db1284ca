/*
 * Tracks which share channels are on as a list of ShareOption constants; each setter adds or
 * removes one constant and each query checks membership.
 */
package com.torrovo.lookbook.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Container holding flags for the various enabled share options.
 */
public class ShareOptions {

    private List<ShareOption> shareOptions = new ArrayList<>();

    /**
     * Returns the backing list itself, so changes a caller makes to it alter these flags. The list
     * is in the order the options were enabled.
     */
    public List<ShareOption> getEnabledOptions() {
        return shareOptions;
    }

    /**
     * Adds only when absent and removes only when present, so each option appears at most once.
     * Enabling Twitter, then Facebook, then Twitter again leaves [Twitter, Facebook].
     */
    private void setOptionEnabled(ShareOption shareOption, boolean enabled) {
        if (enabled && !shareOptions.contains(shareOption)) {
            shareOptions.add(shareOption);
        } else if (!enabled && shareOptions.contains(shareOption)) {
            shareOptions.remove(shareOption);
        }
    }

    public boolean isFacebookEnabled() {
        return shareOptions.contains(ShareOption.Facebook);
    }

    public void setFacabookEnabled(boolean enabled) {
        setOptionEnabled(ShareOption.Facebook, enabled);
    }

    public boolean isTwtitterEnabled() {
        return shareOptions.contains(ShareOption.Twitter);
    }

    public void setTwitterEnabled(boolean enabled) {
        setOptionEnabled(ShareOption.Twitter, enabled);
    }

    public boolean isEmailEnabled() {
        return shareOptions.contains(ShareOption.Email);
    }

    public void setEmailEnabled(boolean enabled) {
        setOptionEnabled(ShareOption.Email, enabled);
    }

    public boolean isMessagingEnabled() {
        return shareOptions.contains(ShareOption.Messaging);
    }

    public void setMessagingEnabled(boolean enabled) {
        setOptionEnabled(ShareOption.Messaging, enabled);
    }
}
