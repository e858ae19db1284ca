/*
 * Shows a shop's website on the shared web page screen. The factory stores the URL in the
 * arguments Bundle, and onLookBookCreateView copies it into mUrl before the base class builds the
 * WebView and loads getUrl().
 */
package com.torrovo.lookbook.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

/**
 * The type Shop website fragment.
 */
public class ShopWebsiteFragment extends WebpageFragment {
    private static final String BUNDLE_KEY_URL = "shop_website_url";
    private String mUrl;
    //not show keyboard for this page.
    @Override
    protected boolean isKeyboardEnabled(){
        return false;
    }

    /**
     * Gets bridal shop website fragment.
     *
     * @param url the url
     * @return the bridal shop website fragment
     */
    public static ShopWebsiteFragment getBridalShopWebsiteFragment(String url) {
        Bundle args = new Bundle();
        // Read back under the same key in onLookBookCreateView.
        args.putString(BUNDLE_KEY_URL, url);

        ShopWebsiteFragment shopWebsiteFragment = new ShopWebsiteFragment();
        shopWebsiteFragment.setArguments(args);

        return shopWebsiteFragment;
    }

    @Override
    public String getTransactionTag() {
        return "bridal_shop_website";
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        return null;
    }

    @Override
    protected String getUrl() {
        // Logs the URL on every call; the value is null if no arguments were set.
        Log.d("BridalShopWebsiteFragment.getUrl()", String.format("Url: [%s]", this.mUrl));
        return this.mUrl;
    }

    @Override
    protected View onLookBookCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before super.onLookBookCreateView, because the base method loads getUrl() while
        // it builds the view. Reading the URL later would load null.
        Bundle args = this.getArguments();

        if (args != null) {
            this.mUrl = args.getString(BUNDLE_KEY_URL);
        }

        return super.onLookBookCreateView(inflater, container, savedInstanceState);
    }
}
