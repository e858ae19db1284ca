/*
 * Shows the recommendation tab. When the activity is created, it pops every fragment off the tab's
 * back stack, then replaces the content with the recommendation fragment instance.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;

import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.recommendation.fragment.RecommendationFragment;

public class RecommendationTabFragment extends BaseTabFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        onPreAddFragment();

        getAndReplaceFragment();
    }

    @Override
    protected AbstractTabHostAppFragment getFragmentForDisplay() {
        return RecommendationFragment.getRecommendationFragmentInstance();
    }

    @Override
    public void onPreAddFragment() {
        LookBookFragment fragment = getCurrentFragment();
        // Pops until no current fragment remains, the same clearing the More tab does.
        while (null != fragment) {
            mFragmentManager.popBackStackImmediate();
            fragment = getCurrentFragment();
        }
    }

    @Override
    public void onAddFragmentFinish() {

    }
}
