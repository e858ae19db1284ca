/*
 * Base for fragments shown inside a tab. It turns off the LookBook transition animation and hands
 * view creation to onTabHostAppCreateView.
 */
package com.torrovo.lookbook.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.fragment.LookBookFragment;

/**
 * 用于TabHost App中的Fragment需要继承于此类.
 */
public abstract class AbstractTabHostAppFragment extends LookBookFragment {

    /**
     * Final so every tab fragment builds its view through onTabHostAppCreateView.
     */
    @Override
    public final View onLookBookCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return onTabHostAppCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    protected int getAnimationStyle() {
        return NO_ANIMATION;
    }

    /**
     * 子类在此创建 Tab 中 Fragment 的 View.
     */
    protected abstract View onTabHostAppCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

}
