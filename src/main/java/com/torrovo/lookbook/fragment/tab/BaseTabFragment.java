/*
 * Hosts one tab's stack of LookBook fragments in a child FragmentManager and implements the
 * BaseFragmentManager calls on it. Fragments enter through replaceOrAddFragment, which pushes a
 * back-stack entry with the same name as the fragment's tag. getFragmentList uses that to rebuild
 * the stack from bottom to top by looking up each entry's name as a tag. getCurrentFragment,
 * getPreviousFragment, getCategoriesFragment and isPopBackStack all scan that list and skip
 * detached fragments. Transactions are executed at once so those scans see the new state, and
 * mFragmentManager is only set in onActivityCreated, so navigation calls must come after it.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;
import com.torrovo.lookbook.activity.MainActivity;
import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.BrideDressesFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;
import com.torrovo.lookbook.recommendation.controller.TipsMessageController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTabFragment extends Fragment
        implements BaseFragmentManager {
    protected FragmentManager mFragmentManager;
    /**
     * Static, so every tab instance shares it. It is keyed by transaction tag, and
     * addFragmentToMap keeps the first fragment stored for a tag.
     */
    public static Map<String, LookBookFragment> sProductListFragment = new HashMap<>();

    /**
     * Only homePageEnable writes it and only isHomePage reads it.
     */
    protected boolean mIsHomePage;

    /**
     * Subclasses set this on their first onActivityCreated so their display fragment is loaded
     * once per instance.
     */
    protected boolean mIsInitialized;

    /**
     * Placeholder view sized to the status bar; null until onCreateView runs.
     */
    private View mViewStatusBar;

    public BaseTabFragment() {

    }

    /**
     * Each call builds the fragment that forms the bottom of this tab's stack.
     */
    protected abstract AbstractTabHostAppFragment getFragmentForDisplay();

    /**
     * Pushes a fresh display fragment onto the back stack under its own transaction tag, in place
     * of what the container shows.
     */
    protected void getAndReplaceFragment() {
        AbstractTabHostAppFragment targetFragment = getFragmentForDisplay();
        replaceFragment(targetFragment,true,targetFragment.getTransactionTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.tab_container,container,false);
        mViewStatusBar = viewGroup.findViewById(R.id.view_status_bar);
        // On KitKat and later the placeholder is shown at the app's status bar height; on earlier
        // versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mViewStatusBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LookBookApplication.getInstance().getStatusBarHeight());
            mViewStatusBar.setLayoutParams(layoutParams);
        }else {
            mViewStatusBar.setVisibility(View.GONE);
        }
        return viewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every tab except MoreTabFragment sets MainActivity's change-tab flag to false when it
        // resumes. The cast requires the host activity to be MainActivity.
        if (!(this instanceof MoreTabFragment)) {
            ((MainActivity) getActivity()).setIsChangeTab(false);
        }
    }

    protected int getContainId() {
        return R.id.tab_container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the child manager, so this tab's stack is kept apart from the activity's stack and
        // from other tabs.
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public void attachFragment(LookBookFragment lookBookFragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.attach(lookBookFragment);
        // commitAllowingStateLoss lets this run even after state is saved.
        // executePendingTransactions applies it at once so a following getCurrentFragment sees the
        // change.
        fragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    @Override
    public void detachFragment(LookBookFragment lookBookFragment){
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.detach(lookBookFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Executed at once, as in attachFragment, so getCurrentFragment skips this fragment right
        // afterwards.
        mFragmentManager.executePendingTransactions();
    }

    @Override
    public void replaceFragment(LookBookFragment lookBookFragment,
                                boolean addToBackStack,String tag) {
        replaceOrAddFragment(lookBookFragment,addToBackStack,true,tag);
    }

    @Override
    public void addFragment(LookBookFragment lookBookFragment,
                            boolean addToBackStack,String tag) {
        // Adds the fragment only in two cases. The first is when there is a current fragment, the
        // instance is not yet in the back-stack list and its class differs from the current one's.
        // The second is when there is no current fragment. Every other case does nothing: for
        // example, while a BrideDressesFragment is showing, adding another BrideDressesFragment is
        // ignored. Added fragments are placed over the ones below instead of replacing them.
        LookBookFragment currentFragment = getCurrentFragment();
        if(lookBookFragment != null && currentFragment != null &&
                isPopBackStack(lookBookFragment) &&
                !lookBookFragment.getClass().getName().equalsIgnoreCase(currentFragment.getClass().getName())){
            replaceOrAddFragment(lookBookFragment,addToBackStack,false,tag);
        }else {
            if(lookBookFragment != null && currentFragment == null){
                replaceOrAddFragment(lookBookFragment,addToBackStack,false,tag);
            }
        }
    }

    public void replaceOrAddFragment(Fragment lookBookFragment,
                                     boolean addToBackStack,boolean isReplace,String tag){
        // 透明状态栏的页面隐藏状态栏占位 View
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ((LookBookFragment) lookBookFragment).isTransparentStatusBar()) {
            mViewStatusBar.setVisibility(View.GONE);
        } else {
            mViewStatusBar.setVisibility(View.VISIBLE);
        }
        // An IllegalStateException from any step in this block is swallowed, and the steps after
        // it are skipped.
        try {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if(addToBackStack){
                // The back-stack entry gets the same name as the fragment's tag, which
                // getFragmentList relies on to find the fragment again.
                transaction.addToBackStack(tag);
            }
            if(isReplace){
                transaction.replace(R.id.tab_container,lookBookFragment,tag);
            } else {
                transaction.add(R.id.tab_container, lookBookFragment, tag);
            }
            transaction.commitAllowingStateLoss();
            // Executing now lets getCurrentFragment below see the new fragment.
            mFragmentManager.executePendingTransactions();
            TipsMessageController controller = TipsMessageController.getInstance(getActivity(), getActivity().getSupportFragmentManager());
            // The tips controller is set up when it has no observers yet and a
            // BrideDressesFragment is being shown.
            if (controller.getObservers() == null && lookBookFragment instanceof BrideDressesFragment) {
                controller.setUp();
            }
            // After the stack changes, the fragment now on top is asked to show its recommendation
            // message.
            showRecommendationMsgDialog();

        } catch (IllegalStateException e) {
        }
    }

    /**
     * Returns true when the given instance is absent from the back-stack list. The comparison is
     * by identity, so another instance of the same class still counts as absent.
     */
    public boolean isPopBackStack(LookBookFragment lookBookFragment){
        boolean isPop = true;
        List<Fragment> fragments = getFragmentList();
        int count = 0;
        if(fragments != null){
            count = fragments.size();
        }
        if(count > 0){
            for (int i = count - 1; i >= 0; i--){
                LookBookFragment fragment = (LookBookFragment) fragments.get(i);
                if(fragment != null && lookBookFragment == fragment){
                    isPop = false;
                    break;
                }
            }
        }
        return isPop;
    }

    @Override
    public LookBookFragment getCurrentFragment() {
        // Walks the back-stack list from the top down, skipping null and detached entries, and
        // returns the first attached fragment. If every entry is skipped, the walk stops at the
        // bottom entry and returns it as it is, which may be null or detached; an empty stack
        // gives null. Example: [A, B, C detached] returns B.
        List<Fragment> fragments = getFragmentList();
        int count = 0;
        if(fragments != null){
            count = fragments.size();
        }
        int cursor = count;
        LookBookFragment fragment = null;
        if(count > 0){
            cursor--;
            fragment = (LookBookFragment) fragments.get(cursor);
            for (int i = 0; i < count; i++) {
                if(fragment == null || fragment.isDetached()){
                    if(cursor > 0){
                        cursor--;
                        fragment = (LookBookFragment) fragments.get(cursor);
                    }
                }else {
                    break;
                }
            }
        }
        return fragment;
    }

    @Override
    public LookBookFragment getSpecifiedFragment(String fragmentTag) {
        // Searches the whole child manager by tag, so it also finds fragments that are not on the
        // back stack. The cast requires a LookBookFragment.
        return (LookBookFragment)mFragmentManager.findFragmentByTag(fragmentTag);
    }

    @Override
    public AbstractProductFragment getCategoriesFragment() {
        // Scans from the bottom of the stack upward and returns the first attached
        // AbstractProductFragment, or null if the top is reached without one. Detached entries met
        // after the first are turned into null so the loop keeps going. Example: [P not a product
        // fragment, Q detached product fragment, R product fragment] returns R.
        LookBookFragment lookBookFragment = null;
        List<Fragment> fragments = getFragmentList();
        int count = fragments.size();
        if (count != 0){
            int nextIndex = 0;
            lookBookFragment = (LookBookFragment) fragments.get(nextIndex++);
            while (!(lookBookFragment instanceof AbstractProductFragment)|| lookBookFragment.isDetached()){
                if (nextIndex < count){
                    lookBookFragment =(LookBookFragment) fragments.get(nextIndex++);
                    if (lookBookFragment != null && lookBookFragment.isDetached()){
                        lookBookFragment = null;
                    }
                } else {
                    break;
                }
            }
        }else{
            return null;
        }
        return (lookBookFragment instanceof AbstractProductFragment) ?
                (AbstractProductFragment) lookBookFragment : null;
    }

    @Override
    public void popBackStackImmediate(){
        try {
            // The pop runs synchronously, so the recommendation message goes to the fragment that
            // is now on top.
            mFragmentManager.popBackStackImmediate();
            showRecommendationMsgDialog();
        } catch (IllegalStateException e) {
        }
    }


    /**
     * Does nothing when the stack gives no current fragment.
     */
    private void showRecommendationMsgDialog() {
        LookBookFragment lookBookFragment = getCurrentFragment();
        if (lookBookFragment != null) {
            lookBookFragment.showRecommendationMessageDialog();
        }
    }

    @Override
    public LookBookFragment getProductListFragment(String tag){
        // Reads the static map, so a fragment stored by any tab can be returned.
        return sProductListFragment.get(tag);
    }

    @Override
    public void addFragmentToMap(LookBookFragment lookBookFragment) {
        if(lookBookFragment != null){
            // An existing entry for the same tag is never overwritten.
            if(!sProductListFragment.containsKey(lookBookFragment.getTransactionTag())){
                sProductListFragment.put(lookBookFragment.getTransactionTag(),lookBookFragment);
            }
        }
    }

    @Override
    public void removeAllFragmentFromMap() {
        if(sProductListFragment != null){
            sProductListFragment.clear();
        }
    }

    @Override
    public void popAllFragment() {
        // Removes the fragments the manager holds from last to first, with one commit each. These
        // commits are not executed here, and no back-stack entry is popped. The loop ends early at
        // the first null in the list.
        List<Fragment> fragments = mFragmentManager.getFragments();
        int count = fragments.size();
        LookBookFragment currenFragment = count > 0 ? (LookBookFragment) fragments.get(count-1) : null;
        while (currenFragment != null && count > 0){
            count--;
            currenFragment = (LookBookFragment) fragments.get(count);
            if (currenFragment != null) {
                mFragmentManager.beginTransaction().remove(currenFragment).commit();
            }
        }
    }

    @Override
    public void popAllFragmentExceptHomePage() {
        LookBookFragment lookBookFragment = getCurrentFragment();
        // Pops one entry at a time, re-reading the top after each pop, until the top is a
        // ProductListingFragment.
        while (!(lookBookFragment instanceof ProductListingFragment)){
            mFragmentManager.popBackStackImmediate();
            lookBookFragment = getCurrentFragment();
        }
    }

    @Override
    public LookBookFragment getPreviousFragment() {
        LookBookFragment fragment = null;
        List<Fragment> fragments = getFragmentList();
        int count = 0;
        if(fragments != null){
            count = fragments.size();
        }
        int cursor = count;
        // Needs at least two entries; otherwise it returns null. The first loop moves the cursor
        // down to the top attached fragment, and the second goes below it to the next attached
        // one. Example: [A, B detached, C] stops at C, skips B and returns A. If no attached
        // fragment lies below, the last entry examined is returned.
        if(count > 1){
            // 先找到当前显示的 Fragment
            for (int i = 0; i < count; i++) {
                if(cursor > 0){
                    cursor--;
                    fragment = (LookBookFragment) fragments.get(cursor);
                    if(fragment != null && !fragment.isDetached()){
                        break;
                    }
                }
            }

            // 再往下找到上一个未剥离的 Fragment
            for (int i = 0; i < count; i++) {
                if(cursor > 0){
                    cursor--;
                    fragment = (LookBookFragment) fragments.get(cursor);
                    if(fragment != null && !fragment.isDetached()){
                        break;
                    }
                }
            }
        }
        return fragment;
    }


    @Override
    public boolean isTopInStack(LookBookFragment fragment) {
        // Compares by getFragmentId rather than by identity.
        return fragment.getFragmentId() == getCurrentFragment().getFragmentId();
    }

    /**
     * 获取Fragment 堆栈列表
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> currentFragments = new ArrayList<>();
        // Entry 0 is the oldest, so the list runs from bottom to top. An entry whose name matches
        // no fragment tag adds null, which is why the scans check for null.
        int count = mFragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(i);
            Fragment fragment = mFragmentManager.findFragmentByTag(backStackEntry.getName());
            currentFragments.add(fragment);
        }
        return currentFragments;
    }

    /**
     * 初始化Tab中的Fragment 堆栈
     */
    @Override
    public void initTabFragment() {
        AbstractTabHostAppFragment abstractTabHostAppFragment;
        // Clears the manager's fragments before a fresh display fragment is pushed.
        popAllFragment();
        abstractTabHostAppFragment = getFragmentForDisplay();
        replaceFragment(abstractTabHostAppFragment,true,abstractTabHostAppFragment.getTransactionTag());
    }

    @Override
    public boolean isHomePage() {
        return mIsHomePage;
    }

    @Override
    public void homePageEnable(boolean isHomePage) {
        mIsHomePage = isHomePage;
    }

    public void removerSpecifiedFragment(LookBookFragment lookBookFragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // An ordinary commit that is not executed here; no back-stack entry is popped.
        fragmentTransaction.remove(lookBookFragment).commit();
    }
    @Override
    public View getViewStatusBar() {
        return mViewStatusBar;
    }

}
