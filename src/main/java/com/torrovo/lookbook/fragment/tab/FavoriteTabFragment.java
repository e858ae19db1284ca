/*
 * Runs the favourites tab, whose stack starts with a FavoritesFragment. Once a logout flag is set
 * from outside, the next onActivityCreated empties the stack and loads a fresh favourites page.
 * Otherwise the page is loaded only the first time.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;

import com.torrovo.lookbook.fragment.FavoritesFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;

public class FavoriteTabFragment extends BaseTabFragment {

    /**
     * Set through setIsLogout and cleared in onPreAddFragment.
     */
    private boolean mIsLogOut;

    public void setIsLogout(boolean isLogOut) {
        this.mIsLogOut = isLogOut;
    }

    public boolean isLogOut() {
        return mIsLogOut;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!isLogOut()){
            if(!mIsInitialized){
                mIsInitialized = true;
                getAndReplaceFragment();
            }
        } else {
            onPreAddFragment();
            getAndReplaceFragment();
        }
    }

    @Override
    protected AbstractTabHostAppFragment getFragmentForDisplay() {
        return new FavoritesFragment();
    }

    @Override
    public void onPreAddFragment() {
        setIsLogout(false);
        // Reassigned from getChildFragmentManager before the pops below use it.
        mFragmentManager = getChildFragmentManager();
        LookBookFragment currentFragment = getCurrentFragment();
        // Pops one entry at a time until getCurrentFragment returns null, for example once the
        // back stack is empty.
        while (currentFragment != null ){
            mFragmentManager.popBackStackImmediate();
            currentFragment = getCurrentFragment();
        }
    }

    @Override
    public void onAddFragmentFinish() {

    }
}
