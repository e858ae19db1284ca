/*
 * Callbacks for a new user profile and for a user's updated favorite dress, rejected dress and
 * ring id lists.
 */
package com.torrovo.lookbook.listener;

import com.torrovo.lookbook.model.UserProfile;

import java.util.ArrayList;

/**
 * Listener for listening user profile changes.
 */

public interface OnUserProfileChangeListener {

    public void onUserProfileChange(UserProfile userProfile);

    public void onUserFavoriteChange(String userId, ArrayList<String> dressGuids,
                                     ArrayList<String> rejectedDresses, ArrayList<String> ringGuids);

}
