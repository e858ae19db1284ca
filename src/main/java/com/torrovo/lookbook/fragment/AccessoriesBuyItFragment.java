/*
 * Shows where to buy a product by handing a URL to the UserAgreementFragment base. The factory
 * stores the buy URL, or the designer website when the buy URL is empty, and getUrl adds a scheme
 * and decodes the URL at display time.
 */
package com.torrovo.lookbook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrovo.lookbook.model.Product;
import com.torrovo.lookbook.widget.ActionBarLeftButtonType;
import com.torrovo.lookbook.widget.ActionBarRightButtonType;

/**
 * Accessories Buy it page
 */
public class AccessoriesBuyItFragment extends UserAgreementFragment {

    public final static String TAG = "AccessoriesBuyItfragment";
    private final static String BUNDLE_URL = "website_url";
    private final static String HTTP = "https://%s";

    private String mUrl;

    /**
     * Uses the designer website only when the buy URL is an empty string.
     */
    public static AccessoriesBuyItFragment getAccessoriesBuyItFragment(Product product) {
        Bundle arguments = new Bundle();
        if (product.getBuyUrl().isEmpty()) {
            arguments.putString(BUNDLE_URL, product.getDesignerWebsite());
        } else {
            arguments.putString(BUNDLE_URL, product.getBuyUrl());
        }

        AccessoriesBuyItFragment accessoriesBuyItFragment = new AccessoriesBuyItFragment();
        accessoriesBuyItFragment.setArguments(arguments);
        return accessoriesBuyItFragment;
    }

    @Override
    protected void onLookBookAttach(Activity activity) {
        // Read at attach so getUrl has the value when the base asks for it.
        mUrl = getArguments().getString(BUNDLE_URL);
    }

    @Override
    public String getTransactionTag() {
        return TAG;
    }

    @Override
    protected String getUrl() {
        return !TextUtils.isEmpty(mUrl) ? (mUrl.startsWith("http") ? decodeUrl(mUrl) : decodeUrl(String.format(HTTP, mUrl))) : null;
    }

    @Override
    protected ActionBarRightButtonType getActionBarRightButtonType() {
        // No right-hand action bar button on this page.
        return null;
    }

    @Override
    protected ActionBarLeftButtonType getActionBarLeftButtonType() {
        return ActionBarLeftButtonType.BackButton;
    }

}
