/*
 * Chooses and shows the single screen in the More tab from a static target code and the signed-in
 * user profile. Callers set the target and any favorite data through the static setters before the
 * tab's activity is created. onActivityCreated clears the tab's back stack, replaces the content,
 * then resets the target to MYACCOUNT. Both values are static, so every instance of this tab
 * shares them.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.GatePageFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.fragment.MyAccountFragment;
import com.torrovo.lookbook.fragment.PromptJoinLoginFragment;
import com.torrovo.lookbook.model.FavoriteDataObject;
import com.torrovo.lookbook.model.UserProfile;

public class MoreTabFragment extends BaseTabFragment {

    /**
     * Holds one of the constants below; because it is reset after each creation, a
     * setTargetFragment call affects only the next one.
     */
    private static int sTargetFragment = 0;

    private static FavoriteDataObject sFavoriteDataObject = null;

    public static final int MYACCOUNT = 0;
    public static final int LOGIN = 1;
    public static final int JOIN  = 2;
    public static final int GATE  = 3;
    public static final int PROMPT  = 4;

    public static void resetFavoriteDataObject() {
        sFavoriteDataObject = null;

    }

    public static final void setTargetFragment(int targetFragment) {
        sTargetFragment = targetFragment;
    }

    public static final void setLoginParams(FavoriteDataObject favoriteDataObject) {
        sFavoriteDataObject = favoriteDataObject;
    }

    @Override
    protected AbstractTabHostAppFragment getFragmentForDisplay() {

        AbstractTabHostAppFragment moreFragment = null;
        UserProfile userProfile = LookBookApplication.getUserProfile();

        // A MYACCOUNT request with no signed-in profile becomes LOGIN, and that value is written
        // back to the static field.
        if (MYACCOUNT == sTargetFragment) {
            sTargetFragment = (null == userProfile) ? LOGIN : MYACCOUNT;
        }

        switch (sTargetFragment) {
            case PROMPT:
            case JOIN:
            case LOGIN:
                // PROMPT, JOIN and LOGIN all build the same fragment; the stored favorite data,
                // which may be null, is passed to it.
                moreFragment = PromptJoinLoginFragment.newInstance(sFavoriteDataObject);
                break;

            case MYACCOUNT:
                moreFragment = MyAccountFragment.getNewMyAccountFragment(userProfile, MyAccountFragment.NAV_FROM_DEFAULT);
                ((MainActivity) getActivity()).getCategorySelectionEvent();
                break;

            case GATE:
                moreFragment = new GatePageFragment();
                break;

        }


        // A target outside the five constants falls through the switch and returns null.
        return moreFragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        onPreAddFragment();

        getAndReplaceFragment();

        sTargetFragment = MYACCOUNT;
    }

    @Override
    public void onPreAddFragment() {

        LookBookFragment fragment = getCurrentFragment();
        // Pops one entry per pass until no current fragment remains, so the new screen starts on
        // an empty stack.
        while (null != fragment) {
            mFragmentManager.popBackStackImmediate();
            fragment = getCurrentFragment();
        }
    }

    @Override
    public void onAddFragmentFinish() {

    }
}
