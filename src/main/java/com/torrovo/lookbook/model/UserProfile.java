/*
 * Holds a signed-in member's account data: ids and tokens, names, a nested WeddingProfile, and
 * three parallel favorite id lists with an ETag. The display-name methods build a short label from
 * the first and last names, falling back to the username or the email. The wedding accessors
 * delegate to the WeddingProfile and return "" or null, or do nothing, when it or its market is
 * absent. The favorite lists stay index-aligned because every add and remove touches all three at
 * the same position. Removal then passes the application's stored profile back to
 * LookBookApplication.
 */
package com.torrovo.lookbook.model;

import android.text.TextUtils;

import com.torrovo.core.favorite.model.Favorite.ResponseFavorite;
import com.torrovo.core.membership.model.WeddingProfile;
import com.torrovo.lookbook.LookBookApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserProfile {
    private String id;
    private long memberId;
    private String authToken;
    private String sessionToken;
    private String username;
    private String email;
    private String firstName;
    private String lastName;
    private String displayName;
    private WeddingProfile weddingProfile;
    private String fullPath;
    private String path;
    private String userVoiceSsoToken;
    private String updatedAt;
    /**
     * Position i of favoriteObjectIds, favoriteReferenceIds and mNewUserFavoriteIds describes the
     * same favorite, so any code that edits one list must edit the other two at the same index.
     */
    private ArrayList<String> favoriteObjectIds;
    private ArrayList<String> favoriteReferenceIds;
    /**
     * Set by setFavorites or setFavoriteLastETag, and reset to null when
     * addUserFavorite(UserFavorite) handles an attached item.
     */
    private String favoriteLastETag;
    private boolean favoriteRefresh = false;
    private ArrayList<String> mNewUserFavoriteIds;
    private String deviceId;
    private String mHairstyleFavoritesGroupId;
    public static final String HAIRSTYLE_FAVORITES_GROUP_NAME = "Things I Love";
    private String mHairstyleFavoritesGroupName;
    private List<ResponseFavorite> mResponseFavoriteList;

    public String getHairstyleFavoritesGroupId() {
        return mHairstyleFavoritesGroupId;
    }

    public void setHairstyleFavoritesGroupId(String mHairstyleFavoritesGroupId) {
        this.mHairstyleFavoritesGroupId = mHairstyleFavoritesGroupId;
    }

    public List<ResponseFavorite> getResponseFavoriteList() {
        return mResponseFavoriteList;
    }

    public void setResponseFavoriteList(List<ResponseFavorite> mResponseFavoriteList) {
        this.mResponseFavoriteList = mResponseFavoriteList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isFavoriteRefresh() {
        return favoriteRefresh;
    }

    public void setFavoriteRefresh(boolean favoriteRefresh) {
        this.favoriteRefresh = favoriteRefresh;
    }

    /**
     * The username is needed only when both names are empty, and it must then be non-null.
     * Otherwise the result comes from the names.
     */
    public String getDisplayName() {
        String name;
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            if (username.contains("@")) {
                int endIndex = username.indexOf("@");
                name = username.substring(0, endIndex);
            } else {
                name = username;
            }
        }
        else {
            // This branch always assigns the displayName field, so a value stored through
            // setDisplayName is overwritten and never returned by this method.
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                // Both names present: the first name plus the upper-cased first letter of the last
                // name, so "Anna" and "smith" give "Anna S".
                displayName = String.format("%s %s", firstName, lastName.substring(0, 1).toUpperCase());
            } else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                displayName = lastName.substring(0, 1).toUpperCase();
            } else if (!TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
                displayName = firstName;
            }
            name = displayName;
        }

        return name;
    }

    /**
     * Works like getDisplayName and also overwrites the displayName field, but when both names are
     * empty it returns the email unchanged, which may be null.
     */
    public String getDisplayNameForMenuList() {
        String name;
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            name = this.email;
        } else {
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                displayName = String.format("%s %s", firstName, lastName.substring(0, 1).toUpperCase());
            } else if (TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                displayName = lastName.substring(0, 1).toUpperCase();
            } else if (!TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
                displayName = firstName;
            }
            name = displayName;
        }

        return name;
    }

    public String getWeddingDateAsString() {
        return weddingProfile != null ? weddingProfile.getWeddingDate() : "";
    }

    public String getWeddingDateInMonthDayYear() {
        return weddingProfile != null ? weddingProfile.getWeddingDateInMonthDayYear() : "";
    }

    /**
     * Does nothing when no WeddingProfile is set, so callers cannot create one through this setter
     * or setWeddingDate(Date).
     */
    public void setWeddingDateAsString(String date) {
        if (weddingProfile != null) {
            weddingProfile.setWeddingDate(date);
        }
    }

    /**
     * Returns null rather than "" when there is no WeddingProfile, unlike the String wedding
     * getters.
     */
    public Date getWeddingDate() {
        return weddingProfile == null ? null : weddingProfile.getWeddingDateAsDate();
    }

    public void setWeddingDate(Date date) {
        if (weddingProfile != null) {
            weddingProfile.setWeddingDate(date);
        }
    }

    /**
     * Once a WeddingProfile exists, its market is read without a null check. A city of "Austin"
     * with state "TX" gives "Austin, TX", and an empty city gives "".
     */
    public String getWeddingLocation() {
        return weddingProfile != null && !TextUtils.isEmpty(weddingProfile.getMarket().getCity()) ? String.format("%s, %s", weddingProfile.getMarket().getCity(), weddingProfile.getMarket().getState()) : "";
    }

    /**
     * Changes city and state only when both the WeddingProfile and its market exist. Otherwise the
     * call is silently ignored.
     */
    public void setWeddingLocation(String city, String state) {
        WeddingProfile.MarketBean market = null;
        if (weddingProfile != null) {
            market = weddingProfile.getMarket();
        }

        if (market != null) {
            market.setCity(city);
            market.setState(state);
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Reads the same field as getUserVoiceSsoToken.
     */
    public String getUserVoiceSSoToken() {
        return userVoiceSsoToken;
    }

    public void setUserVoiceSsoToken(String value) {
        userVoiceSsoToken = value;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public ArrayList<String> getFavoriteObjectIds() {
        return favoriteObjectIds;
    }

    public ArrayList<String> getFavoriteReferenceIds() { return favoriteReferenceIds; }

    public ArrayList<String> getNewUserFavoriteIds() {
        return mNewUserFavoriteIds;
    }

    public String getFavoriteLastETag() {
        return favoriteLastETag;
    }

    public String getUserVoiceSsoToken() {
        return userVoiceSsoToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setFavoriteObjectIds(ArrayList<String> favoriteObjectIds) {
        this.favoriteObjectIds = favoriteObjectIds;
    }

    public void setFavoriteReferenceIds(ArrayList<String> favoriteReferenceIds) {
        this.favoriteReferenceIds = favoriteReferenceIds;
    }

    public void setNewUserFavoriteIds(ArrayList<String> newUserFavoriteIds) {
        this.mNewUserFavoriteIds = newUserFavoriteIds;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFavoriteLastETag(String etag) {
        this.favoriteLastETag = etag;
    }

    /**
     * Replaces the ETag and all three lists at once, storing the given list references rather than
     * copies. Callers must pass lists of equal length and matching order to keep the index
     * alignment.
     */
    public void setFavorites(String etag, ArrayList<String> objIds, ArrayList<String> refIds, ArrayList<String> newUserFavoriteIds) {
        this.favoriteLastETag = etag;
        this.favoriteObjectIds = objIds;
        this.favoriteReferenceIds = refIds;
        this.mNewUserFavoriteIds = newUserFavoriteIds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Checks only that username, id, auth token and WeddingProfile are non-null. Email, names and
     * favorites do not affect the result.
     */
    public boolean isValid() {
        return getUsername() != null && getId() != null && getAuthToken() != null && getWeddingProfile() != null;
    }

    /**
     * Creates any missing favorite list first, so this overload can run on a fresh profile, unlike
     * the String overload.
     */
    public void addUserFavorite(UserFavorite userFavorite) {

        if (favoriteObjectIds == null) {
            favoriteObjectIds = new ArrayList<>();
        }

        if (favoriteReferenceIds == null) {
            favoriteReferenceIds = new ArrayList<>();
        }

        if (mNewUserFavoriteIds == null) {
            mNewUserFavoriteIds = new ArrayList<>();
        }

        // An attached item gives the favorite its reference id. The ETag is cleared here but not
        // in the branch without an item.
        if (userFavorite != null && userFavorite.getItem() != null) {
            //Add to the in memory list of favorites
            favoriteLastETag = null;
            String objectId = userFavorite.getId();
            // Only the reference id is checked for duplicates; the object id and new id are
            // appended at the same position.
            String newUserFavoriteId = userFavorite.getNewId();

            String referenceId = userFavorite.getItem().getId();
            // A second add with a reference id that is already stored changes nothing, so all
            // three lists keep the same length.
            if (!favoriteReferenceIds.contains(referenceId)) {
                favoriteObjectIds.add(objectId);
                mNewUserFavoriteIds.add(newUserFavoriteId);
                favoriteReferenceIds.add(referenceId);
            }

        } else {
            // No item attached: record the favorite from its own ids
            if (!TextUtils.isEmpty(userFavorite.getId()) && !TextUtils.isEmpty(userFavorite.getProductId())) {
                favoriteObjectIds.add(userFavorite.getId());
                mNewUserFavoriteIds.add(userFavorite.getId());
                favoriteReferenceIds.add(userFavorite.getProductId());
            }
        }
    }

    /**
     * Expects all three lists to exist already, from setFavorites or the other overload, because
     * it does not create them.
     */
    public void addUserFavorite(String favoriteReferenceId, String favoriteObjectId, String newUserFavoriteId) {
        // Deduplicates by reference id only and leaves the ETag unchanged.
        if (!favoriteReferenceIds.contains(favoriteReferenceId)) {
            //Add to the in memory list of favorites
            favoriteReferenceIds.add(favoriteReferenceId);
            favoriteObjectIds.add(favoriteObjectId);
            mNewUserFavoriteIds.add(newUserFavoriteId);
        }
    }

    public void removeUserFavorite(String referenceId) {

        // remove(int) removes by position. The loop deletes every occurrence: removing "a" from
        // references [a, b, a] takes index 0 and then the shifted index 1, leaving [b] and
        // matching entries in the other two lists.
        int index = favoriteReferenceIds.indexOf(referenceId);
        while (index > -1) {
            //Remove from the in memory list of favorites
            favoriteReferenceIds.remove(index);
            favoriteObjectIds.remove(index);
            mNewUserFavoriteIds.remove(index);
            index = favoriteReferenceIds.indexOf(referenceId);
        }
        // Stores the application's current profile again through LookBookApplication, whether or
        // not that is this instance.
        LookBookApplication.getInstance().setUserProfile(LookBookApplication.getUserProfile());
    }

    /**
     * Builds a one-line, semicolon-separated summary for inspection. It calls getDisplayName, so
     * it has the same requirement of a non-null username when both names are empty and also
     * overwrites the displayName field.
     */
    public String dump() {
        StringBuilder value = new StringBuilder();
        value.append(String.format("ID: %s; ", getId()));
        value.append(String.format("Auth Token: %s; ", getAuthToken()));
        value.append(String.format("Username: %s; ", getUsername()));
        value.append(String.format("Member ID: %d;", getMemberId()));
        value.append(String.format("First Name: %s;", getFirstName()));
        value.append(String.format("Last Name: %s;", getLastName()));
        value.append(String.format("Display Name: %s;", getDisplayName()));
        value.append(String.format("Email Address: %s;", getEmail()));
        value.append(String.format("Wedding Date: %s;", getWeddingDate()));
        value.append(String.format("Is Valid? %s; ", isValid()));
        // Null lists print as "None", and list entries are joined with ';'.
        value.append(String.format("Favorite Object IDs: %s; ", getFavoriteObjectIds() == null ? "None" : TextUtils.join(";", getFavoriteObjectIds())));
        value.append(String.format("Favorite Reference IDs: %s; ", getFavoriteReferenceIds() == null ? "None" : TextUtils.join(";", getFavoriteReferenceIds())));
        value.append(String.format("Favorite Last ETag: %s", getFavoriteLastETag()));
        return value.toString();
    }

    public void setHairstyleFavoritesGroupName(String mFavoritesGroupName) {
        this.mHairstyleFavoritesGroupName = mFavoritesGroupName;
    }

    public String getHairstyleFavoritesGroupName() {
        return mHairstyleFavoritesGroupName;
    }

    public WeddingProfile getWeddingProfile() {
        return weddingProfile;
    }

    public void setWeddingProfile(WeddingProfile weddingProfile) {
        this.weddingProfile = weddingProfile;
    }

    /**
     * Returns "" when the WeddingProfile or its market is missing. The city and state getters
     * below follow the same rule but may still return null if the market holds null.
     */
    public String getWeddingMarketCode() {
        return weddingProfile != null && weddingProfile.getMarket() != null ? weddingProfile.getMarket().getCode() : "";
    }

    /**
     * Ignored unless both the WeddingProfile and its market exist.
     */
    public void setWeddingMarketCode(String code) {
        if (weddingProfile != null && weddingProfile.getMarket() != null) {
            weddingProfile.getMarket().setCode(code);
        }
    }

    public String getWeddingCity() {
        return weddingProfile != null && weddingProfile.getMarket() != null ? weddingProfile.getMarket().getCity() : "";
    }

    public String getWeddingState() {
        return weddingProfile != null && weddingProfile.getMarket() != null ? weddingProfile.getMarket().getState() : "";
    }
}
