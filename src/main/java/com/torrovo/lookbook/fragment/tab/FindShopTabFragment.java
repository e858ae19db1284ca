/*
 * Runs the find-shop tab. On each onActivityCreated it empties the stack and loads a new
 * FindBridalShopsFragment, unless the static from-login flag is set; then the reload is skipped
 * once and the flag cleared. The shops fragment gets a limit of 50 and its scope through a
 * listener, which reads the scope from MainActivity each time it is asked.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;

import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.findshop.FindBridalShopsFragment;
import com.torrovo.lookbook.findshop.OnRequestFindShopsListener;
import com.torrovo.lookbook.fragment.LookBookFragment;

public class FindShopTabFragment extends BaseTabFragment {

    /**
     * Static, so all instances share it and it outlives any one of them; set from outside through
     * setIsFromLogin.
     */
    private static boolean sIsFromLogin = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!isFromLogin()){
            onPreAddFragment();
            getAndReplaceFragment();
        }else {
            setIsFromLogin(false);
        }
    }

    @Override
    protected AbstractTabHostAppFragment getFragmentForDisplay() {
        // Each call builds a new fragment with a new listener, tagged with the source string.
        return FindBridalShopsFragment.getFindBridalShopsFragment(new OnRequestFindShopsListener() {
            @Override
            public int getLimit() {
                return 50;
            }

            @Override
            public String getScopes() {
                return ((MainActivity) FindShopTabFragment.this.getActivity()).getCurrentFindShopScope();
            }
        }.setSource("map view from menu"));
    }

    public static void setIsFromLogin(boolean isFromLoginboolean){
        sIsFromLogin = isFromLoginboolean;
    }

    private boolean isFromLogin(){
        return sIsFromLogin;
    }

    @Override
    public void onPreAddFragment() {
        LookBookFragment currentFragment = getCurrentFragment();
        // Pops one entry at a time until getCurrentFragment returns null.
        while (currentFragment != null ){
            mFragmentManager.popBackStackImmediate();
            currentFragment = getCurrentFragment();
        }
    }

    @Override
    public void onAddFragmentFinish() {

    }
}
