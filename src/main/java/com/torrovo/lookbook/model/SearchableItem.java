/*
 * Sets the contract for an item that search can list and act on. It covers identity and naming,
 * paths, links and image, a delimited text form, a save-to-camera action, and sharing to Facebook,
 * Twitter, email or messaging.
 */
package com.torrovo.lookbook.model;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torrovo.lookbook.provider.EmailShareProvider;
import com.torrovo.lookbook.provider.MessageShareProvider;
import com.torrovo.sharing.ShareProvider;

public interface SearchableItem {

    String getName();

    String getId();

    void setId(String id);

    void setName(String name);

    String getCategoryId();

    String getPath();

    void setPath(String path);

    String getFullPath();

    String getImageUrl();

    String getDefaultLink();

    String getType();

    String getSourceUrl();

    String toDelimitedFormat();

    void getViewHeight(int consumedHeight);

    void saveToCamera(Context context);

    boolean canShare(Context context);

    String getShareBodyForTwitter(Context context);

    /**
     * Facebook sharing starts from a Fragment and returns the provider it used. Email and message
     * sharing instead receive a provider and Intent from the caller and return nothing.
     */
    ShareProvider shareToFacebook(Fragment fragment, boolean isShowAnimatorImage);

    void shareToEmail(EmailShareProvider emailShareProvider, Intent intent);

    void shareToMessage(MessageShareProvider messageShareProvider, Intent intent);

}
