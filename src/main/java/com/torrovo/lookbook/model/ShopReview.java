/*
 * Carries one shop review as plain fields filled through setters and read back unchanged through
 * getters; nothing is validated, parsed or derived.
 */
package com.torrovo.lookbook.model;

/**
 * One review of a shop, as read from the shop's reviews list. The review text is stored with
 * setBody (the JSON "body") and read back with getContent. The verified flag stays false until set.
 */
public class ShopReview {

    /**
     * Like every string field here, null until its setter runs.
     */
    private String mId;
    private String mTitle;
    private String mAvatarUrl;
    private String mUsername;
    /**
     * Kept as the ready-to-show text it was given; nothing here parses or reformats the date.
     */
    private String mCreatedOnFormatted;
    /**
     * Stored as given, like mCreatedOnFormatted; no date type is used.
     */
    private String mWeddingDate;
    /**
     * Written only by setBody; there is no setContent, so code filling this object must use the
     * body setter.
     */
    private String mContent;
    private boolean mReviewerVerified;
    /**
     * No range is enforced, and it reads 0 until setStarCount is called.
     */
    private int mStarCount;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getCreatedOnFormatted() {
        return mCreatedOnFormatted;
    }

    public void setCreatedOnFormatted(String createdOnFormatted) {
        mCreatedOnFormatted = createdOnFormatted;
    }

    public String getWeddingDate() {
        return mWeddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        mWeddingDate = weddingDate;
    }

    public void setBody(String body) {
        mContent = body;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isReviewerVerified() {
        return mReviewerVerified;
    }

    public void setReviewerVerified(boolean reviewerVerified) {
        mReviewerVerified = reviewerVerified;
    }

    public int getStarCount() {
        return mStarCount;
    }

    public void setStarCount(int starCount) {
        mStarCount = starCount;
    }
}
