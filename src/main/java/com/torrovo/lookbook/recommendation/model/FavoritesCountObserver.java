/*
 * Tracks how many dresses the user has favorited and prompts the tips controller when an add
 * brings the total to five or fewer. start seeds the count from shared preferences when a user
 * profile exists and registers for favorite changes. Each change is persisted, and for adds the
 * count is pushed to the controller through takeAction. cancel only unregisters, leaving the count
 * as it was.
 */
package com.torrovo.lookbook.recommendation.model;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.model.LookBookEvent;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;

public class FavoritesCountObserver extends AbstractCountObserver implements LookBookEvent.FavoritesListener {
    private static final int COUNT_WORKING_STATE = 0;
    private static final int COUNT_DONE_STATE = 1;
    private int mCount;

    private int changeFlag;

    public FavoritesCountObserver(TipsMessageController dialogController) {
        super(dialogController);
    }

    @Override
    protected void start() {
        // Without a user profile the count starts at 0, and it is never persisted, since
        // editFavoritesCountToSharedPre also needs a profile.
        mCount = LookBookApplication.getUserProfile() != null ? LookBookApplication.getInstance().getSharedPreferences().getInt(LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, 0) : 0;
        setState(COUNT_WORKING_STATE);
        LookBookApplication.getInstance().setFavoritesListener(this);
    }

    @Override
    protected void cancel() {
        LookBookApplication.getInstance().setFavoritesListener(null);
    }

    @Override
    protected void takeAction() {
        // The count reaches the controller before the state flips to done, so process sees both.
        getObservable().setFavoriteCount(mCount);
        setState(COUNT_DONE_STATE);
        getObservable().process();
    }

    @Override
    public void onChangeFavorites(int flag) {
        // Flag 0 is an add and 1 a removal; a removal updates the controller's count but does not
        // itself call takeAction.
        switch (flag) {
            case 0:
                changeFlag = 0;
                mCount++;
                editFavoritesCountToSharedPre();
                break;
            case 1:
                changeFlag = 1;
                mCount--;
                editFavoritesCountToSharedPre();
                getObservable().setFavoriteCount(mCount);
                break;
            default:
                break;
        }

        // Only a newly added favorite within the first five triggers the tips
        if (changeFlag == 0 && mCount <= 5) {
            editFavoritesCountToSharedPre();
            takeAction();
        }
    }

    /**
     * Writes mCount to preferences only when a user profile is present.
     */
    private void editFavoritesCountToSharedPre() {
        if (LookBookApplication.getUserProfile() != null) {
            LookBookApplication.getInstance().editSharedPreference(LookBookApplication.getInstance().getSharedPreferences(), LookBookApplication.PREFERENCES_USER_WEDDING_DRESS_FAVORITES_COUNT, mCount);
        }
    }

    @Override
    public boolean isDataReady() {
        return getState() == COUNT_DONE_STATE;
    }

    public int getmCount() {
        return mCount;
    }
}
