// Stand-in for the UserVoice SDK (not served on Maven Central): the feedback settings, kept with getters for tests.
package com.uservoice.uservoicesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the site, key, secret, identified user, three show flags (each true until set) and custom
 * fields; setCustomFields stores the given map itself, so later changes to it show through.
 */
public final class Config {

    private final String mSite;
    private final String mKey;
    private final String mSecret;
    private String mUserId;
    private String mUserName;
    private String mUserEmail;
    private boolean mShowKnowledgeBase = true;
    private boolean mShowForum = true;
    private boolean mShowPostIdea = true;
    private Map<String, String> mCustomFields = new HashMap<String, String>();

    public Config(String site, String key, String secret) {
        mSite = site;
        mKey = key;
        mSecret = secret;
    }

    public void identifyUser(String id, String name, String email) {
        mUserId = id;
        mUserName = name;
        mUserEmail = email;
    }

    public String getSite() {
        return mSite;
    }

    public String getKey() {
        return mKey;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setShowKnowledgeBase(boolean showKnowledgeBase) {
        mShowKnowledgeBase = showKnowledgeBase;
    }

    public boolean isShowKnowledgeBase() {
        return mShowKnowledgeBase;
    }

    public void setShowForum(boolean showForum) {
        mShowForum = showForum;
    }

    public boolean isShowForum() {
        return mShowForum;
    }

    public void setShowPostIdea(boolean showPostIdea) {
        mShowPostIdea = showPostIdea;
    }

    public boolean isShowPostIdea() {
        return mShowPostIdea;
    }

    public void setCustomFields(Map<String, String> customFields) {
        mCustomFields = customFields;
    }

    public Map<String, String> getCustomFields() {
        return mCustomFields;
    }
}
