/*
 * A fixed set of share channels, each holding only the string resource id of its caption.
 */
package com.torrovo.lookbook.model;

import com.torrovo.lookbook.R;

public class ShareOption {

    public static final ShareOption Facebook = new ShareOption(R.string.share_option_caption_facebook);
    public static final ShareOption Twitter = new ShareOption(R.string.share_option_caption_twitter);
    public static final ShareOption Email = new ShareOption(R.string.share_option_caption_email);
    public static final ShareOption Messaging = new ShareOption(R.string.share_option_caption_messaging);

    private int captionResourceId;

    /**
     * Private, so the four constants are the only instances; equals is not overridden, so lists of
     * options compare them by identity.
     */
    private ShareOption(int captionResourceId) {
        this.captionResourceId = captionResourceId;
    }

    public int getCaptionResourceId() {
        return captionResourceId;
    }

}
