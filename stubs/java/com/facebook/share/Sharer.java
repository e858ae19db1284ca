// Stand-in for the Facebook Android SDK 4.x (a sign-in service, not used here): holds the share Result type.
package com.facebook.share;

import com.facebook.share.model.ShareContent;

public interface Sharer {

    /**
     * A finished share, holding the content that was shared.
     */
    final class Result {

        private final ShareContent mContent;

        public Result(ShareContent content) {
            mContent = content;
        }

        public ShareContent getContent() {
            return mContent;
        }

        @Override
        public String toString() {
            return "Sharer.Result{content=" + mContent + "}";
        }
    }
}
