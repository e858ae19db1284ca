package com.torrovo.core.favorite.model.FavoriteGroup;

import java.util.List;

/**
 * A named group of favorites, as the favorites groups service sends and takes it. The favorite
 * list is raw: a request group holds RequestFavorite items and a response group ResponseFavorite
 * items.
 */
public class FavoriteGroup {

    private String mName;
    private String mDescription;
    private String mCreateDate;
    private String mCreateDateString;
    private int mFavoriteCount;
    private String mGroupId;
    private String mSiteId;
    private String mUserId;
    private List mFavoriteList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public void setCreateDateString(String createDateString) {
        mCreateDateString = createDateString;
    }

    public void setFavoriteCount(int favoriteCount) {
        mFavoriteCount = favoriteCount;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public List getFavoriteList() {
        return mFavoriteList;
    }

    public void setFavoriteList(List favoriteList) {
        mFavoriteList = favoriteList;
    }
}
