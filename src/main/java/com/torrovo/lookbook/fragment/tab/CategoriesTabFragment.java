/*
 * Runs the categories tab, whose stack starts with a ProductListingFragment. After each
 * onActivityCreated it checks a one-shot request, raised in RecommendationFragment, to browse
 * dresses, and brings a BrideDressesFragment to the top. The request is handled by unwinding the
 * stack with popBackStackImmediate, detachFragment and attachFragment. Each of these runs at once,
 * so every getCurrentFragment call in the loops sees its effect.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;

import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.BrideDressesFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.fragment.ProductCollectionFragment;
import com.torrovo.lookbook.fragment.ShopFavoriteProductFragment;
import com.torrovo.lookbook.model.ProductType;
import com.torrovo.lookbook.recommendation.fragment.RecommendationFragment;

public class CategoriesTabFragment extends BaseTabFragment {

    private boolean mHasShowCoachMarksPage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listing page is pushed only on this instance's first onActivityCreated, while the
        // dress request is checked every time.
        if(!mIsInitialized){
            mIsInitialized = true;
            getAndReplaceFragment();
        }
        onAddFragmentFinish();
    }

    /**在 RecommendationFragment 请求浏览婚纱时调用一次Bride导航*/
    private void setupASingleBrideDressesFragment() {
        if (RecommendationFragment.isPressBroseDresses()) {
            // The flag is cleared at once so the navigation happens only once per request.
            RecommendationFragment.setIsPressBroseDresses(false);
            LookBookFragment currentFragment = getCurrentFragment();
            if (!(currentFragment instanceof BrideDressesFragment)) {
                LookBookFragment brideDressesFragment = getSpecifiedFragment("bride_dresses");
                // The bride page is attached but below the top, so entries are popped until it is
                // on top.
                if(brideDressesFragment != null && !brideDressesFragment.isDetached()){
                    while (!(currentFragment instanceof BrideDressesFragment) ){
                        popBackStackImmediate();
                        currentFragment = getCurrentFragment();
                    }

                }else if (brideDressesFragment != null && brideDressesFragment.isDetached()){
                    // The bride page is detached. Product pages above the listing page are
                    // detached rather than popped, which keeps them in the manager, and then the
                    // saved bride page is attached again.
                    if(currentFragment instanceof ProductListingFragment){
                        attachFragment(brideDressesFragment);
                    }else {
                        while (!(currentFragment instanceof ProductListingFragment)){
                            if(isProductDressFragment(currentFragment)){
                                detachFragment(currentFragment);
                            }else {
                                popBackStackImmediate();
                            }
                            currentFragment = getCurrentFragment();
                        }
                        attachFragment(brideDressesFragment);
                    }
                }else {
                    // No fragment has the bride_dresses tag. The stack is unwound to the listing
                    // page in the same way, then a new bride page for wedding dresses is added
                    // under that tag over the listing page.
                    while (!(currentFragment instanceof ProductListingFragment)){
                        if(isProductDressFragment(currentFragment) && !currentFragment.isDetached()){
                            detachFragment(currentFragment);
                        }else {
                            popBackStackImmediate();
                        }
                        currentFragment = getCurrentFragment();
                    }
                    LookBookFragment fragment = new BrideDressesFragment();
                    ((AbstractProductFragment)fragment).setProductType(ProductType.WeddingDress);
                    addFragment(fragment, true, "bride_dresses");
                }
            }
        }
    }

    /**
     * True for product pages other than bride dresses, collections and shop favourites; these are
     * the pages detached instead of popped.
     */
    private boolean isProductDressFragment(LookBookFragment currentFragment) {
        return currentFragment instanceof AbstractProductFragment && !(currentFragment instanceof BrideDressesFragment) && !(currentFragment instanceof ProductCollectionFragment) && !(currentFragment instanceof ShopFavoriteProductFragment);
    }

    @Override
    protected AbstractTabHostAppFragment getFragmentForDisplay() {
        return new ProductListingFragment();
    }

    @Override
    public void onPreAddFragment() {

    }

    @Override
    public void onAddFragmentFinish() {
        setupASingleBrideDressesFragment();
    }

}
