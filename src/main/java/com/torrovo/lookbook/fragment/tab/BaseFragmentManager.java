/*
 * Declares the navigation operations a tab container offers its fragments: pushing, popping,
 * detaching and attaching them, and finding them by position or tag. It also covers a registry of
 * product-list fragments keyed by transaction tag, a home-page flag and the status bar view.
 * onPreAddFragment and onAddFragmentFinish are hooks that implementations run before and after
 * loading their fragments.
 */
package com.torrovo.lookbook.fragment.tab;

import android.view.View;

import com.torrovo.lookbook.fragment.AbstractProductFragment;
import com.torrovo.lookbook.fragment.LookBookFragment;

public interface BaseFragmentManager {
    /**
     * In BaseTabFragment the tag names both the fragment and, when addToBackStack is true, its
     * back-stack entry.
     */
    void replaceFragment(LookBookFragment fragment, boolean addToBackStack,String tag);

    void addFragment(LookBookFragment fragment, boolean addToBackStack,String tag);

    void onPreAddFragment();

    void onAddFragmentFinish();

    /**获取当前要显示的Fragment*/
    LookBookFragment getCurrentFragment();

    /**获取上一个Fragment*/
    LookBookFragment getPreviousFragment();

    /**
     * Returns null when no suitable product fragment is in the stack.
     */
    AbstractProductFragment getCategoriesFragment();

    void popBackStackImmediate();

    /**
     * 根据Tag 获取Fragment
     */
    LookBookFragment getSpecifiedFragment(String fragmentTag);

    /**
     * Looks up the registry filled by addFragmentToMap, not the fragment stack.
     */
    LookBookFragment getProductListFragment(String transactionTag);

    void addFragmentToMap(LookBookFragment fragment);

    void removeAllFragmentFromMap();

    /**
     * 判读Fragment是否是最后一个
     */
    boolean isTopInStack(LookBookFragment fragment);

    /**移除所有的Fragment*/
    void popAllFragment();

    /**
     * 初始化了Tab Fragment的堆栈
     */
    void initTabFragment();

    /**
     * 判断是否是Tab的一级页面
     */
    boolean isHomePage();

    void homePageEnable(boolean isHomePage);

    /**
     * 保留 Home page,其它 Fragment 堆栈全部 pop
     */
    void popAllFragmentExceptHomePage();

    /**
     * 从外部获取状态栏 View
     */
    View getViewStatusBar();

    /**
     * 把剥离的 Fragment 重新附加.
     */
    void attachFragment(LookBookFragment fragment);

    /**
     * 把 Fragment 剥离移除堆栈.
     */
    void detachFragment(LookBookFragment fragment);

}
